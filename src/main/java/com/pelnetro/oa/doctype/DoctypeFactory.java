/*
 * Rebuilds a Doctype from its XML element, taking the unid from xid and the name from name.
 */
package com.pelnetro.oa.doctype;

import com.pelnetro.oa.resource.Resource;
import com.pelnetro.oa.resource.XmlResourceFactory;

import org.w3c.dom.Element;

/**
 * 由RES_doctype中的xml生成Doctype
 */
public class DoctypeFactory extends XmlResourceFactory {

    protected Resource build(Element e) {
        Doctype doctype = new Doctype();
        doctype.setUnid(attr(e, "xid"));
        doctype.setName(attr(e, "name"));
        return doctype;
    }
}
