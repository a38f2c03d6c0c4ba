/*
 * Struts form bean holding seven string request fields, exposed through plain getters and setters
 * that Struts fills from request parameters with matching names. No validation or defaulting is
 * done, so any field absent from the request stays null. The form is passed with the request to
 * ResourceSetter implementations to build a resource.
 */
package com.pelnetro.oa.resource.struts;

import org.apache.struts.action.ActionForm;

public class CommonForm extends ActionForm {
    private String verb;
    private String ot;
    private String oid;
    private String st;
    private String sid;
    private String pt;
    private String pid;

    public String getVerb() {
        return verb;
    }

    public String getOt() {
        return ot;
    }

    public String getOid() {
        return oid;
    }

    public String getSt() {
        return st;
    }

    public String getSid() {
        return sid;
    }

    public String getPt() {
        return pt;
    }

    public String getPid() {
        return pid;
    }


    public void setVerb(String value) {
        verb = value;
    }

    public void setOt(String value) {
        ot = value;
    }

    public void setOid(String value) {
        oid = value;
    }

    public void setSt(String value) {
        st = value;
    }

    public void setSid(String value) {
        sid = value;
    }

    public void setPt(String value) {
        pt = value;
    }

    public void setPid(String value) {
        pid = value;
    }

}
