/*
 * Copies a whole ResultSet into a String matrix, putting the column labels in row 0 and each
 * record's values, read as strings, in the rows after it.
 */
package com.pelnetro.db;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 将结果集转换为字符串二维数组：第0行为列名，其后每行为一条记录
 */
public class ResultSetTransfer {

    public static String[][] transferResultSetToStringArray(ResultSet rs) throws SQLException {
        ResultSetMetaData md = rs.getMetaData();
        int count = md.getColumnCount();
        List rows = new ArrayList();
        String[] row = new String[count];
        for (int i = 0; i < count; i++) {
            // JDBC numbers columns from 1, hence i + 1; an empty result still yields one row, the
            // labels, so callers read data from index 1.
            row[i] = md.getColumnLabel(i + 1);
        }
        rows.add(row);
        while (rs.next()) {
            row = new String[count];
            for (int i = 0; i < count; i++) {
                row[i] = rs.getString(i + 1);
            }
            rows.add(row);
        }
        return (String[][]) rows.toArray(new String[rows.size()][]);
    }
}
