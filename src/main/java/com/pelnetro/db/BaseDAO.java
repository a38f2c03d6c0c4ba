/*
 * Holds one JDBC connection from the default data source with auto-commit off, so every statement
 * run between open and commit belongs to one transaction. Subclasses call open, then either
 * prepareStatment with setCharacterStream and doSQLUpdate(), or the SQL-string methods, then
 * commit or rollback, and finally close.
 */
package com.pelnetro.db;

import java.io.Reader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

import javax.naming.NamingException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 数据访问基类：open()到close()之间使用同一个不自动提交的连接
 */
public class BaseDAO {
    private static final Log LOG = LogFactory.getLog(BaseDAO.class);

    private JDBCWrapper jw;
    private Connection conn;
    private PreparedStatement pstmt;

    /**
     * Returns at once when a connection is already open, so repeated calls share one transaction;
     * a lookup failure becomes an SQLException with the NamingException as its cause.
     */
    public void open() throws SQLException {
        if (conn != null) {
            return;
        }
        try {
            jw = new JDBCWrapper();
        } catch (NamingException e) {
            throw new SQLException("无法取得数据源:" + e.getMessage(), e);
        }
        conn = jw.getConnection();
        conn.setAutoCommit(false);
    }

    public void commit() throws SQLException {
        conn.commit();
    }

    /**
     * Does nothing before open, when there is no connection yet.
     */
    public void rollback() throws SQLException {
        if (conn != null) {
            conn.rollback();
        }
    }

    /**
     * Closes the statement prepared before, so only one is held at a time; setCharacterStream and
     * doSQLUpdate() act on the latest.
     */
    public void prepareStatment(String sql) throws SQLException {
        if (pstmt != null) {
            pstmt.close();
        }
        pstmt = conn.prepareStatement(sql);
    }

    public void setCharacterStream(int index, Reader reader, int length) throws SQLException {
        pstmt.setCharacterStream(index, reader, length);
    }

    public void doSQLUpdate() throws SQLException {
        pstmt.executeUpdate();
    }

    public void doSQLUpdate(String sql) throws SQLException {
        Statement st = conn.createStatement();
        try {
            st.executeUpdate(sql);
        } finally {
            st.close();
        }
    }

    public String[][] doSQLQuery(String sql) throws SQLException {
        Statement st = conn.createStatement();
        try {
            return ResultSetTransfer.transferResultSetToStringArray(st.executeQuery(sql));
        } finally {
            st.close();
        }
    }

    /**
     * Errors while closing are logged, not thrown, and the fields are reset so a later open gets a
     * new connection; the connection is closed through the wrapper's close.
     */
    public void close() {
        try {
            if (pstmt != null) {
                pstmt.close();
            }
        } catch (SQLException e) {
            LOG.error(e);
        }
        try {
            if (jw != null) {
                jw.close();
            }
        } catch (SQLException e) {
            LOG.error(e);
        }
        pstmt = null;
        jw = null;
        conn = null;
    }
}
