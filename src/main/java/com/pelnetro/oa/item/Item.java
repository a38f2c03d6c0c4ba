/*
 * Serializable holder of one field's name, caption and data type; Items.getXml writes the three as
 * attributes of an item element, and ItemsFactory reads them back.
 */
package com.pelnetro.oa.item;

import java.io.Serializable;

/**
 * 表单的一个字段
 */
public class Item implements Serializable {
    private String name;
    private String caption;
    private String dataType;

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

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }
}
