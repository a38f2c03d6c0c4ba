/*
 * Role resource of type role, holding its parent role's id and an integer role type. getXml writes
 * a self-closing role element that RoleFactory turns back into a Role.
 */
package com.pelnetro.oa.role;

import com.pelnetro.oa.resource.Resource;
import com.pelnetro.util.StringBase;

/**
 * 角色资源
 */
public class Role extends ARole implements Resource {
    private String unid;
    private String type = "role";
    private String punid;
    private int roleType;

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

    /**
     * 上级角色的id
     */
    public String getPunid() {
        return punid;
    }

    public void setPunid(String punid) {
        this.punid = punid;
    }

    /**
     * 角色类型，0：可见应用的所有视图
     */
    public int getRoleType() {
        return roleType;
    }

    public void setRoleType(int roleType) {
        this.roleType = roleType;
    }

    public StringBuffer getXml() {
        StringBuffer sb = new StringBuffer("<role");
        sb.append(" xid=\"").append(StringBase.formatXMLAttribute(unid)).append("\"");
        sb.append(" punid=\"").append(StringBase.formatXMLAttribute(punid)).append("\"");
        // The int is written as plain decimal digits with no escaping; RoleFactory reads it with
        // Integer.parseInt, so the two must stay in step.
        sb.append(" roleType=\"").append(roleType).append("\"/>");
        return sb;
    }
}
