/*
 * Produces the extra query condition for a view. It loads the condition class named in the
 * platform resource, initialises it with the view and session, and calls the builder that matches
 * the view type.
 */
package com.pelnetro.oa.view;

import com.pelnetro.oa.platform.Platform;
import com.pelnetro.oa.resource.ResourceContext;
import com.pelnetro.oa.resource.ResourceException;
import com.pelnetro.oa.session.Session;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SpecialViewConditionFactory {
	
	public static StringBuffer getCondition(View view,Session session){
		// Stays an empty buffer when the view type matches none of the three cases, or when
		// loading, init or building fails. Failures are only logged.
		StringBuffer sb = new StringBuffer("");
		
		SpecialViewCondition svc = null;
		ResourceContext rc = ResourceContext.newInstance();
		Platform pf = null;
		try {
			pf = (Platform)rc.getResourceCache("platform").getResource("platform");
			String poClassName = pf.getSpecialViewQueryConditionImpl();
			svc = (SpecialViewCondition)Class.forName(poClassName).newInstance();
			svc.init(view,session);
			// 1: todo, 2: all, 3: deleted
			switch(view.getViewType()){
				case View.VIEW_TYPE_TODO:
					sb = svc.buildTODOCondition();
					break;
				case View.VIEW_TYPE_ALL:
					sb = svc.buildAllCondition();
					break;
				case View.VIEW_TYPE_DELETED:
					sb = svc.buildDeletedCondition();
					break;
			}
		} catch (ResourceException e) {
			Log LOG = LogFactory.getLog(SpecialViewConditionFactory.class);
			LOG.error(e);
		} catch (Exception e) {
			Log LOG = LogFactory.getLog(SpecialViewConditionFactory.class);
			LOG.error(e);
		}
		return sb;
	}
	
}
