/*
 * One category inside an Appcats resource, holding its id, name, caption and the ids of its
 * applications and interactions. getXml writes it as a self-closing cat element, which
 * Appcats.getXml nests and AppcatsFactory reads back, so the attribute names written here must
 * match the ones the factory reads.
 */
package com.pelnetro.oa.portal;

import com.pelnetro.oa.resource.XmlBuilder;
import com.pelnetro.oa.resource.XmlResourceFactory;
import com.pelnetro.util.StringBase;

import java.util.List;

/**
 * Appcats中的一个应用分类：其下的应用和应用交互
 */
public class Appcat implements XmlBuilder {
    private String unid;
    private String name;
    private String caption;
    private List appIds;
    private List actionIds;

    public String getUnid() {
        return unid;
    }

    public void setUnid(String unid) {
        this.unid = unid;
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

    public List getAppIds() {
        return appIds;
    }

    public void setAppIds(List appIds) {
        this.appIds = appIds;
    }

    public List getActionIds() {
        return actionIds;
    }

    public void setActionIds(List actionIds) {
        this.actionIds = actionIds;
    }

    public StringBuffer getXml() {
        StringBuffer sb = new StringBuffer("<cat");
        sb.append(" xid=\"").append(StringBase.formatXMLAttribute(unid)).append("\"");
        sb.append(" name=\"").append(StringBase.formatXMLAttribute(name)).append("\"");
        sb.append(" caption=\"").append(StringBase.formatXMLAttribute(caption)).append("\"");
        // The two id lists are written through XmlResourceFactory.join rather than
        // formatXMLAttribute, in the form that AppcatsFactory reads back with list.
        sb.append(" appIds=\"").append(XmlResourceFactory.join(appIds)).append("\"");
        sb.append(" actionIds=\"").append(XmlResourceFactory.join(actionIds)).append("\"/>");
        return sb;
    }
}
