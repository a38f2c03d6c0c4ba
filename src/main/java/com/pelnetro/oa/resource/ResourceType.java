package com.pelnetro.oa.resource;

/**
 * @comment: 处理资源类型中心点
 * 资源文档统一命名规则： resourceType.xml
 * 其中resourceType使用ResourceType.java及其子类中型变量
 */
public class ResourceType {
    /**
     * 任务接口
     */
    public static final String TYPE_INTERACTION    = "interaction";
     /**
     * 资源项目
     */
    public static final String TYPE_ITEM           = "item";
    /**
     * 字典资源
     */
    public static final String TYPE_DICTIONARY     = "dictionary";
    /**
     * 文档类型
     */
    public static final String TYPE_DOCTYPE        = "doctype";
    /**
     * 证型
     */
    public static final String TYPE_DOCWORD        = "docword";
    /**
     * 意见
     */
    public static final String TYPE_OPINION        = "opinion";
    /**
     * 应用系统资源
     */
    public static final String TYPE_APPLICATION    = "application";
    /**
     * 表单
     */
    public static final String TYPE_FORM           = "form";
    /**
     * 视图
     */
    public static final String TYPE_VIEW           = "view";
    /**
     * 角色
     */
    public static final String TYPE_ROLE           = "role";
    /**
     * 门户
     */
    public static final String TYPE_PORTAL         = "portal";
    /**
     * 安全
     */
    public static final String TYPE_SECURITY       = "security";
    /**
     * 组织机构
     */
    public static final String TYPE_ORGUNIT        = "orgunit";
    /**
     * 应用程序类别
     */
    public static final String TYPE_APPCAT         = "appcat";
    /**
     * 平台资源类别
     */
    public static final String TYPE_PLATFORM       = "platform";
    /**
     * 快捷方式
     */
    public static final String TYPE_SHORTCUT       = "shortcut";
    /**
     * user
     */
    public static final String TYPE_USER           = "user";
    /**
     * group
     */
    public static final String TYPE_GROUP          = "group";
    /**
     * 档案信息（电子文件夹）
     */
    public static final String TYPE_DOCUMENT       = "document";
    /**
     * 流程定义信息
     */
    public static final String TYPE_WORKFLOW       = "workflow";
    /**
     * 文档类型（表单定义的附加类型）
     */
    public static final String TYPE_KEYWORD        = "keyword";
    /**
     * 域信息
     */
    public static final String TYPE_UNIT           = "unit";
    /**
     * 系统消息
     */
    public static final String TYPE_MESSAGE        = "message";
    /**
     * 搜索
     */
    public static final String TYPE_SEARCH_KEYWORD_STATISTIC = "searchkeywordstatistic";

	/**
     * 搜索同义词
     */
    public static final String TYPE_SYNONYMY = "synonymy";

    /**
     * 搜索库 repository
     */
    public static final String TYPE_REPOSITORY = "repository";
    
}
