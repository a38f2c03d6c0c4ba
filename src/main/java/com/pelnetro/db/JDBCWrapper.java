/*
 * Wraps one connection, got either by a JNDI lookup or by loading a driver class and calling
 * DriverManager, together with the last statement made on it. createStatement must come before
 * executeQuery, and close releases both.
 */
package com.pelnetro.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

/**
 * 数据库连接的包装类，连接取自JNDI数据源或JDBC驱动
 */
public class JDBCWrapper {
    /**
     * 默认的数据源
     */
    public static final String DEFAULT_JNDI_NAME = "jdbc/Ora9iDB";

    private Connection conn;
    private Statement stmt;

    public JDBCWrapper() throws NamingException, SQLException {
        this(DEFAULT_JNDI_NAME);
    }

    public JDBCWrapper(String jndiName) throws NamingException, SQLException {
        DataSource ds = (DataSource) new InitialContext().lookup(jndiName);
        this.conn = ds.getConnection();
    }

    public JDBCWrapper(String driver, String url, String user, String password)
        throws ClassNotFoundException, SQLException {
        Class.forName(driver);
        this.conn = DriverManager.getConnection(url, user, password);
    }

    public Connection getConnection() {
        return conn;
    }

    /**
     * Only the latest statement is kept in the field, and that one is what executeQuery and close
     * use.
     */
    public Statement createStatement() throws SQLException {
        this.stmt = conn.createStatement();
        return stmt;
    }

    public ResultSet executeQuery(String sql) throws SQLException {
        return stmt.executeQuery(sql);
    }

    /**
     * The connection is closed in finally even when closing the statement throws, and both fields
     * are set to null so a second close does nothing.
     */
    public void close() throws SQLException {
        try {
            if (stmt != null) {
                stmt.close();
                stmt = null;
            }
        } finally {
            if (conn != null) {
                conn.close();
                conn = null;
            }
        }
    }
}
