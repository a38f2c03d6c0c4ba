package com.pelnetro.oa.resource;

/**
 * 每类资源bean必须实现XmlBuilder
 */

public interface Resource extends XmlBuilder{
    /**
     * 获取资源唯一id
     * @return
     */
    public String getUnid();
    /**
     * 获取资源的类别
     * @return
     */
    public String getType();
    /**
     * 设置资源唯一id
     */
    public void setUnid(String unid);
    /**
     * 设置资源的类别
     */
    public void setType(String type);
}
