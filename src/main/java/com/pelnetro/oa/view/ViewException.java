/*
 * Checked exception for view data reads; its one constructor wraps a cause.
 */
package com.pelnetro.oa.view;

/**
 * 视图数据读取中产生的异常
 */
public class ViewException extends Exception {

	public ViewException(Throwable cause) {
		super(cause);
	}
}
