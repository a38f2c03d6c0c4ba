/*
 * Rebuilds an Items resource from its XML element, making one Item per item child from its name,
 * caption and dataType attributes, in document order.
 */
package com.pelnetro.oa.item;

import com.pelnetro.oa.resource.Resource;
import com.pelnetro.oa.resource.XmlResourceFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Element;

/**
 * 由RES_item中的xml生成Items
 */
public class ItemsFactory extends XmlResourceFactory {

    protected Resource build(Element e) {
        Items items = new Items();
        items.setUnid(attr(e, "xid"));
        items.setName(attr(e, "name"));
        List list = new ArrayList();
        for (Iterator it = children(e, "item").iterator(); it.hasNext();) {
            Element i = (Element) it.next();
            Item item = new Item();
            item.setName(attr(i, "name"));
            item.setCaption(attr(i, "caption"));
            item.setDataType(attr(i, "dataType"));
            list.add(item);
        }
        // A new list is set even when there are no item children, so getItems is never null after
        // a build.
        items.setItems(list);
        return items;
    }
}
