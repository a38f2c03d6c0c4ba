/*
 * Holds platform-wide settings: a debug flag, a tableInfo string and three implementation
 * settings, which Example fills with class names. getXml writes all of them as attributes of one
 * platform element.
 */
package com.pelnetro.oa.platform;

import com.pelnetro.oa.resource.Resource;
import com.pelnetro.util.StringBase;

/**
 * 平台资源（单一资源）：调试模式与视图查询所用的实现类
 */
public class Platform implements Resource {
    private String unid;
    /**
     * type is not part of what getXml writes.
     */
    private String type = "platform";
    /**
     * Defaults to false; getXml writes it with StringBuffer.append(boolean), giving the text true
     * or false.
     */
    private boolean debugMode;
    private String viewQueryOptimizationImpl;
    private String viewQueryBuilderImpl;
    private String specialViewQueryConditionImpl;
    private String tableInfo;

    public String getUnid() {
        return unid;
    }

    public void setUnid(String unid) {
        this.unid = unid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean getDebugMode() {
        return debugMode;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public String getViewQueryOptimizationImpl() {
        return viewQueryOptimizationImpl;
    }

    public void setViewQueryOptimizationImpl(String viewQueryOptimizationImpl) {
        this.viewQueryOptimizationImpl = viewQueryOptimizationImpl;
    }

    public String getViewQueryBuilderImpl() {
        return viewQueryBuilderImpl;
    }

    public void setViewQueryBuilderImpl(String viewQueryBuilderImpl) {
        this.viewQueryBuilderImpl = viewQueryBuilderImpl;
    }

    public String getSpecialViewQueryConditionImpl() {
        return specialViewQueryConditionImpl;
    }

    public void setSpecialViewQueryConditionImpl(String specialViewQueryConditionImpl) {
        this.specialViewQueryConditionImpl = specialViewQueryConditionImpl;
    }

    public String getTableInfo() {
        return tableInfo;
    }

    public void setTableInfo(String tableInfo) {
        this.tableInfo = tableInfo;
    }

    /**
     * Each text field passes through StringBase.formatXMLAttribute, while debugMode, a boolean, is
     * appended as it is.
     */
    public StringBuffer getXml() {
        StringBuffer sb = new StringBuffer("<platform");
        sb.append(" xid=\"").append(StringBase.formatXMLAttribute(unid)).append("\"");
        sb.append(" debugMode=\"").append(debugMode).append("\"");
        sb.append(" viewQueryOptimizationImpl=\"").append(StringBase.formatXMLAttribute(viewQueryOptimizationImpl)).append("\"");
        sb.append(" viewQueryBuilderImpl=\"").append(StringBase.formatXMLAttribute(viewQueryBuilderImpl)).append("\"");
        sb.append(" specialViewQueryConditionImpl=\"").append(StringBase.formatXMLAttribute(specialViewQueryConditionImpl)).append("\"");
        sb.append(" tableInfo=\"").append(StringBase.formatXMLAttribute(tableInfo)).append("\"/>");
        return sb;
    }
}
