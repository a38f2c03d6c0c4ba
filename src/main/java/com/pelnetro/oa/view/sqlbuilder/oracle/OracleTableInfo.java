/*
 * Lists Oracle tables and their columns by querying the data dictionary views. Each query goes
 * through doSqlQuery, which builds a fresh JDBCWrapper from the configured connection settings,
 * runs the SQL and converts the result into a String grid whose first row is a header. setCUP's
 * URL, user and password take priority over setJNDI's name, and the wrapper's default is used when
 * neither is set. Query failures are logged and produce null, which the public methods turn into
 * empty arrays.
 */
package com.pelnetro.oa.view.sqlbuilder.oracle;

import com.pelnetro.db.JDBCWrapper;
import com.pelnetro.db.ResultSetTransfer;
import com.pelnetro.oa.view.sqlbuilder.TableInfo;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.naming.NamingException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class OracleTableInfo implements TableInfo {

    private final static Log LOG = LogFactory.getLog(OracleTableInfo.class);

    /**
     * Driver class handed to JDBCWrapper only when a direct URL, user and password are used.
     */
    public final static String DRIVER_CLASS_NAME = "oracle.jdbc.driver.OracleDriver";

    private String jndi = null;

    private String conn;

    private String userName;

    private String password;

    private JDBCWrapper jw;

    public String[] getDefaultTables() {
        String sql = "select table_name  from  user_tables order by table_name";

        String[][] sArrRtn = doSqlQuery(sql);
        String[] result = getFirstColumn(sArrRtn);
    
        return result;
    }

    /**
     * Returns null when any exception occurs while connecting or querying, because each catch only
     * logs.
     */
    private String[][] doSqlQuery(String sql) {
        String[][] sArrRtn = null;
        Connection con = null;
        Statement st = null;
        ResultSet rs = null;

        try {
            // A new wrapper is built on every call, so settings changed through setCUP or setJNDI
            // apply to the next query.
            buildJDBCWrapper();
            con = jw.getConnection();

            st = con.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            rs = st.executeQuery(sql);

            sArrRtn = ResultSetTransfer.transferResultSetToStringArray(rs);
        } catch (SQLException se) {
            LOG.error(se);
        } catch (Exception e) {
            LOG.error("", e);
        } finally {
            // Closes the statement before the connection. A failure while closing is logged and
            // not thrown, so an already read result is still returned.
            try {
              
                if (st != null) {
                    st.close();
                    st = null;
                }
                if (con != null) {
                    con.close();
                    con = null;
                }
            } catch (SQLException se) {
                LOG.error("", se);
            }
        }
        return sArrRtn;
    }

    private void buildJDBCWrapper() throws SQLException, ClassNotFoundException, NamingException {
        try {
            // Direct mode needs all three of conn, userName and password to be non-null. If any is
            // missing, the JNDI name or the default wrapper is used even when the others are set.
            if (this.conn != null && this.userName != null && this.password !=null) {
                jw = new JDBCWrapper(DRIVER_CLASS_NAME, conn, userName, password);
            } else if (jndi != null) {
                jw = new JDBCWrapper(jndi);
            } else {
                jw = new JDBCWrapper();
            }
        } catch (SQLException e) {
            throw e;
        } catch (ClassNotFoundException e) {
            throw e;
        } catch (NamingException e) {
            throw e;
        }

    }

    /**
     * Skips row 0 as the header and returns column 0 of the rest: {{"TABLE_NAME"},{"A"},{"B"}}
     * gives {"A","B"}. A null grid or a header-only grid gives an empty array.
     */
    public static String[] getFirstColumn(String[][] sArrRtn) {
        String[] result = null;

        if (sArrRtn != null && sArrRtn.length > 1) {
            result = new String[sArrRtn.length - 1];
            for (int i = 1; i < sArrRtn.length; i++) {
                result[i - 1] = sArrRtn[i][0];
            }
        } else {
            result = new String[0];

        }
        return result;
    }

    public String[] getAllTables() {
        String sql = "select table_name  from  all_tables order by table_name";
        String[][] sArrRtn = doSqlQuery(sql);
        String[] result = getFirstColumn(sArrRtn);

        return result;
    }

    // doubles single quotes so the value can be embedded in an SQL string literal
    private static String escapeLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * A non-null owner selects the ALL_ dictionary views filtered by that owner; a null owner uses
     * the USER_ views of the connected schema. Each column name is prefixed with the table name
     * through Oracle's || operator, so EMP and NAME give "EMP.NAME". The returned grid keeps its
     * header row.
     */
    public String[][] getTableColumns(String tableName, String owner) {

        String sql = new StringBuffer("select ").append("'").append(escapeLiteral(tableName)).append(".'||A.column_name,comments,data_type,data_length")
            .append(owner != null ? " from ALL_TAB_COLUMNS A,ALL_COL_COMMENTS B" : " from USER_TAB_COLUMNS A,USER_COL_COMMENTS B").toString();
        sql += " WHERE A.TABLE_NAME=B.table_name AND A.COLUMN_NAME=B.column_name AND A.TABLE_NAME='" + escapeLiteral(tableName) + "'";

        if (owner != null) {
            sql += " AND A.OWNER='" + escapeLiteral(owner) + "' AND B.OWNER=A.OWNER";
        }

        String[][] result = doSqlQuery(sql);
        // A length of one or less means a failed query or a header with no rows; both become an
        // empty grid.
        if (result == null || result.length <= 1) {
            result = new String[0][0];
        }
        return result;

    }

    public void setJNDI(String jndi) {
        this.jndi = jndi;
    }

    public void setCUP(String conn, String userName, String pwd) {
        this.conn = conn;
        this.userName = userName;
        this.password = pwd;
    }

}
