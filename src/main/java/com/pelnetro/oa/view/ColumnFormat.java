/*
 * Contract for turning one column's string value into displayed text.
 */
package com.pelnetro.oa.view;

public interface ColumnFormat {
	
	public String format(String value);
}
