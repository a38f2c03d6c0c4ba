/*
 * Reads an appcats element back into Appcats: the root attributes go onto the resource, and each
 * cat child becomes an Appcat with its two id lists.
 */
package com.pelnetro.oa.portal;

import com.pelnetro.oa.resource.Resource;
import com.pelnetro.oa.resource.XmlResourceFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Element;

/**
 * 由RES_appcat中的xml生成Appcats
 */
public class AppcatsFactory extends XmlResourceFactory {

    protected Resource build(Element e) {
        Appcats appcats = new Appcats();
        appcats.setUnid(attr(e, "xid"));
        appcats.setCaption(attr(e, "caption"));
        appcats.setSecurityId(attr(e, "securityId"));
        // The list is created even when there are no cat children, so a built Appcats never has
        // null categories and writes an empty appcats body.
        List cats = new ArrayList();
        for (Iterator it = children(e, "cat").iterator(); it.hasNext();) {
            Element c = (Element) it.next();
            Appcat cat = new Appcat();
            cat.setUnid(attr(c, "xid"));
            cat.setName(attr(c, "name"));
            cat.setCaption(attr(c, "caption"));
            cat.setAppIds(list(c, "appIds"));
            cat.setActionIds(list(c, "actionIds"));
            cats.add(cat);
        }
        appcats.setCats(cats);
        return appcats;
    }
}
