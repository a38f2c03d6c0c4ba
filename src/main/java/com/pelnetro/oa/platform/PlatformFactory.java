/*
 * Turns one platform XML element into a Platform by copying its attributes: xid becomes the id,
 * and the query implementation names and tableInfo are kept as text.
 */
package com.pelnetro.oa.platform;

import com.pelnetro.oa.resource.Resource;
import com.pelnetro.oa.resource.XmlResourceFactory;

import org.w3c.dom.Element;

/**
 * 由RES_platform中的xml生成Platform
 */
public class PlatformFactory extends XmlResourceFactory {

    protected Resource build(Element e) {
        Platform pf = new Platform();
        pf.setUnid(attr(e, "xid"));
        // Only the exact text "true" turns debug mode on; any other text, or no value, gives
        // false.
        pf.setDebugMode("true".equals(attr(e, "debugMode")));
        pf.setViewQueryOptimizationImpl(attr(e, "viewQueryOptimizationImpl"));
        pf.setViewQueryBuilderImpl(attr(e, "viewQueryBuilderImpl"));
        pf.setSpecialViewQueryConditionImpl(attr(e, "specialViewQueryConditionImpl"));
        pf.setTableInfo(attr(e, "tableInfo"));
        return pf;
    }
}
