/*
 * Plain serializable holder of one parameter's name and value strings; neither is checked or given
 * a default.
 */
package com.pelnetro.oa.interaction;

import java.io.Serializable;

/**
 * InitParameter 扩展交互的初始化参数
 */
public class InitParameter implements Serializable {
	private String name;
	private String value;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
