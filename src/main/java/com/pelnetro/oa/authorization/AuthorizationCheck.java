/*
 * Base for resource access checks: subclasses decide per resource type and reuse the two
 * checkSecurity overloads, which turn a security id into a Security and then ask whether the
 * user's common name holds a grant.
 */
package com.pelnetro.oa.authorization;

import com.pelnetro.oa.resource.Resource;
import com.pelnetro.oa.resource.ResourceHelper;
import com.pelnetro.oa.user.User;

/**
 * 资源的权限验证
 */
public abstract class AuthorizationCheck {

    /**
     * 用户能否访问资源
     */
    public abstract boolean checkAuthorization(Resource res, User user);

    /**
     * 没有安全设置时允许访问，否则须安全设置授予用户某个操作级别
     */
    public boolean checkSecurity(Security security, User user) {
        // A grant at any level is enough here, unlike DocumentAuthorization, which asks for one
        // exact level.
        return security == null || security.isGranted(user.getCommonName());
    }

    /**
     * 按安全设置的id验证，id为空表示没有安全设置；有安全设置时，没有用户或取不到安全设置则不能访问
     */
    protected boolean checkSecurity(String securityId, User user) {
        if (securityId == null || securityId.trim().equals("")) {
            return true;
        }
        Security security = (Security) ResourceHelper.getResourceNoException(securityId, "security");
        return user != null && security != null && checkSecurity(security, user);
    }
}
