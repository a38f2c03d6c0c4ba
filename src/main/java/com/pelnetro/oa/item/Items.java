/*
 * Holds a field set resource: its unid, name and a list of Item objects. getXml writes an items
 * element with one item child per entry, and ItemsFactory builds the same shape back, always
 * giving a non-null list.
 */
package com.pelnetro.oa.item;

import com.pelnetro.oa.resource.Resource;
import com.pelnetro.util.StringBase;

import java.util.Iterator;
import java.util.List;

/**
 * 字段集资源（类型item）：表单的各个字段，其值存在udi_名称表中
 */
public class Items implements Resource {
    private String unid;
    private String type = "item";
    private String name;
    private List items;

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

    /**
     * 字段列表，元素为Item
     */
    public List getItems() {
        return items;
    }

    public void setItems(List items) {
        this.items = items;
    }

    public StringBuffer getXml() {
        StringBuffer sb = new StringBuffer("<items");
        sb.append(" xid=\"").append(StringBase.formatXMLAttribute(unid)).append("\"");
        sb.append(" name=\"").append(StringBase.formatXMLAttribute(name)).append("\">");
        // The iterator starts as null when items is null, so the loop is skipped and the element
        // closes with no children.
        for (Iterator it = items == null ? null : items.iterator(); it != null && it.hasNext();) {
            Item item = (Item) it.next();
            sb.append("<item name=\"").append(StringBase.formatXMLAttribute(item.getName())).append("\"");
            sb.append(" caption=\"").append(StringBase.formatXMLAttribute(item.getCaption())).append("\"");
            sb.append(" dataType=\"").append(StringBase.formatXMLAttribute(item.getDataType())).append("\"/>");
        }
        sb.append("</items>");
        return sb;
    }
}
