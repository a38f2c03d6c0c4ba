/*
 * Tests ViewAuthorizationCheck, AppAuthorizationCheck and ListFilter against four views. One view
 * has no security, one is granted to the user at level 1, one is granted at level 2 to a boss
 * user, and one is granted only to "nobody". The boss gets a tbl_user row naming the test user,
 * and that row is what the expected access to the boss view rests on. All fixtures are built once
 * before the tests and removed afterwards.
 */
package com.pelnetro.oa.view.authorization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.pelnetro.TestData;
import com.pelnetro.oa.application.Application;
import com.pelnetro.oa.application.authorization.AppAuthorizationCheck;
import com.pelnetro.oa.authorization.AuthorizationCheck;
import com.pelnetro.oa.portal.Appcat;
import com.pelnetro.oa.resource.ResourceHelper;
import com.pelnetro.oa.user.User;
import com.pelnetro.oa.view.AccessData;
import com.pelnetro.oa.view.View;

import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class ViewAccessTest {
    static User user = TestData.user("va" + TestData.unid());
    static User boss = TestData.user("vb" + TestData.unid());
    static String open, mine, boss1, closed;

    @BeforeClass
    public static void data() throws Exception {
        TestData.platform(false);
        // The third column holds the test user's unid, linking the boss row to the user;
        // check(boss1) is expected to be true because of this link.
        TestData.sql("insert into tbl_user values ('" + boss.getUnid() + "', '" + boss.getCommonName() + "', '"
            + user.getUnid() + "')");
        TestData.left("delete from tbl_user where unid='" + boss.getUnid() + "'");
        open = AccessData.view("open", null, null).getUnid();
        mine = AccessData.view("mine", null, AccessData.security(1, new String[] {user.getCommonName()})).getUnid();
        boss1 = AccessData.view("boss", null, AccessData.security(2, new String[] {boss.getCommonName()})).getUnid();
        closed = AccessData.view("closed", null, AccessData.security(1, new String[] {"nobody"})).getUnid();
    }

    @AfterClass
    public static void remove() throws Exception {
        TestData.remove();
    }

    static boolean check(String viewId) throws Exception {
        // Loads the view by unid as a "view" resource and checks it for the shared user.
        return new ViewAuthorizationCheck().checkAuthorization((View) ResourceHelper.getResource(viewId, "view"), user);
    }

    @Test
    public void viewAllowedWithoutSecurityWhenGrantedAndThroughTheUsersAgent() throws Exception {
        assertEquals("true true true false", check(open) + " " + check(mine) + " " + check(boss1) + " " + check(closed));
    }

    @Test
    public void listFilterKeepsWhatTheUserMayReach() throws Exception {
        String a = TestData.unid(), b = TestData.unid(), c = TestData.unid(), d = TestData.unid();
        String i1 = TestData.unid(), i2 = TestData.unid();
        // Application a holds the open and closed views, b is secured to "nobody", c holds only
        // the closed view plus the entry "short", and d holds no views and one entry i1.
        AccessData.app(a, "none", null, new String[] {open, closed}, new String[0]);
        AccessData.app(b, "none", AccessData.security(1, new String[] {"nobody"}), new String[] {open}, new String[0]);
        AccessData.app(c, "none", null, new String[] {closed}, new String[] {"short"});
        AccessData.app(d, "none", null, new String[0], new String[] {i1});
        ListFilter lf = new ListFilter();
        // b is dropped as secured and "short" is dropped as no application; the rest keep their
        // input order. A null user gives null rather than an empty list.
        assertEquals(Arrays.asList(new String[] {a, c, d}), lf.getAppFilter(Arrays.asList(new String[] {a, b, c, d, "short"}), user));
        assertNull(lf.getAppFilter(Arrays.asList(new String[] {a}), null));
        // The closed view, an unknown unid and "x" are all dropped, and the input order of the
        // rest is kept.
        assertEquals(Arrays.asList(new String[] {open, boss1}),
            lf.getViewFilter(Arrays.asList(new String[] {open, closed, boss1, TestData.unid(), "x"}), user));
        assertEquals(Arrays.asList(new String[] {open}), lf.getAllViewByAppId(a, user));
        // Unlike getAppFilter, this filter also drops c, whose only view is closed, while d with
        // no views stays.
        assertEquals(Arrays.asList(new String[] {a, d}), lf.getAppFilterOfView(Arrays.asList(new String[] {a, b, c, d}), user));

        Appcat cat1 = AccessData.cat(new String[] {a, b, c}, new String[] {i2, "x"});
        Appcat cat2 = AccessData.cat(new String[] {c}, new String[0]);
        Appcat cat3 = AccessData.cat(new String[] {b}, new String[] {i1});
        String cats = AccessData.appcats(TestData.unid(), null, new Appcat[] {cat1, cat2, cat3}).getUnid();
        // The expected list is a, then i2 from cat1's second array, then i1 from cat3. b, c and
        // "x" do not appear.
        assertEquals(Arrays.asList(new String[] {a, i2, i1}), lf.getAllAppByAppcats(cats, user));
        List reached = lf.getAppcatsFilterOfApp(Arrays.asList(new Appcat[] {cat1, cat2, cat3}), user);
        // cat2, which holds only application c, is dropped, while cat1 and cat3 are kept in their
        // order.
        assertEquals(Arrays.asList(new Appcat[] {cat1, cat3}), reached);
    }

    @Test
    public void securedRefusedWithoutUserOrWhenItsSecurityIsMissing() throws Exception {
        // gone carries a random security id with no stored security behind it.
        View granted = (View) ResourceHelper.getResource(mine, "view"), gone = new View();
        gone.setSecurityId(TestData.unid());
        Application app = new Application(), appGone = new Application();
        app.setSecurityId(granted.getSecurityId());
        appGone.setSecurityId(gone.getSecurityId());
        AuthorizationCheck ac = new AppAuthorizationCheck(), vc = new ViewAuthorizationCheck();
        // In order: app granted to the user, app with null user, view with null user, app with
        // missing security, view with missing security.
        assertEquals("true false false false false", ac.checkAuthorization(app, user) + " " + ac.checkAuthorization(app, null)
            + " " + vc.checkAuthorization(granted, null) + " " + ac.checkAuthorization(appGone, user) + " " + vc.checkAuthorization(gone, user));
    }
}
