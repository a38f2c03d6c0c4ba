/*
 * Needs both a security setting and a user, plus a grant at exactly the asked level; a missing
 * setting denies, unlike AuthorizationCheck.
 */
package com.pelnetro.oa.authorization;

import com.pelnetro.oa.user.User;

/**
 * 按安全设置中的授权验证操作级别
 */
public class DocumentAuthorization implements Authorization {

    public boolean checkOperationLevel(Security security, User user, int level) {
        return security != null && user != null && security.isGranted(user.getCommonName(), level);
    }
}
