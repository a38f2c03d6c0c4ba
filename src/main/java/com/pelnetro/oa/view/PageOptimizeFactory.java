/*
 * Builds the page optimizer whose class is named in the platform resource, creating a new instance
 * by reflection on every call.
 */
package com.pelnetro.oa.view;

import com.pelnetro.oa.platform.Platform;
import com.pelnetro.oa.resource.ResourceContext;
import com.pelnetro.oa.resource.ResourceException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class PageOptimizeFactory {

	private final static Log LOG = LogFactory.getLog(PageOptimizeFactory.class);
	
	public static PageOptimize getPageOptimize(){
		PageOptimize po = null;
		
		ResourceContext rc = ResourceContext.newInstance();
		Platform pf = null;
		try {
			pf = (Platform)rc.getResourceCache("platform").getResource("platform");
			String poClassName = pf.getViewQueryOptimizationImpl();
			// The class needs a public no-argument constructor. Any failure is logged and null is
			// returned, so callers must check for null.
			po = (PageOptimize)Class.forName(poClassName).newInstance();
		} catch (ResourceException e) {
			LOG.error(e);
		} catch (Exception e) {
			LOG.error(e);
		}
		return po;
	}
	
}
