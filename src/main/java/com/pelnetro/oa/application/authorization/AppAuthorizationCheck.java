/*
 * Checks access to an application by its securityId, using the shared checkSecurity rules; any
 * resource that is not an Application is let through.
 */
package com.pelnetro.oa.application.authorization;

import com.pelnetro.oa.application.Application;
import com.pelnetro.oa.authorization.AuthorizationCheck;
import com.pelnetro.oa.resource.Resource;
import com.pelnetro.oa.user.User;

/**
 * 应用的权限验证：按应用的安全设置
 */
public class AppAuthorizationCheck extends AuthorizationCheck {

    public boolean checkAuthorization(Resource res, User user) {
        if (res instanceof Application) {
            return checkSecurity(((Application) res).getSecurityId(), user);
        }
        return true;
    }
}
