/*
 * Holds a form's unid, its name and the unid of the Items resource that lists its fields; getXml
 * writes these as the xid, name and itemId attributes FormFactory reads back.
 */
package com.pelnetro.oa.form;

import com.pelnetro.oa.resource.Resource;
import com.pelnetro.util.StringBase;

/**
 * 表单资源：名称及其字段集（item资源）的id
 */
public class Form implements Resource {
    private String unid;
    private String type = "form";
    private String name;
    /**
     * Unid of an Items resource; in Example it is set to the field set saved before the form.
     */
    private String itemId;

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

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public StringBuffer getXml() {
        StringBuffer sb = new StringBuffer("<form");
        sb.append(" xid=\"").append(StringBase.formatXMLAttribute(unid)).append("\"");
        sb.append(" name=\"").append(StringBase.formatXMLAttribute(name)).append("\"");
        sb.append(" itemId=\"").append(StringBase.formatXMLAttribute(itemId)).append("\"/>");
        return sb;
    }
}
