/*
 * Holds an application resource: its names, sort and scope, the id of the security setting that
 * guards it, and lists of view, interaction and doctype ids. getXml writes these as attributes of
 * one application element, which ApplicationFactory reads back by the same attribute names.
 */
package com.pelnetro.oa.application;

import com.pelnetro.oa.resource.Resource;
import com.pelnetro.oa.resource.XmlResourceFactory;
import com.pelnetro.util.StringBase;

import java.util.List;

/**
 * 应用资源：所属的应用分类、安全设置，以及其视图、交互、文档类型的id
 */
public class Application implements Resource {
    private String unid;
    /**
     * getXml does not write type and ApplicationFactory does not set it, so a rebuilt Application
     * always keeps this default.
     */
    private String type = "application";
    private String name;
    private String caption;
    private String sort;
    private String scope;
    /**
     * AppAuthorizationCheck looks this id up as a security resource; null or blank means no
     * restriction.
     */
    private String securityId;
    /**
     * Lists of id strings, joined into single attributes with XmlResourceFactory.join in getXml
     * and read back with list in the factory.
     */
    private List viewIds;
    private List interationIds;
    private List doctypeIds;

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    /**
     * 所属应用分类的id，不在菜单中显示时为none
     */
    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public String getSecurityId() {
        return securityId;
    }

    public void setSecurityId(String securityId) {
        this.securityId = securityId;
    }

    public List getViewIds() {
        return viewIds;
    }

    public void setViewIds(List viewIds) {
        this.viewIds = viewIds;
    }

    public List getInterationIds() {
        return interationIds;
    }

    public void setInterationIds(List interationIds) {
        this.interationIds = interationIds;
    }

    public List getDoctypeIds() {
        return doctypeIds;
    }

    public void setDoctypeIds(List doctypeIds) {
        this.doctypeIds = doctypeIds;
    }

    /**
     * Attribute names here must stay in step with ApplicationFactory.build; the text fields pass
     * through StringBase.formatXMLAttribute, the id lists through XmlResourceFactory.join.
     */
    public StringBuffer getXml() {
        StringBuffer sb = new StringBuffer("<application");
        sb.append(" xid=\"").append(StringBase.formatXMLAttribute(unid)).append("\"");
        sb.append(" name=\"").append(StringBase.formatXMLAttribute(name)).append("\"");
        sb.append(" caption=\"").append(StringBase.formatXMLAttribute(caption)).append("\"");
        sb.append(" sort=\"").append(StringBase.formatXMLAttribute(sort)).append("\"");
        sb.append(" scope=\"").append(StringBase.formatXMLAttribute(scope)).append("\"");
        sb.append(" securityId=\"").append(StringBase.formatXMLAttribute(securityId)).append("\"");
        sb.append(" viewIds=\"").append(XmlResourceFactory.join(viewIds)).append("\"");
        sb.append(" interationIds=\"").append(XmlResourceFactory.join(interationIds)).append("\"");
        sb.append(" doctypeIds=\"").append(XmlResourceFactory.join(doctypeIds)).append("\"/>");
        return sb;
    }
}
