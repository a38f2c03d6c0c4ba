/*
 * Tests looking up and caching resources through ResourceContext, ResourceHelper and
 * ResourceCache, and writing rows through XmlResourceDAO and ResourceWrapper. It checks the errors
 * raised for unknown types, blank or unknown unids and missing configuration, and how XmlResponse
 * wraps its content. Rows are saved through TestData or the DAO and then read back with plain SQL.
 * TestData.query's first row is taken as a header, so a row count of 1 means the selected row is
 * gone.
 */
package com.pelnetro.oa.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.pelnetro.TestData;
import com.pelnetro.oa.authorization.Security;
import com.pelnetro.oa.doctype.Doctype;
import com.pelnetro.oa.form.Form;
import com.pelnetro.oa.platform.Platform;
import com.pelnetro.oa.resource.admin.NoResourceViewConfigException;
import com.pelnetro.oa.resource.admin.ResourceViewDataFactory;
import com.pelnetro.oa.resource.dao.DAOException;
import com.pelnetro.oa.resource.dao.XmlResourceDAO;
import com.pelnetro.oa.resource.interaction.InteractionException;
import com.pelnetro.oa.resource.web.XmlResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class ResourceTest {

    @BeforeClass
    public static void tables() throws Exception {
        TestData.tables();
    }

    @AfterClass
    public static void remove() throws Exception {
        TestData.remove();
    }

    /**
     * Splits space-separated names into a mutable list, so it compares equal, in order, to a list
     * of cache keys.
     */
    static List ids(String s) {
        return new ArrayList(Arrays.asList(s.split(" ")));
    }

    @Test
    public void contextCachesEachTypeMemoryCachedOrNot() throws Exception {
        // ArrayList equality checks order, so the context is expected to hold exactly these eleven
        // types, in this order.
        assertEquals(ids("interaction view platform application appcat form item security role doctype dictionary"),
            new ArrayList(ResourceContext.newInstance().getAllResourceCache().keySet()));
        Doctype d = new Doctype();
        d.setUnid(TestData.unid());
        d.setName("memo");
        TestData.save(d);
        Doctype first = (Doctype) ResourceHelper.getResource(d.getUnid(), "doctype");
        assertEquals("memo", first.getName());
        // The same instance from both lookups shows that doctypes are kept in memory.
        assertSame(first, ResourceHelper.getResourceNoException(d.getUnid(), "doctype"));
        d.setName("letter");
        new XmlResourceDAO().update(d);
        ResourceCache cache = ResourceHelper.getResourceCache("doctype");
        // The DAO update changed the row but not the cache, which still hands out the first
        // instance.
        assertSame(first, cache.getResource(d.getUnid()));
        // reloadResource stores the given object itself, so the next lookup returns d.
        cache.reloadResource(d);
        assertSame(d, cache.getResource(d.getUnid()));
        cache.removeResource(d);
        // After removeResource the cache reads the row again, giving a new object with the updated
        // name "letter".
        Doctype read = (Doctype) cache.getResource(d.getUnid());
        assertNotSame(d, read);
        assertEquals("letter", read.getName());
        // An unknown unid gives null, not an exception.
        assertNull(ResourceHelper.getResource(TestData.unid(), "doctype"));
        // The unknown second unid is skipped, so the list holds only the one resource that was
        // found.
        assertEquals(Arrays.asList(new Object[] {read}),
            ResourceHelper.getResources(new String[] {d.getUnid(), TestData.unid()}, "doctype"));

        Security s = new Security();
        s.setUnid(TestData.unid());
        s.addGrant(1, "li");
        TestData.save(s);
        Resource once = ResourceHelper.getResource(s.getUnid(), "security");
        // Securities are not kept in memory: each lookup builds a new object, which is why the
        // update below is seen at once.
        assertNotSame(once, ResourceHelper.getResource(s.getUnid(), "security"));
        s.addGrant(2, "wang");
        new XmlResourceDAO().update(s);
        assertTrue(((Security) ResourceHelper.getResource(s.getUnid(), "security")).isGranted("wang", 2));
    }

    @Test
    public void daoAndWrapperWriteTheTypesRows() throws Exception {
        Form f = new Form();
        f.setUnid(TestData.unid());
        f.setItemId("I1");
        String select = "select unid, name, itemId, content from RES_FORM where unid='" + f.getUnid() + "'";
        XmlResourceDAO dao = new XmlResourceDAO();
        String[] names = {"leave", "travel"};
        for (int i = 0; i < names.length; i++) {
            f.setName(names[i]);
            if (i == 0) {
                dao.save(f);
            } else {
                dao.update(f);
            }
            // The content column holds the resource XML with the DAO's header added; the other
            // columns mirror the form's fields. The first pass tests save and the second tests
            // update.
            assertEquals(Arrays.asList(new String[] {f.getUnid(), names[i], "I1", dao.addXmlHeader(f.getXml().toString())}),
                Arrays.asList(TestData.query(select)[1]));
        }
        dao.remove(f);
        assertEquals(1, TestData.query(select).length);
        dao.save(f);
        // Saved again so that removing through the wrapper can be shown to delete the row as well.
        ResourceWrapper.newInstance("form").removeResource("form", f.getUnid());
        assertEquals(1, TestData.query(select).length);

        Platform pf = TestData.platform(false);
        pf.setTableInfo("T");
        dao.update(pf);
        String[][] rows = TestData.query("select content from RES_PLATFORM");
        // The platform table is expected to hold one row, whose content is the updated platform
        // XML with the header added.
        assertEquals(Arrays.asList(new String[] {dao.addXmlHeader(pf.getXml().toString())}), Arrays.asList(rows[1]));
        assertEquals(2, rows.length);
        dao.remove(pf);
        assertEquals(1, TestData.query("select content from RES_PLATFORM").length);
    }

    @Test
    public void errorPaths() throws Exception {
        try {
            // getResource throws for an unknown type, while getResourceNoException and
            // getResourceCache give null instead.
            ResourceHelper.getResource("x", "nosuch");
            fail();
        } catch (ResourceException expected) {
        }
        assertNull(ResourceHelper.getResourceNoException("x", "nosuch"));
        assertNull(ResourceHelper.getResourceCache("nosuch"));
        try {
            ResourceWrapper.newInstance("nosuch");
            fail();
        } catch (InteractionException expected) {
        }
        // An empty unid and a unid that was never saved are each expected to be rejected with
        // InteractionException.
        String[] unids = {"", TestData.unid()};
        for (int i = 0; i < unids.length; i++) {
            try {
                ResourceWrapper.newInstance("form").removeResource("form", unids[i]);
                fail(unids[i]);
            } catch (InteractionException expected) {
            }
        }
        try {
            new ResourceViewDataFactory().produce("nosuch");
            fail();
        } catch (NoResourceViewConfigException expected) {
        }
        Doctype d = new Doctype();
        // A doctype relabelled as a dictionary; both save and update through the DAO are expected
        // to throw DAOException.
        d.setType("dictionary");
        try {
            new XmlResourceDAO().save(d);
            fail("no view configuration");
        } catch (DAOException expected) {
        }
        try {
            new XmlResourceDAO().update(d);
            fail("no view configuration");
        } catch (DAOException expected) {
        }
    }

    @Test
    public void xmlResponseWrapsItsContent() {
        XmlResponse r = new XmlResponse(true, "<ok/>");
        // toString puts a gb2312 XML declaration in front of the response element and ends with
        // CRLF.
        assertEquals("<?xml version=\"1.0\" encoding=\"gb2312\"?><response result=\"true\"><ok/></response>\r\n",
            r.toString());
        r.setResult(false);
        // Null content gives an empty response element; getXmlWithoutXmlHead leaves out the
        // declaration.
        r.setContent(null);
        assertEquals("<response result=\"false\"></response>\r\n", r.getXmlWithoutXmlHead().toString());
    }
}
