package com.pelnetro.oa.authorization;

import com.pelnetro.oa.user.User;

/**
 * 操作级别的权限验证
 */
public interface Authorization {

    /**
     * 安全设置是否授予用户这个操作级别
     */
    public boolean checkOperationLevel(Security security, User user, int level) throws AuthorizationException;
}
