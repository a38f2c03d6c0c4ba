package com.pelnetro.oa.view;

/**
 * ValueDisplayFormate.toFormat interprets these comparison codes. The literals 00 to 07 are octal
 * but equal 0 to 7, so the codes run 0 to 10 without gaps.
 */
public interface Condition {
	
  /** 相等  */
	public static final int COMPARE_EQ = 00;
	/** 大于等于  */
	public static final int COMPARE_GTEQ = 01;
	/** 小于等于  */
	public static final int COMPARE_LTEQ = 02;
	/** 大于  */
	public static final int COMPARE_GT = 03;
	/** 小于  */
	public static final int COMPARE_LT = 04;
	/** 包含  */
	public static final int COMPARE_CONTAIN = 05;
	/** 不包含  */
	public static final int COMPARE_NOT_CONTAIN = 06;
	/** 空  */
	public static final int COMPARE_NULL = 07; 
	/** 不为空  */
	public static final int COMPARE_NOT_NULL = 8;  
	/** 不相等  */
	public static final int COMPARE_NOT_EQ =9;
	/** IN  */
	public static final int COMPARE_IN = 10; 
	  /**
	   * 组织compare条件值
	   *
	   * @param compareValue 条件值
	   * @return 组织好的条件字符串
	   */
	  public String buildValue(Object compareValue);

	  /**
	   * 获得条件值的数据类型
	   *
	   * @return 条件值的数据类型
	   */
	  public String getValueDataType();
}
