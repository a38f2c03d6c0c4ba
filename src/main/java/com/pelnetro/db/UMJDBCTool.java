/*
 * Runs a query through JDBCTool on the jdbc/UMDB data source instead of the default one.
 */
package com.pelnetro.db;

import java.sql.SQLException;

/**
 * 在用户管理数据源(jdbc/UMDB)上执行查询
 */
public class UMJDBCTool {

    public static String[][] doSQLQuery(String sql) throws SQLException {
        return JDBCTool.doSQLQuery(sql, "jdbc/UMDB");
    }
}
