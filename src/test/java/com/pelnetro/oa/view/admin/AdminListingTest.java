/*
 * Checks the admin listings of views and applications and the per-user application menu. Setup
 * saves a form, three views (first, second, third) and four applications, plus category records
 * for s1 and s2. first is a deleted-type view on a1 with the form, b is restricted by a security
 * entry naming "nobody", and n is filed under "none". The listings come from
 * ResourceViewDataFactory, and their XML and maps are compared with the captions expected from the
 * unids. The menu comes from ApplicationViewData.getMenuXml.
 */
package com.pelnetro.oa.view.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.pelnetro.TestData;
import com.pelnetro.oa.form.Form;
import com.pelnetro.oa.portal.Appcat;
import com.pelnetro.oa.resource.admin.NoResourceException;
import com.pelnetro.oa.resource.admin.ResourceViewData;
import com.pelnetro.oa.resource.admin.ResourceViewDataFactory;
import com.pelnetro.oa.user.User;
import com.pelnetro.oa.view.AccessData;
import com.pelnetro.oa.view.View;

import java.util.Arrays;
import java.util.HashMap;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class AdminListingTest {
    /**
     * s1 and s2 identify categories; a1, b, n and a2 identify applications, and b is listed under
     * s1 + "x" and n under "none".
     */
    static String s1 = TestData.unid(), a1 = TestData.unid(), b = TestData.unid(), n = TestData.unid();
    static String s2 = TestData.unid(), a2 = TestData.unid();
    /**
     * c1 and sys are the captions the listings are expected to show for a1 and for category s1,
     * taken from the first characters of their unids.
     */
    static String c1 = "c" + a1.substring(0, 6), sys = "Sys" + s1.substring(0, 4), v1, v2, formName;

    @BeforeClass
    public static void data() throws Exception {
        TestData.platform(false);
        // The item table name comes from s1, so each run uses a new table.
        Form form = TestData.form(TestData.items("al" + s1.substring(0, 8).toLowerCase(), new String[] {"t"}));
        formName = form.getName();
        View v = new View();
        v.setUnid(TestData.unid());
        v.setName("first");
        v.setAppId(a1);
        // The deleted type gives first a different type label from second in the view listing.
        v.setViewType(View.VIEW_TYPE_DELETED);
        v.setFormIds(Arrays.asList(new String[] {form.getUnid()}));
        v1 = TestData.save(v).getUnid();
        v2 = AccessData.view("second", a1, null).getUnid();
        AccessData.app(a1, s1, null, new String[] {v1, v2}, new String[0]);
        // b's security entry names only "nobody", which keeps b out of the user's menu below.
        AccessData.app(b, s1 + "x", AccessData.security(1, new String[] {"nobody"}), new String[] {v1}, new String[0]);
        AccessData.app(n, "none", null, new String[] {v2}, new String[0]);
        AccessData.app(a2, s2, null, new String[] {AccessData.view("third", a2, null).getUnid()}, new String[0]);
        // Only s1 has a category record holding an application: a1. s2's has none.
        AccessData.appcats(s1, null, new Appcat[] {AccessData.cat(new String[] {a1}, new String[0])});
        AccessData.appcats(s2, null, new Appcat[0]);
    }

    @AfterClass
    public static void remove() throws Exception {
        TestData.remove();
    }

    @Test
    public void viewListingGroupsViewsByCategoryAndApplication() throws Exception {
        ResourceViewData vd = new ResourceViewDataFactory().produce("view");
        String xml = vd.getXml().toString();
        // a2's caption is not worked out here, so its prefix stops after "c".
        String app1 = "<entry id=\"" + a1 + "\" app=\"" + c1 + "\">\n", app2 = "<entry id=\"" + a2 + "\" app=\"c";
        int at1 = xml.indexOf(app1), at2 = xml.indexOf(app2);
        // Every entry tag ends with a newline, so a cut prefix cannot match a longer id.
        int cat1 = xml.indexOf("<entry id=\"" + s1 + "\" app=\"" + sys + "\">\n"), cat2 = xml.indexOf("<entry id=\"" + s2 + "\" app=\"Sys");
        // each application once, in its own category
        assertTrue(xml, at1 == xml.lastIndexOf(app1) && at2 == xml.lastIndexOf(app2) && cat1 >= 0 && cat2 >= 0
            && (cat1 < cat2 ? cat1 < at1 && at1 < cat2 && cat2 < at2 : cat2 < at2 && at2 < cat1 && cat1 < at1));
        String e1 = "<entry id=\"" + v1 + "\" app=\"" + c1 + "\">\n\t<value>first</value>\n\t<value>" + a1
            + "</value>\n\t<value>" + formName + "</value>\n\t<value>回收站</value>\n</entry>\n";
        String e2 = "<entry id=\"" + v2 + "\" app=\"" + c1 + "\">\n\t<value>second</value>\n\t<value>" + a1
            + "</value>\n\t<value></value>\n\t<value>普通视图</value>\n</entry>\n";
        // 18 is the length of "</entry>\n</entry>\n", so the cut ends right after a1's closing
        // tag.
        String got = xml.substring(at1, xml.indexOf("</entry>\n</entry>\n", at1) + 18);
        // The two views may come in either order inside a1's entry.
        assertTrue(got, got.equals(app1 + e1 + e2 + "</entry>\n") || got.equals(app1 + e2 + e1 + "</entry>\n"));
        assertEquals("first", vd.getHashMap().get(v1));
        assertTrue(vd.getHashMapXml().indexOf("<map unid=\"" + v2 + "\" caption=\"second\"/>\n") > 0);
    }

    @Test
    public void viewListingWithoutColumnsOrViews() throws Exception {
        ViewViewData bare = new ViewViewData();
        bare.setResourceType("view");
        // Without any list data loaded, the XML still opens with the views element and an entries
        // element.
        assertTrue(bare.getXml().toString().startsWith("<views resourceType=\"view\">\n\n<entries>\n"));
        ViewViewData none = new ViewViewData() {
            protected void getListData() {
                // as when no view is stored
            }
        };
        none.setResourceType("view");
        // Emptying getListData leaves the maps element without any entries.
        assertEquals("<maps resourceType=\"view\">\n</maps>\n", none.getHashMapXml());
    }

    @Test
    public void applicationListingByCategoryAndItsMap() throws Exception {
        ResourceViewData ad = new ResourceViewDataFactory().produce("application");
        String xml = ad.getXml().toString(), head = "<entry id=\"" + s1 + "\" caption=\"" + sys + "\">\n";
        int at = xml.indexOf(head);
        // Worked: a1's values are its name "n" plus six unid characters, its caption c1, its
        // category caption sys and the sort 1.
        assertEquals(head + "<entry id=\"" + a1 + "\" caption=\"" + c1 + "\">\n\t<value>n" + a1.substring(0, 6)
            + "</value>\n\t<value>" + c1 + "</value>\n\t<value>" + sys + "</value>\n\t<value>1</value>\n</entry>\n</entry>\n",
            xml.substring(at, xml.indexOf("</entry>\n</entry>\n", at) + 18));
        HashMap map = ad.getHashMap();
        assertEquals(c1, map.get(a1));
        assertEquals("c" + b.substring(0, 6), map.get(b));
        // The map holds b despite its security entry, but not n.
        assertTrue(!map.containsKey(n));
        assertTrue(ad.getHashMapXml().indexOf("<map unid=\"" + a1 + "\" caption=\"" + c1 + "\"/>\n") > 0);
    }

    @Test
    public void menuOfTheApplicationsTheUserMaySee() throws Exception {
        // shown lists a1, b and n, and hidden lists only b; in the expected menu only shown
        // remains, holding a1 alone.
        Appcat shown = AccessData.cat(new String[] {a1, b, n}, new String[0]);
        Appcat hidden = AccessData.cat(new String[] {b}, new String[0]);
        String menu = AccessData.appcats(TestData.unid(), null, new Appcat[] {shown, hidden}).getUnid();
        String closed = AccessData.appcats(TestData.unid(), null, new Appcat[] {hidden}).getUnid();
        User user = TestData.user("am" + TestData.unid());
        ApplicationViewData ad = (ApplicationViewData) new ResourceViewDataFactory().produce("application");
        assertEquals("<categories><category unid=\"" + shown.getUnid() + "\" name=\"cat\" caption=\"Cat\">"
            + "<application unid=\"" + a1 + "\" name=\"n" + a1.substring(0, 6) + "\" caption=\"" + c1 + "\" sort=\"1\"/>\n"
            + "</category></categories>", ad.getMenuXml(menu, user).toString());
        // A null user gives null rather than a menu.
        assertNull(ad.getMenuXml(menu, null));
        // Both a menu whose only category holds b and a never-saved unid must throw
        // NoResourceException.
        String[] refused = {closed, TestData.unid()};
        for (int i = 0; i < refused.length; i++) {
            try {
                new ApplicationViewData().getMenuXml(refused[i], user);
                fail(refused[i]);
            } catch (NoResourceException expected) {
            }
        }
    }
}
