/*
 * Holds what a DataFetcher returns: the fetched content as a StringBuffer and a text naming its
 * data type, both null until set.
 */
package com.pelnetro.oa.portal.data;

/**
 * 数据提取的结果
 */
public class DataFetcherResult {
    private StringBuffer content;
    private String dataType;

    public StringBuffer getContent() {
        return content;
    }

    public void setContent(StringBuffer content) {
        this.content = content;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }
}
