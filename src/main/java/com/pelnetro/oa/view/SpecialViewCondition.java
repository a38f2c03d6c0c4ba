/*
 * Contract for building the extra query condition of to-do, all-documents and deleted views, used
 * after init.
 */
package com.pelnetro.oa.view;

import com.pelnetro.oa.session.Session;

public interface SpecialViewCondition {
	
	public void init(View view,Session session);
	
	public StringBuffer buildTODOCondition();

	public StringBuffer buildAllCondition();
	
	public StringBuffer buildDeletedCondition();
}
