/*
 * Appends a MySQL limit clause to a query so that it returns only the rows of the view page's
 * current page.
 */
package com.pelnetro.oa.view;

public class MySQLPageOptimize extends PageOptimize { 
	
	public String getOptimizeSQLString(ViewPage page,String sqlString) {
		String result = null;
		
		// Pages count from 1, so page 3 with 20 rows per page gives " limit 40,20".
		result = new StringBuffer(String.valueOf(sqlString))
			.append(" limit ")
			.append((page.getCurrentPageCount() - 1) * page.getCountPerPage())
			.append(",")
			.append(page.getCountPerPage())
			.toString();
		
		return result;
	}

}
