/*
 * Rebuilds an Application from its XML element, reading each attribute getXml writes: xid becomes
 * the unid, and the three id lists come through list.
 */
package com.pelnetro.oa.application;

import com.pelnetro.oa.resource.Resource;
import com.pelnetro.oa.resource.XmlResourceFactory;

import org.w3c.dom.Element;

/**
 * 由RES_application中的xml生成Application
 */
public class ApplicationFactory extends XmlResourceFactory {

    protected Resource build(Element e) {
        Application app = new Application();
        app.setUnid(attr(e, "xid"));
        app.setName(attr(e, "name"));
        app.setCaption(attr(e, "caption"));
        app.setSort(attr(e, "sort"));
        app.setScope(attr(e, "scope"));
        app.setSecurityId(attr(e, "securityId"));
        app.setViewIds(list(e, "viewIds"));
        app.setInterationIds(list(e, "interationIds"));
        app.setDoctypeIds(list(e, "doctypeIds"));
        return app;
    }
}
