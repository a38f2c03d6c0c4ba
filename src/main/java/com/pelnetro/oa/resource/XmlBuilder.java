package com.pelnetro.oa.resource;

import java.io.Serializable;

/**
 * Resource的接口
 */

/**
 *     所有资源Resource应该实现改接口
 */
public interface XmlBuilder extends Serializable{
    /**
     * 转换资源为XML 格式
     * @return xml  XML格式的资源
     */
    public StringBuffer getXml();
}
