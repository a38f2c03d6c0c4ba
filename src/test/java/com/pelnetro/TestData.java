package com.pelnetro;

import com.pelnetro.db.JDBCTool;
import com.pelnetro.oa.resource.RESTableWrapper;
import com.pelnetro.oa.resource.Resource;
import com.pelnetro.oa.resource.dao.XmlResourceDAO;

import java.io.InputStream;
import java.util.Scanner;
import java.util.UUID;

/**
 * The tests' tables and data on the stand-in database, made through the project's own classes.
 */
public class TestData {

    /** The shipped tables (oa.sql) and the RES_ tables that resources.xml asks for. */
    public static void tables() throws Exception {
        InputStream in = TestData.class.getResourceAsStream("/oa.sql");
        String script = new Scanner(in, "UTF-8").useDelimiter("\\A").next().replaceAll("(?m)^--.*$", "");
        String[] statements = script.split(";");
        for (int i = 0; i < statements.length; i++) {
            if (statements[i].trim().length() > 0) {
                JDBCTool.doSQLUpdate(statements[i]);
            }
        }
        RESTableWrapper.getInstance().buildRESTables();
    }

    public static String unid() {
        return UUID.randomUUID().toString().replace("-", "").toUpperCase();
    }

    public static void sql(String sql) throws Exception {
        JDBCTool.doSQLUpdate(sql);
    }

    public static String[][] query(String sql) throws Exception {
        return JDBCTool.doSQLQuery(sql);
    }

    /** Stores a resource in its RES_ table, as the admin pages do. */
    public static <T extends Resource> T save(T res) throws Exception {
        new XmlResourceDAO().save(res);
        return res;
    }
}
