package com.pelnetro.oa.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelnetro.TestData;
import com.pelnetro.oa.resource.admin.ResourceViewer;
import com.pelnetro.oa.resource.admin.TreeViewHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

public class ResourceAdminTest {

    @BeforeClass
    public static void tables() throws Exception {
        TestData.tables();
    }

    @Test
    public void resourceViewerGivesOnlyTheFullUnids() throws Exception {
        String id = TestData.unid();
        TestData.sql("delete from RES_VIEW where unid='short'");
        TestData.sql("insert into RES_VIEW(unid, name) values ('" + id + "', 'v')");
        TestData.sql("insert into RES_VIEW(unid, name) values ('short', 'v')");
        try {
            List unids = Arrays.asList(new ResourceViewer("VIEW").getUnids());
            assertTrue(unids.contains(id));
            assertFalse(unids.contains("short"));
        } finally {
            TestData.sql("delete from RES_VIEW where unid in ('" + id + "', 'short')");
        }
    }

    @Test
    public void treeViewHelperNestsUnitsAndUsers() throws Exception {
        TestData.sql("delete from tbl_unit");
        TestData.sql("insert into tbl_unit values ('U1', '', 'Head office')");
        TestData.sql("insert into tbl_unit values ('U2', 'U1', 'Finance')");
        TestData.sql("insert into tbl_unit values ('U3', 'U2', 'Payroll')");
        TreeViewHelper helper = new TreeViewHelper();
        HashMap attrs = new HashMap();
        attrs.put("mail", "li@example.com");
        helper.addNode("U3", "Li", "P1", attrs);
        helper.addNode("U1", "Wang", "P2", null);
        String xml = helper.getXml().replaceAll("\\s*\n\\s*", "");
        assertEquals("<item unid=\"\" value=\"\"><item unid=\"U1\" value=\"Head office\">"
            + "<item unid=\"U2\" value=\"Finance\"><item unid=\"U3\" value=\"Payroll\">"
            + "<item unid=\"P1\" value=\"Li\" mail=\"li@example.com\"/></item></item>"
            + "<item unid=\"P2\" value=\"Wang\"/></item></item>", xml);
    }
}
