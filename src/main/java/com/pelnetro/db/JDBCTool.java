/*
 * Each call opens its own connection from a JNDI data source, runs one statement and closes the
 * connection in finally, so no transaction spans two calls and auto-commit is left as the
 * connection has it.
 */
package com.pelnetro.db;

import java.sql.SQLException;

import javax.naming.NamingException;

/**
 * 在默认数据源上执行单条SQL语句
 */
public class JDBCTool {

    public static String[][] doSQLQuery(String sql) throws SQLException {
        return doSQLQuery(sql, JDBCWrapper.DEFAULT_JNDI_NAME);
    }

    static String[][] doSQLQuery(String sql, String jndiName) throws SQLException {
        JDBCWrapper jw = open(jndiName);
        try {
            jw.createStatement();
            // The rows are copied into arrays before the finally block closes the statement and
            // connection, which also closes this ResultSet.
            return ResultSetTransfer.transferResultSetToStringArray(jw.executeQuery(sql));
        } finally {
            jw.close();
        }
    }

    public static void doSQLUpdate(String sql) throws SQLException {
        JDBCWrapper jw = open(JDBCWrapper.DEFAULT_JNDI_NAME);
        try {
            jw.createStatement().executeUpdate(sql);
        } finally {
            jw.close();
        }
    }

    private static JDBCWrapper open(String jndiName) throws SQLException {
        try {
            return new JDBCWrapper(jndiName);
        } catch (NamingException e) {
            throw new SQLException("无法取得数据源" + jndiName + ":" + e.getMessage(), e);
        }
    }
}
