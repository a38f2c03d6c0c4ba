/*
 * Persists resources into per-type tables named "RES_" plus the resource type, always writing the
 * resource XML (with an XML declaration added when absent) into the content column through the
 * single "?" parameter. For types the resource cache marks as single, only content is written and
 * update or delete carry no where clause; otherwise extra columns come from the type's view
 * configuration and the row is keyed by unid. Each operation opens a connection through the
 * inherited BaseDAO helpers, runs one statement, commits, rolls back on SQLException and closes in
 * finally. ResourceException, SQLException and missing view configuration are rethrown as
 * DAOException.
 */
package com.pelnetro.oa.resource.dao;

import com.pelnetro.db.BaseDAO;
import com.pelnetro.oa.resource.RESTableWrapper;
import com.pelnetro.oa.resource.Resource;
import com.pelnetro.oa.resource.ResourceContext;
import com.pelnetro.oa.resource.ResourceException;
import com.pelnetro.oa.resource.admin.NoResourceViewConfigException;
import com.pelnetro.oa.resource.admin.ResourceViewData;
import com.pelnetro.oa.resource.admin.ResourceViewDataFactory;

import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * @abstract 数据访问类实现
 */
public class XmlResourceDAO extends BaseDAO implements ResourceDAO {

    private static final Log LOG = LogFactory.getLog(XmlResourceDAO.class);


    String resourceRoot;
    /**
     * Table name prefix; a resource of type "NEWS" maps to table RES_NEWS in all three operations.
     */
    String f_tblname = "RES_";


    /*
     * 构造函数
     */
    public XmlResourceDAO() {

        ResourceContext context = ResourceContext.newInstance();
        this.resourceRoot = context.getResourceRoot();

    }

    /*
     * 原型：public void save(Resource res)
     * 功能：向数据表插入一条资源数据
     */

    public void save(Resource res) throws DAOException {
        String tblName = null; // 表名
        ResourceViewDataFactory rvdf = null; // 列元数据工厂


        // The first save of a type registers its table with RESTableWrapper before any SQL runs;
        // later saves skip the build.
        if (!RESTableWrapper.getInstance().hasRESTW(res.getType())) // 如果RESTableWrapper中没有该类型资源的Table
        {
            RESTableWrapper.getInstance().buildRETW(res.getType());
        }

        tblName = f_tblname + res.getType();

        String columns = "content";
        String values = "?";

        // 根据资源类型获取列元数据
        rvdf = new ResourceViewDataFactory();

        try {
            String sql_res = "insert into " + tblName;
            // Single types produce "insert into RES_x(content) values (?)", with no unid column.
            if (ResourceContext.newInstance().getResourceCache(res.getType()).isResourceSingle()) {
                sql_res += "(" + columns + ") values (" + values + ")";


            } else {
                // 获取所要插入资源记录的列数据及其值
                ResourceViewData rvd = rvdf.produce(res.getType());
                HashMap columnMap = new HashMap();
                columnMap = rvd.getColumns();

                // Column names are the map's values, not its keys; names and quoted values are
                // appended in the same loop, so they stay aligned whatever order the HashMap
                // yields.
                if (columnMap != null && !columnMap.isEmpty()) {
                    Iterator iterator = columnMap.values().iterator();
                    while (iterator.hasNext()) {
                        String name = (String) iterator.next();
                        columns += "," + name;
                        values += ",'" + escapeSql(rvd.getProperty(res, name)) + "'";
                    }
                }

                // With columns "content,title" and values "?,'a'" this gives "insert into
                // RES_x(unid,content,title) values ('id',?,'a')"; the unid is a literal, so the
                // placeholder is still parameter 1.
                sql_res += "(unid," + columns + ") values ('" + escapeSql(res.getUnid()) + "'," + values + ")";
            }
            // 开始数据插入操作
            open();
            prepareStatment(sql_res);

            StringReader reader = null;
            reader = new StringReader(addXmlHeader(res.getXml().toString()));
            // The stream is bound to parameter 1, the only placeholder, with the GBK byte count of
            // the headed XML passed as length.
            setCharacterStream(1, reader, addXmlHeader(res.getXml().toString()).getBytes("GBK").length);

            doSQLUpdate();//将此次命令报告给dbms执行
            commit(); // 没有产生错误，提交事务
        } catch (ResourceException e) {
            LOG.error(e);
            throw new DAOException("ResourceDAO Error:" + e.getMessage(), e);//将内部错误以dao错误形式传递出去
        } catch (SQLException e1) {
            // A failing rollback is only printed, so the original SQLException is still the one
            // wrapped and thrown.
            try {
                rollback();
            } catch (SQLException e) {
                e.printStackTrace();
            }
            LOG.error(e1);
            throw new DAOException("ResourceDAO Error:" + e1.getMessage(), e1);//将内部错误以dao错误形式传递出去
        } catch (NoResourceViewConfigException e2) {
            e2.printStackTrace();
            throw new DAOException("ResourceDAO Error:" + e2.getMessage(), e2);
        } catch (UnsupportedEncodingException uee) {
            // getBytes fails before doSQLUpdate, so nothing is executed or committed, and the
            // caller gets no exception.
            uee.printStackTrace();
        } finally {
            // Runs on success and on every error path, releasing the connection opened before the
            // statement.
            close();
        }
    }

    /*
    * 原型：public void update(Resource res)
    * 功能：更新指定资源
    */
    public void update(Resource res) throws DAOException {
        String tblName = null; // 表名
        ResourceViewDataFactory rvdf = null; // 列元数据工厂

        tblName = f_tblname + res.getType();
        String values = "content=?";
        // 得到列元数据工厂
        rvdf = new ResourceViewDataFactory();

        try {
            String sql_res = "update " + tblName + " set ";

            // Single types give "update RES_x set content=?" with no where clause, so every row of
            // that table is rewritten.
            if (ResourceContext.newInstance().getResourceCache(res.getType()).isResourceSingle()) {
                sql_res += values;
            } else {
                // 获取所要更新资源记录的列数据及其值
                ResourceViewData rvd = rvdf.produce(res.getType());

                HashMap columnMap = new HashMap();
                columnMap = rvd.getColumns();

                if (columnMap != null && !columnMap.isEmpty()) {
                    Iterator iterator = columnMap.values().iterator();
                    while (iterator.hasNext()) {
                        String name = (String) iterator.next();
                        // Each assignment is appended after "content=?", keeping the placeholder
                        // first so setCharacterStream(1, ...) still targets content.
                        values += "," + name + "='" + escapeSql(rvd.getProperty(res, name)) + "'";
                    }
                }

                // For example "update RES_x set content=?,title='a' where unid='id'".
                sql_res += values + " where unid='" + escapeSql(res.getUnid()) + "'";
            }

            // 更新该资源
            open();
            prepareStatment(sql_res);
            StringReader reader = null;
            reader = new StringReader(addXmlHeader(res.getXml().toString()));
            setCharacterStream(1, reader, addXmlHeader(res.getXml().toString()).getBytes("GBK").length);
            doSQLUpdate();

            commit();
        } catch (ResourceException e) {
            LOG.error(e);
            throw new DAOException("ResourceDAO Error:" + e.getMessage(), e);
        } catch (SQLException e1) {
            try {
                rollback();
            } catch (SQLException e) {
                e.printStackTrace();
            }
            LOG.error(e1);
            throw new DAOException("ResourceDAO Error:" + e1.getMessage(), e1);
        } catch (NoResourceViewConfigException e2) {
            e2.printStackTrace();
            throw new DAOException("ResourceDAO Error:" + e2.getMessage(), e2);
        } catch (UnsupportedEncodingException uee) {
            uee.printStackTrace();
        } finally {
            //清除BaseDao中的数据库连接及和数据库有关的对象（Statement、ResultSet）。
            close();
        }

    }
    /*
     * 原型：public void	remove(Resource res)
     * 功能：删除指定资源
     */
    public void remove(Resource res) throws DAOException {
        String tblName = null; // 表名

        tblName = f_tblname + res.getType();

        try {

            String sql_res = "delete from " + tblName;

            // Single types delete every row of the table; other types delete only the row with
            // this unid.
            if (!ResourceContext.newInstance().getResourceCache(res.getType()).isResourceSingle())
                sql_res += " where unid='" + escapeSql(res.getUnid()) + "'";

            // 删除Resource资源
            open();
            // The statement has no placeholders, so it is run directly from the SQL string without
            // a prepare step.
            doSQLUpdate(sql_res);

            commit();
        } catch (ResourceException e) {
            LOG.error(e);
            throw new DAOException("ResourceDAO Error:" + e.getMessage(), e);
        } catch (SQLException e1) {
            try {
                rollback();
            } catch (SQLException e) {
                e.printStackTrace();
            }
            LOG.error(e1);
            throw new DAOException("ResourceDAO Error:" + e1.getMessage(), e1);
        } finally {
            close();
        }

    }

    /**
     * Looks for "<?xml" or "<?XML" anywhere in the text, not only at the start; when neither is
     * found, a gb2312 declaration and a newline are prepended.
     */
    public String addXmlHeader(String xml) {
        if ((xml.indexOf("<?xml") < 0) && (xml.indexOf("<?XML") < 0)) {
            StringBuffer sb = new StringBuffer();
            sb.append("<?xml version=\"1.0\" encoding=\"gb2312\" ?>\n");
            sb.append(xml);
            return sb.toString();
        }
        return xml;
    }

    // 将值中的单引号转义，以便安全地拼入SQL字符串常量
    private static String escapeSql(Object value) {
        // String.valueOf turns null into the text "null"; doubling quotes turns "it's" into
        // "it''s", which the database reads back as it's.
        return String.valueOf(value).replace("'", "''");
    }
}
