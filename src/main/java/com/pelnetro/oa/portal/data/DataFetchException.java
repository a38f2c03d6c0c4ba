/*
 * Checked exception thrown by DataFetcher.fetch, built from either a message or a cause.
 */
package com.pelnetro.oa.portal.data;

/**
 * 数据提取中产生的异常
 */
public class DataFetchException extends Exception {

    public DataFetchException(String message) {
        super(message);
    }

    public DataFetchException(Throwable cause) {
        super(cause);
    }
}
