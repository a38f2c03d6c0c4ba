/*
 * Tests that RESTableWrapper builds, detects and drops the RES_ tables, and that syncResources
 * copies resource XML files into them, checked through the TABS and USER_TAB_COLUMNS dictionary
 * views. The finally block drops and rebuilds the tables, so later tests find them whatever
 * failed.
 */
package com.pelnetro.oa.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelnetro.TestData;
import com.pelnetro.oa.doctype.Doctype;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class RESTableWrapperTest {

    /**
     * Takes the first column of each data row, from index 1, sorted so the checks do not depend on
     * the database's row order.
     */
    private static List column(String sql) throws Exception {
        String[][] rows = TestData.query(sql);
        List values = new ArrayList();
        for (int i = 1; i < rows.length; i++) {
            values.add(rows[i][0]);
        }
        Collections.sort(values);
        return values;
    }

    @Test
    public void buildsSeesDropsAndSyncsTheResTables() throws Exception {
        TestData.tables();
        RESTableWrapper w = RESTableWrapper.getInstance();
        File dir = ResourceAdminTest.emptyFolder("doctype");
        try {
            assertTrue(w.hasRESTW("form"));
            w.dropRESTables();
            assertFalse(w.hasRESTW("form"));
            assertEquals(0, column("select TABLE_NAME from TABS where TABLE_NAME like 'RES_%'").size());
            w.buildRESTables();
            assertTrue(w.hasRESTW("doctype"));
            // Exactly these ten RES_ tables exist after a build.
            assertEquals(ResourceTest.ids("RES_APPCAT RES_APPLICATION RES_DOCTYPE RES_FORM RES_INTERACTION RES_ITEM"
                + " RES_PLATFORM RES_ROLE RES_SECURITY RES_VIEW"),
                column("select TABLE_NAME from TABS where TABLE_NAME like 'RES_%'"));
            // RES_FORM has NAME and ITEMID columns beside UNID and CONTENT, while RES_PLATFORM has
            // only CONTENT.
            assertEquals(ResourceTest.ids("CONTENT ITEMID NAME UNID"),
                column("select COLUMN_NAME from USER_TAB_COLUMNS where TABLE_NAME = 'RES_FORM'"));
            assertEquals(ResourceTest.ids("CONTENT"),
                column("select COLUMN_NAME from USER_TAB_COLUMNS where TABLE_NAME = 'RES_PLATFORM'"));

            Doctype d = new Doctype();
            d.setUnid(TestData.unid());
            d.setName("synced");
            ResourceHelper.getResourceCache("doctype").addResource(d);
            FileWriter file = new FileWriter(new File(dir, d.getUnid() + ".xml"));
            file.write(d.getXml().toString());
            file.close();
            // The doctype is both in the cache and written as a file in the folder; after the
            // sync, its name must be in RES_DOCTYPE.
            w.syncResources();
            assertEquals("synced", TestData.query("select name from RES_DOCTYPE where unid='" + d.getUnid() + "'")[1][0]);
        } finally {
            ResourceAdminTest.emptyFolder("doctype").delete();
            w.dropRESTables();
            TestData.tables();
        }
    }
}
