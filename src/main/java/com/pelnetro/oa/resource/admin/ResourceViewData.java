/*
 * Abstract base for the data behind a resource list view. It holds the settings the configuration
 * parser copies in: resource type, the map from column title to property name, stylesheet name,
 * and the property names used as map key and value. It also offers getProperty for reading a named
 * bean property from a resource. Subclasses produce the XML and map output.
 */
package com.pelnetro.oa.resource.admin;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

import org.apache.commons.beanutils.BeanUtils;

/**
 * 资源的视图数据
 */
public abstract class ResourceViewData implements Serializable{

    /**
     * 资源类型
     */
    private String resourceType;

    public String getResourceType() {
        return resourceType;
    }

    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }

    /**
     * 以XML形式返回
     */
    public abstract StringBuffer getXml() throws NoResourceException;
    /**
     * 以XML String形式返回
     * @return String
     */
    public abstract String getHashMapXml() throws NoResourceException;
    /**
     * 返回一个HashMap对象
     * @return HashMap
     * @throws NoResourceException
     */
    public abstract HashMap getHashMap() throws NoResourceException;
    
    /**
     * HashMap 键值对 key存放列名，values存放对象属性名
     */
    private HashMap columns = new HashMap();

    /**
     * XSLT的默认值
     */
    private String xslt = "resourceview.xsl";

    private String keyName;

    private String valueName;


    public HashMap getColumns() {
        return columns;
    }

    public void setColumns(HashMap columns) {
        this.columns = columns;
    }

    public String getXslt() {
        return xslt;
    }

    public void setXslt(String xslt) {
        this.xslt = xslt;
    }

    public String getKeyName() {
        return keyName;
    }

    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }

    public String getValueName() {
        return valueName;
    }

    public void setValueName(String valueName) {
        this.valueName = valueName;
    }

    /**
     * 获取给定对象的指定属性的值，取不到时返回null
     */
    public String getProperty(Object o, String name){
        String s=null;
        try {
            // getSimpleProperty reads the value through the bean's getter. A missing getter, one
            // that cannot be accessed or one that throws gives null instead of an exception.
            s= BeanUtils.getSimpleProperty(o,name);
        } catch (IllegalAccessException e) {
        } catch (InvocationTargetException e) {
        } catch (NoSuchMethodException e) {
        }
        return s;
    }
}
