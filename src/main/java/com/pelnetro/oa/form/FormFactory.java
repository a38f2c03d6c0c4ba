/*
 * Rebuilds a Form from its XML element, reading xid, name and itemId, the attributes Form.getXml
 * writes; type stays at its default.
 */
package com.pelnetro.oa.form;

import com.pelnetro.oa.resource.Resource;
import com.pelnetro.oa.resource.XmlResourceFactory;

import org.w3c.dom.Element;

/**
 * 由RES_form中的xml生成Form
 */
public class FormFactory extends XmlResourceFactory {

    protected Resource build(Element e) {
        Form form = new Form();
        form.setUnid(attr(e, "xid"));
        form.setName(attr(e, "name"));
        form.setItemId(attr(e, "itemId"));
        return form;
    }
}
