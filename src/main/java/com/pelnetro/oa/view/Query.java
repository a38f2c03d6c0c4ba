/*
 * Holds the finished query text that a query builder produces.
 */
package com.pelnetro.oa.view;

public class Query {
	private String query;

	/**
	 * @return Returns the query.
	 */
	public String getQuery() {
		return query;
	}

	public void setQuery(String string) {
		query = string;
	}
}
