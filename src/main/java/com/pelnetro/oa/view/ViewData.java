/*
 * Implementations take a ViewPage and QueryBuilder in getData, then expose results as Iterator or
 * List.
 */
package com.pelnetro.oa.view;

import java.util.Iterator;
import java.util.List;

public interface ViewData {
	
	public void getData(ViewPage vp, QueryBuilder qb) throws ViewException;
	
	public Iterator getResultIterator();

	public List getResultList();

}
