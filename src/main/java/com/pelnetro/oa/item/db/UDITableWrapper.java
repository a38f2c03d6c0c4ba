package com.pelnetro.oa.item.db;

import com.pelnetro.db.JDBCTool;
import com.pelnetro.oa.common.Flow;
import com.pelnetro.oa.item.Item;
import com.pelnetro.oa.item.Items;

import java.sql.SQLException;
import java.util.Iterator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 文档字段值的索引表：udi_字段集名称(punid, 各字段)与流程数据表udi_flowdatas(punid, engage_0 ...)
 */
public class UDITableWrapper {
    private static final Log LOG = LogFactory.getLog(UDITableWrapper.class);
    private static UDITableWrapper udi = null;

    private UDITableWrapper() {
    }

    public static UDITableWrapper getInstance() {
        if (udi == null) {
            udi = new UDITableWrapper();
        }
        return udi;
    }

    /**
     * 文档表名
     */
    public String getDocTableName(Items items) {
        return "tbl_doc";
    }

    /**
     * Example: an Items named leave maps to table udi_leave.
     */
    public String getUDITableName(Items items) {
        return "udi_" + items.getName();
    }

    public String getFMDTableName() {
        return "udi_flowdatas";
    }

    public boolean hasIndex(Items items) {
        return hasTable(getUDITableName(items));
    }

    public boolean hasFMDIndex() {
        return hasTable(getFMDTableName());
    }

    /**
     * 重建字段集的索引表，每个字段一列
     */
    public void rebuildItemIndexTable(Items items) {
        StringBuffer sb = new StringBuffer();
        // Each item adds one varchar2(255) column after the fixed punid key. Every entry starts
        // with a comma because rebuild appends the columns right after punid. An empty item list
        // gives a punid-only table.
        for (Iterator it = items.getItems().iterator(); it.hasNext();) {
            sb.append(",\r\n").append(((Item) it.next()).getName()).append(" varchar2(255)");
        }
        rebuild(getUDITableName(items), sb.toString());
    }

    /**
     * 重建流程数据表，每个流程参与者一列
     */
    public void rebuildFMDItemIndexTable() {
        StringBuffer sb = new StringBuffer();
        // One engage_i column per entry of Flow.SFG_DESCS. With three entries the table gets
        // engage_0 to engage_2.
        for (int i = 0; i < Flow.SFG_DESCS.length; i++) {
            sb.append(",\r\nengage_").append(i).append(" varchar2(255)");
        }
        rebuild(getFMDTableName(), sb.toString());
    }

    private void rebuild(String table, String columns) {
        String sql = "create table " + table + "(\r\npunid char(32) not null" + columns + ")";
        try {
            // Dropping first lets the create succeed, but existing rows are lost. The index must
            // be refilled after a rebuild.
            if (hasTable(table)) {
                JDBCTool.doSQLUpdate("drop table " + table);
            }
            JDBCTool.doSQLUpdate(sql);
        } catch (SQLException e) {
            LOG.error("重建索引表时发生异常，sql：" + sql, e);
        }
    }

    private boolean hasTable(String table) {
        try {
            // Row 0 of the result is treated as a header, as in RESTableWrapper, so more than one
            // row means the table exists. A failed query reads as the table being absent.
            return JDBCTool.doSQLQuery("select TABLE_NAME from TABS where TABLE_NAME='" + table.toUpperCase() + "'").length > 1;
        } catch (SQLException e) {
            LOG.error(e);
            return false;
        }
    }
}
