package com.pelnetro;

import com.pelnetro.db.JDBCTool;
import com.pelnetro.oa.form.Form;
import com.pelnetro.oa.item.Item;
import com.pelnetro.oa.item.Items;
import com.pelnetro.oa.item.db.UDITableWrapper;
import com.pelnetro.oa.platform.Platform;
import com.pelnetro.oa.resource.RESTableWrapper;
import com.pelnetro.oa.resource.Resource;
import com.pelnetro.oa.resource.ResourceContext;
import com.pelnetro.oa.resource.dao.XmlResourceDAO;
import com.pelnetro.oa.user.User;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Scanner;
import java.util.UUID;

/**
 * The tests' tables and data on the stand-in database, made through the project's own classes
 * where it has one; documents are written by a part of the platform that is not in this project,
 * so they are plain SQL.
 */
public class TestData {
    /**
     * Package prefix for the builder class names in the platform resource. It ends in a dot so a
     * class name can be appended.
     */
    public static final String ORACLE = "com.pelnetro.oa.view.sqlbuilder.oracle.";

    /** What the test class has left: resources to remove through the DAO, and SQL statements that undo the rest. */
    private static List left = new ArrayList();

    /** The shipped tables (oa.sql) and the RES_ tables that resources.xml asks for. */
    public static void tables() throws Exception {
        InputStream in = TestData.class.getResourceAsStream("/oa.sql");
        // The whole script is read at once, and lines that begin with -- are dropped. A -- after
        // code on the same line is kept. Statements are split on every ";", so no statement may
        // hold one inside it.
        String script = new Scanner(in, "UTF-8").useDelimiter("\\A").next().replaceAll("(?m)^--.*$", "");
        String[] statements = script.split(";");
        for (int i = 0; i < statements.length; i++) {
            // Blank pieces, such as the one after the last ";", are skipped.
            if (statements[i].trim().length() > 0) {
                JDBCTool.doSQLUpdate(statements[i]);
            }
        }
        RESTableWrapper.getInstance().buildRESTables();
    }

    public static String unid() {
        // 32 uppercase hexadecimal characters, with no dashes.
        return UUID.randomUUID().toString().replace("-", "").toUpperCase();
    }

    public static void sql(String sql) throws Exception {
        JDBCTool.doSQLUpdate(sql);
    }

    public static String[][] query(String sql) throws Exception {
        return JDBCTool.doSQLQuery(sql);
    }

    /** Stores a resource in its RES_ table, as the admin pages do. */
    public static Resource save(Resource res) throws Exception {
        new XmlResourceDAO().save(res);
        left.add(res);
        return res;
    }

    /** Keeps a statement that undoes what the test has just left in the database. */
    public static void left(String undo) {
        left.add(undo);
    }

    /** Removes what the test class has left; each test class calls it after its tests. */
    public static void remove() throws Exception {
        // Undo runs in the order things were left, not reversed. A failing step stops the loop and
        // the list is not cleared, so the next call starts over from the first entry.
        for (Iterator it = left.iterator(); it.hasNext();) {
            Object o = it.next();
            if (o instanceof Resource) {
                new XmlResourceDAO().remove((Resource) o);
            } else {
                sql((String) o);
            }
        }
        left.clear();
    }

    /** The one platform resource, naming the Oracle query classes. */
    public static Platform platform(boolean debugMode) throws Exception {
        // The tables are made first, and any earlier platform row is removed so this is the only
        // one.
        tables();
        sql("delete from RES_PLATFORM");
        Platform pf = new Platform();
        pf.setUnid("platform");
        pf.setDebugMode(debugMode);
        pf.setViewQueryBuilderImpl(ORACLE + "OracleSQLQueryBuilder");
        pf.setViewQueryOptimizationImpl(ORACLE + "OraclePageOptimize");
        pf.setSpecialViewQueryConditionImpl(ORACLE + "OracleSpecialView");
        pf.setTableInfo(ORACLE + "OracleTableInfo");
        save(pf);
        // Reloading makes the cache serve these settings instead of any it already holds.
        ResourceContext.newInstance().getResourceCache("platform").reloadResource(pf);
        return pf;
    }

    /** Items of text fields, saved, with their empty udi_ table made anew. */
    public static Items items(String name, String[] itemNames) throws Exception {
        Items items = new Items();
        items.setUnid(unid());
        items.setName(name);
        List list = new ArrayList();
        for (int i = 0; i < itemNames.length; i++) {
            Item item = new Item();
            item.setName(itemNames[i]);
            item.setCaption(itemNames[i].toUpperCase());
            item.setDataType("textType");
            list.add(item);
        }
        items.setItems(list);
        save(items);
        // The udi_ table is dropped in remove. Its rows therefore need no undo of their own.
        UDITableWrapper.getInstance().rebuildItemIndexTable(items);
        left("drop table if exists " + UDITableWrapper.getInstance().getUDITableName(items));
        // The shared FMD index table is built only when it is missing.
        if (!UDITableWrapper.getInstance().hasFMDIndex()) {
            UDITableWrapper.getInstance().rebuildFMDItemIndexTable();
        }
        return items;
    }

    public static Form form(Items items) throws Exception {
        Form form = new Form();
        form.setUnid(unid());
        form.setName("form_" + items.getName());
        form.setItemId(items.getUnid());
        return (Form) save(form);
    }

    /**
     * A document: its tbl_doc row, its item values in udi_ (in the items' order), and its
     * drafter (engage_0) in udi_flowdatas.
     */
    public static String document(Items items, String[] values, String drafter, String deleteFlag) throws Exception {
        String unid = unid();
        sql("insert into tbl_doc(unid, create_time, create_user, delete_flag) values ('" + unid
            + "', sysdate, '" + drafter + "', '" + deleteFlag + "')");
        // Values go to the items by position. More values than items throws.
        StringBuffer cols = new StringBuffer("punid");
        StringBuffer vals = new StringBuffer("'" + unid + "'");
        for (int i = 0; i < values.length; i++) {
            cols.append(",").append(((Item) items.getItems().get(i)).getName());
            vals.append(",'").append(values[i]).append("'");
        }
        sql("insert into udi_" + items.getName() + "(" + cols + ") values (" + vals + ")");
        sql("insert into udi_flowdatas(punid, engage_0) values ('" + unid + "', '" + drafter + "')");
        left("delete from tbl_doc where unid='" + unid + "'");
        left("delete from udi_flowdatas where punid='" + unid + "'");
        return unid;
    }

    /** A user as the platform's login hands it in. */
    public static User user(String commonName) {
        // Only unid and common name are set.
        User user = new User();
        user.setUnid(unid());
        user.setCommonName(commonName);
        return user;
    }
}
