package com.pelnetro.oa.user.admin;

/**
 * 用户树的视图数据，TreeViewHelper以它命名日志
 */
public class UserTreeViewData {
}
