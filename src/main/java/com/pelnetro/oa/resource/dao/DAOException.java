/*
 * Checked exception for data access, carrying a message and, optionally, the underlying cause.
 */
package com.pelnetro.oa.resource.dao;

/**
 * 数据访问中产生的异常
 */
public class DAOException extends Exception {

    public DAOException(String message) {
        super(message);
    }

    public DAOException(String message, Throwable cause) {
        super(message, cause);
    }
}
