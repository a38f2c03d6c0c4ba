/*
 * Base for rewriting a query string so it fetches one page of a view.
 */
package com.pelnetro.oa.view;

public abstract class PageOptimize {
	
	public abstract String getOptimizeSQLString(ViewPage page,String sqlString);

}
