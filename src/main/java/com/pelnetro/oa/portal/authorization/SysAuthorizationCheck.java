/*
 * Authorization check that looks only at Appcats resources, passing their security id and the user
 * to checkSecurity; every other resource is allowed.
 */
package com.pelnetro.oa.portal.authorization;

import com.pelnetro.oa.authorization.AuthorizationCheck;
import com.pelnetro.oa.portal.Appcats;
import com.pelnetro.oa.resource.Resource;
import com.pelnetro.oa.user.User;

/**
 * 系统（应用分类）的权限验证：按Appcats的安全设置
 */
public class SysAuthorizationCheck extends AuthorizationCheck {

    public boolean checkAuthorization(Resource res, User user) {
        if (res instanceof Appcats) {
            return checkSecurity(((Appcats) res).getSecurityId(), user);
        }
        return true;
    }
}
