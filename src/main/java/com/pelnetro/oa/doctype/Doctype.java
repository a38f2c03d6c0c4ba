/*
 * Holds a doctype resource's unid and name, which getXml writes as the xid and name attributes
 * DoctypeFactory reads back. type is neither written nor read, so a rebuilt Doctype keeps the
 * default doctype.
 */
package com.pelnetro.oa.doctype;

import com.pelnetro.oa.resource.Resource;
import com.pelnetro.util.StringBase;

/**
 * 文档类型资源
 */
public class Doctype implements Resource {
    private String unid;
    private String type = "doctype";
    private String name;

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

    public StringBuffer getXml() {
        StringBuffer sb = new StringBuffer("<doctype");
        sb.append(" xid=\"").append(StringBase.formatXMLAttribute(unid)).append("\"");
        sb.append(" name=\"").append(StringBase.formatXMLAttribute(name)).append("\"/>");
        return sb;
    }
}
