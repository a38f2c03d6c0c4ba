/*
 * Creates the query builder class named in the platform resource and initialises it with the view
 * and session before returning it.
 */
package com.pelnetro.oa.view;

import com.pelnetro.oa.platform.Platform;
import com.pelnetro.oa.resource.ResourceContext;
import com.pelnetro.oa.resource.ResourceException;
import com.pelnetro.oa.session.Session;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class QueryBuilderFactory {

	private final static Log LOG = LogFactory.getLog(QueryBuilderFactory.class);
	
	public static QueryBuilder getQueryBuilder(View view,Session session){
		QueryBuilder qb = null;
		
		ResourceContext rc = ResourceContext.newInstance();
		Platform pf = null;
		try {
			pf = (Platform)rc.getResourceCache("platform").getResource("platform");
			String poClassName = pf.getViewQueryBuilderImpl();
			qb = (QueryBuilder)Class.forName(poClassName).newInstance();
			// Failures before this line are logged and give null. If init throws, the error is
			// logged and the builder that was created is still returned without init having
			// completed.
			qb.init(view,session);
		} catch (ResourceException e) {
			LOG.error(e);
		} catch (Exception e) {
			LOG.error(e);
		}
		return qb;
	}
}
