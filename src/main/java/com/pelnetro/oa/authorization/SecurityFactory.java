/*
 * Rebuilds a Security from its XML element, adding one grant per grant child from its level and
 * user attributes.
 */
package com.pelnetro.oa.authorization;

import com.pelnetro.oa.resource.Resource;
import com.pelnetro.oa.resource.XmlResourceFactory;

import java.util.Iterator;

import org.w3c.dom.Element;

/**
 * 由RES_security中的xml生成Security
 */
public class SecurityFactory extends XmlResourceFactory {

    protected Resource build(Element e) {
        Security security = new Security();
        security.setUnid(attr(e, "xid"));
        for (Iterator it = children(e, "grant").iterator(); it.hasNext();) {
            Element g = (Element) it.next();
            // A level that is not a decimal integer makes Integer.parseInt throw
            // NumberFormatException, which ends the build.
            security.addGrant(Integer.parseInt(attr(g, "level")), attr(g, "user"));
        }
        return security;
    }
}
