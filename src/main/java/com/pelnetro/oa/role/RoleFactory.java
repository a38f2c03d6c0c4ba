/*
 * Builds a Role from the xid, punid and roleType attributes of a role element.
 */
package com.pelnetro.oa.role;

import com.pelnetro.oa.resource.Resource;
import com.pelnetro.oa.resource.XmlResourceFactory;

import org.w3c.dom.Element;

/**
 * 由RES_role中的xml生成Role
 */
public class RoleFactory extends XmlResourceFactory {

    protected Resource build(Element e) {
        Role role = new Role();
        role.setUnid(attr(e, "xid"));
        role.setPunid(attr(e, "punid"));
        // A roleType that is not a decimal integer makes parseInt throw NumberFormatException, and
        // the build fails.
        role.setRoleType(Integer.parseInt(attr(e, "roleType")));
        return role;
    }
}
