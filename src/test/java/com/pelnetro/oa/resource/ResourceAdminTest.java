/*
 * Tests the resource administration layer against the test database and resource folder. It covers
 * listing view unids, building the unit tree XML, producing view data for list and single resource
 * types, and listing resource files. The tables are created once per class and the test data
 * removed afterwards. Each test therefore clears or seeds the rows it reads. Tests that change
 * shared rows, the view config file or the role folder put them back in finally blocks, so a
 * failed assertion does not alter what later tests see.
 */
package com.pelnetro.oa.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.pelnetro.TestData;
import com.pelnetro.oa.form.Form;
import com.pelnetro.oa.platform.Platform;
import com.pelnetro.oa.resource.admin.FileViewer;
import com.pelnetro.oa.resource.admin.NoResourceException;
import com.pelnetro.oa.resource.admin.NoResourceViewConfigException;
import com.pelnetro.oa.resource.admin.ResourceViewData;
import com.pelnetro.oa.resource.admin.ResourceViewDataFactory;
import com.pelnetro.oa.resource.admin.ResourceViewer;
import com.pelnetro.oa.resource.admin.TreeViewHelper;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class ResourceAdminTest {

    @BeforeClass
    public static void tables() throws Exception {
        TestData.tables();
    }

    @AfterClass
    public static void remove() throws Exception {
        TestData.remove();
    }

    @Test
    public void resourceViewerGivesOnlyTheFullUnids() throws Exception {
        // Both rows share the name 'v', so only the unid differs. getUnids is expected to return
        // this generated unid and leave out the literal 'short'.
        String id = TestData.unid();
        // Removes a 'short' row left by an earlier run, so that only this test's row carries that
        // unid.
        TestData.sql("delete from RES_VIEW where unid='short'");
        TestData.sql("insert into RES_VIEW(unid, name) values ('" + id + "', 'v')");
        TestData.sql("insert into RES_VIEW(unid, name) values ('short', 'v')");
        try {
            List unids = Arrays.asList(new ResourceViewer("VIEW").getUnids());
            assertTrue(unids.contains(id));
            assertFalse(unids.contains("short"));
        } finally {
            // Runs whether or not the assertions pass, so neither row outlives the test.
            TestData.sql("delete from RES_VIEW where unid in ('" + id + "', 'short')");
        }
    }

    @Test
    public void treeViewHelperNestsUnitsAndUsers() throws Exception {
        // Clears every unit, because any other unit in the table would show up in the expected
        // tree XML.
        TestData.sql("delete from tbl_unit");
        // U1 has an empty parent and is the top unit; U2 hangs under U1 and U3 under U2, giving a
        // chain three units deep.
        TestData.sql("insert into tbl_unit values ('U1', '', 'Head office')");
        TestData.sql("insert into tbl_unit values ('U2', 'U1', 'Finance')");
        TestData.sql("insert into tbl_unit values ('U3', 'U2', 'Payroll')");
        TestData.left("delete from tbl_unit where unid in ('U1', 'U2', 'U3')");
        TreeViewHelper helper = new TreeViewHelper();
        HashMap attrs = new HashMap();
        attrs.put("mail", "li@example.com");
        // Only the deepest unit is named. The expected XML shows the helper filling in U2 and U1
        // above it, with the extra attribute written onto the user's item.
        helper.addNode("U3", "Li", "P1", attrs);
        // Null attributes are accepted and give an item with only unid and value.
        helper.addNode("U1", "Wang", "P2", null);
        // Drops each newline with its surrounding whitespace, so the comparison ignores
        // indentation but keeps the nesting.
        String xml = helper.getXml().replaceAll("\\s*\n\\s*", "");
        // The outer item has an empty unid and value. The second user comes after the U2 branch
        // inside U1, following the order in which the nodes were added.
        assertEquals("<item unid=\"\" value=\"\"><item unid=\"U1\" value=\"Head office\">"
            + "<item unid=\"U2\" value=\"Finance\"><item unid=\"U3\" value=\"Payroll\">"
            + "<item unid=\"P1\" value=\"Li\" mail=\"li@example.com\"/></item></item>"
            + "<item unid=\"P2\" value=\"Wang\"/></item></item>", xml);
    }

    @Test
    public void treeViewHelperKeepsNamesakesAndUsersWithoutUnit() throws Exception {
        TestData.sql("delete from tbl_unit");
        TestData.sql("insert into tbl_unit values ('U1', '', 'Head office')");
        TestData.sql("insert into tbl_unit values ('U2', 'U1', 'Finance')");
        TestData.left("delete from tbl_unit where unid in ('U1', 'U2')");
        TreeViewHelper helper = new TreeViewHelper();
        // Two users with the same name in one unit stay as two items, told apart only by their
        // unids P1 and P2.
        helper.addNode("U2", "Li", "P1", null);
        helper.addNode("U2", "Li", "P2", null);
        // A null unit is allowed. The expected XML places this user inside U1, after U2, not
        // directly under the empty outer item.
        helper.addNode(null, "Zhao", "P3", null);
        assertEquals("<item unid=\"\" value=\"\"><item unid=\"U1\" value=\"Head office\"><item unid=\"U2\" value=\"Finance\">"
            + "<item unid=\"P1\" value=\"Li\"/><item unid=\"P2\" value=\"Li\"/></item><item unid=\"P3\" value=\"Zhao\"/></item></item>",
            helper.getXml().replaceAll("\\s*\n\\s*", ""));
    }

    @Test
    public void viewConfigThatCannotBeReadIsReported() throws Exception {
        File cfg = new File(ResourceContext.newInstance().getResourceRoot(), "resourceviewcfg.xml");
        File moved = new File(cfg.getPath() + ".moved");
        // Asserting the rename makes sure the config really is gone; otherwise the expected
        // exception would test nothing.
        assertTrue(cfg.renameTo(moved));
        try {
            new ResourceViewDataFactory().produce("form");
            fail();
        } catch (NoResourceViewConfigException expected) {
        } finally {
            // Moves the config back even when produce unexpectedly succeeds. The result of the
            // rename is not checked here.
            moved.renameTo(cfg);
        }
    }

    /** The resource root's folder of a type, made empty. */
    static File emptyFolder(String type) {
        // The folder for a resource type sits directly under the resource root and is named after
        // the type.
        File dir = new File(ResourceContext.newInstance().getResourceRoot(), type);
        File[] old = dir.listFiles();
        // listFiles gives null when the folder does not exist yet, so the null check lets a first
        // run through. File.delete only removes files and empty subfolders.
        for (int i = 0; old != null && i < old.length; i++) {
            old[i].delete();
        }
        // Creates the folder when it was absent, so callers always get a folder that exists.
        dir.mkdirs();
        return dir;
    }

    @Test
    public void listViewDataListsTheTypesResources() throws Exception {
        TestData.sql("delete from RES_FORM");
        ResourceViewData empty = new ResourceViewDataFactory().produce("form");
        // With no form rows getHashMap gives null, while getHashMapXml still gives an empty maps
        // element carrying the type.
        assertNull(empty.getHashMap());
        assertEquals("<maps resourceType=\"form\">\n</maps>\n", empty.getHashMapXml());
        String[] ids = {TestData.unid(), TestData.unid()};
        // The expected entries and map are built in ascending unid order, which is the order the
        // view data is expected to list them in.
        Arrays.sort(ids);
        StringBuffer entries = new StringBuffer();
        StringBuffer maps = new StringBuffer();
        for (int i = 0; i < ids.length; i++) {
            Form f = new Form();
            f.setUnid(ids[i]);
            f.setName("f" + i);
            // The ampersand in the item id checks that entry values are escaped, as I&amp;0 in the
            // expected XML.
            f.setItemId("I&" + i);
            TestData.save(f);
            entries.append("<entry id=\"" + ids[i] + "\">\n\t<value>f" + i + "</value>\n\t<value>I&amp;" + i + "</value>\n</entry>\n");
            maps.append("<map unid=\"" + ids[i] + "\" caption=\"f" + i + "\"/>\n");
        }
        ResourceViewData data = new ResourceViewDataFactory().produce("form");
        // Each entry holds the form's name and item id, under the two columns taken from the view
        // configuration for forms.
        assertEquals("<views resourceType=\"form\">\n<columns>\n<column title=\"名称\"/>\n<column title=\"字段集\"/>\n"
            + "</columns>\n\n<entries>\n" + entries + "</entries>\n\n</views>\n", data.getXml().toString());
        // The map goes from each form's unid to its name, in unid order.
        assertEquals("[" + ids[0] + "=f0, " + ids[1] + "=f1]", data.getHashMap().entrySet().toString());
        assertEquals("<maps resourceType=\"form\">\n" + maps + "</maps>\n", data.getHashMapXml());
    }

    @Test
    public void singleViewDataShowsThePlatform() throws Exception {
        Platform pf = TestData.platform(false);
        String builder = pf.getViewQueryBuilderImpl();
        // Platform is a single resource. Its view XML is expected to be the platform's own XML,
        // and its map has the one key "platform" with the view query builder as its value.
        ResourceViewData data = new ResourceViewDataFactory().produce("platform");
        assertEquals(pf.getXml().toString(), data.getXml().toString());
        assertEquals(Collections.singletonMap("platform", builder), data.getHashMap());
        assertEquals("<maps resourceType=\"platform\">\n<map unid=\"platform\" caption=\"" + builder + "\"/>\n</maps>\n",
            data.getHashMapXml());
    }

    @Test
    public void listViewDataMapsEscapeTheCaption() throws Exception {
        TestData.sql("delete from RES_FORM");
        Form f = new Form();
        f.setUnid(TestData.unid());
        // Covers all four characters that need escaping in an attribute; the caption is expected
        // with &amp;, &lt;, &quot; and &gt;.
        f.setName("R&D <\"x\">");
        TestData.save(f);
        assertEquals("<maps resourceType=\"form\">\n<map unid=\"" + f.getUnid() + "\" caption=\"R&amp;D &lt;&quot;x&quot;&gt;\"/>\n</maps>\n",
            new ResourceViewDataFactory().produce("form").getHashMapXml());
    }

    @Test
    public void singleViewDataWithoutRecordOrCache() throws Exception {
        TestData.sql("delete from RES_PLATFORM");
        // Removes the platform from the cache as well as from the table, so produce finds it in
        // neither place.
        ResourceContext.newInstance().getResourceCache("platform").removeResourceById("platform");
        ResourceViewData data = new ResourceViewDataFactory().produce("platform");
        assertEquals("<maps resourceType=\"platform\">\n</maps>\n", data.getHashMapXml());
        // With no platform anywhere, the XML is empty and the maps element has no entries.
        assertEquals("", data.getXml().toString());
        // Changing the type after produce makes getHashMap throw, so the type is looked up when
        // getHashMap is called, not when the data is made.
        data.setResourceType("nosuch");
        try {
            data.getHashMap();
            fail();
        } catch (NoResourceException expected) {
        }
    }

    @Test
    public void fileViewerNamesTheTypesResourceFiles() throws Exception {
        File dir = emptyFolder("role");
        try {
            String id = TestData.unid();
            // Of these four entries only this one is expected back: the name with ".xml" removed.
            // The short name, the .txt file and the folder named like an xml file are all left
            // out.
            new File(dir, id + ".xml").createNewFile();
            new File(dir, "short.xml").createNewFile();
            new File(dir, TestData.unid() + ".txt").createNewFile();
            new File(dir, TestData.unid() + ".xml").mkdir();
            assertEquals(Arrays.asList(new String[] {id}), Arrays.asList(new FileViewer("role").getFileNames()));
        } finally {
            // Empties the folder again and then deletes the folder itself, which works only once
            // it is empty.
            emptyFolder("role").delete();
        }
        try {
            // A type with no resource folder makes getFileNames throw NoResourceException.
            new FileViewer("nosuch").getFileNames();
            fail();
        } catch (NoResourceException expected) {
        }
    }
}
