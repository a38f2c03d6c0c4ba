/*
 * Value holder passed as the first argument of DataFetcher.fetch; infoCount is stored as given,
 * with no check on negative numbers.
 */
package com.pelnetro.oa.portal;

/**
 * 门户栏目，由门户交给数据提取器
 */
public class Portlet {
    /**
     * 栏目对应的视图id
     */
    private String value;
    /**
     * 显示的条数，0为全部
     */
    private int infoCount;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getInfoCount() {
        return infoCount;
    }

    public void setInfoCount(int infoCount) {
        this.infoCount = infoCount;
    }
}
