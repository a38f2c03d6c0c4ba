package com.pelnetro.oa.view;

/**
 * One display rule for a column. conditionSelectType holds a Condition.COMPARE_* code as digits. A
 * value matching conditionValue is shown as displayValue, where {value} inserts the original
 * value.
 */
public class DisplayFormate {
	//条件类型
	private String conditionSelectType;
	//条件值
	private String conditionValue;
	//显示值
	private String displayValue;
	/**
	 * @return Returns the conditionSelectType.
	 */
	public String getConditionSelectType() {
		return conditionSelectType;
	}
	/**
	 * @param conditionSelectType The conditionSelectType to set.
	 */
	public void setConditionSelectType(String conditionSelectType) {
		this.conditionSelectType = conditionSelectType;
	}
	/**
	 * @return Returns the conditionValue.
	 */
	public String getConditionValue() {
		return conditionValue;
	}
	/**
	 * @param conditionValue The conditionValue to set.
	 */
	public void setConditionValue(String conditionValue) {
		this.conditionValue = conditionValue;
	}
	/**
	 * @return Returns the displayValue.
	 */
	public String getDisplayValue() {
		return displayValue;
	}
	/**
	 * @param displayValue The displayValue to set.
	 */
	public void setDisplayValue(String displayValue) {
		this.displayValue = displayValue;
	}
}
