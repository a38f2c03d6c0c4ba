/*
 * Resource of type appcat holding a caption, the security id that SysAuthorizationCheck passes on,
 * and a list of Appcat categories. getXml writes an appcats element with escaped attributes and
 * then appends each category's cat element inside it; AppcatsFactory builds the object back from
 * that XML.
 */
package com.pelnetro.oa.portal;

import com.pelnetro.oa.resource.Resource;
import com.pelnetro.util.StringBase;

import java.util.Iterator;
import java.util.List;

/**
 * 应用分类资源（类型appcat）：一个系统及其下的各个分类
 */
public class Appcats implements Resource {
    private String unid;
    /**
     * Defaults to appcat, but the setter can replace it.
     */
    private String type = "appcat";
    private String caption;
    private String securityId;
    private List cats;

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

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getSecurityId() {
        return securityId;
    }

    public void setSecurityId(String securityId) {
        this.securityId = securityId;
    }

    /**
     * 分类列表，元素为Appcat
     */
    public List getCats() {
        return cats;
    }

    public void setCats(List cats) {
        this.cats = cats;
    }

    public StringBuffer getXml() {
        StringBuffer sb = new StringBuffer("<appcats");
        sb.append(" xid=\"").append(StringBase.formatXMLAttribute(unid)).append("\"");
        sb.append(" caption=\"").append(StringBase.formatXMLAttribute(caption)).append("\"");
        sb.append(" securityId=\"").append(StringBase.formatXMLAttribute(securityId)).append("\">");
        // A null list writes no categories and gives an empty appcats body; every element must be
        // an Appcat, or the cast throws ClassCastException.
        for (Iterator it = cats == null ? null : cats.iterator(); it != null && it.hasNext();) {
            sb.append(((Appcat) it.next()).getXml());
        }
        sb.append("</appcats>");
        return sb;
    }
}
