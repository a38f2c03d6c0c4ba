/*
 * Serializable base for users, holding an id and a display name; User extends it, and
 * UserOfAgentGetter fills both fields from tbl_user.
 */
package com.pelnetro.oa.user;

import java.io.Serializable;

/**
 * 用户
 */
public abstract class AUser implements Serializable {
    private String unid;
    private String commonName;

    public String getUnid() {
        return unid;
    }

    public void setUnid(String unid) {
        this.unid = unid;
    }

    public String getCommonName() {
        return commonName;
    }

    public void setCommonName(String commonName) {
        this.commonName = commonName;
    }
}
