package com.pelnetro.oa.common;

/**
 * 流程
 */
public class Flow {

    /**
     * 流程参与者各列（udi_flowdatas.engage_0 ...）的标题
     */
    public static final String[] SFG_DESCS = {"拟稿人", "核稿人", "会签人", "签发人", "办理人", "阅知人",
        "待办人", "待阅人", "已办人", "已阅人", "督办人", "归档人", "抄送人", "退回人", "挂起人", "删除人"};
}
