/*
 * Tests RequestAuthorizationCheck against fixtures built once in data(): four applications, an
 * open view and a closed view, and three application categories with fixed ids. They are all
 * removed again in remove(). Each test goes through check(), which builds a mock GET request whose
 * session holds a fresh Session for the given user and runs one of the two check methods. check()
 * returns the boolean, the session message and the request's "forword" attribute joined by "|".
 * Comparing that string checks a refusal's exact message and the page the user is sent to.
 */
package com.pelnetro.oa.view.authorization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.pelnetro.TestData;
import com.pelnetro.oa.portal.Appcat;
import com.pelnetro.oa.resource.ResourceContext;
import com.pelnetro.oa.session.Session;
import com.pelnetro.oa.user.User;
import com.pelnetro.oa.view.AccessData;

import java.util.HashMap;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

public class RequestAuthorizationCheckTest {
    static final String H = "http://localhost/lwoaapp";
    static User user = TestData.user("ra" + TestData.unid());
    /**
     * a holds both views, b is secured to "nobody", c holds only the closed view, and d holds the
     * closed view plus one extra unid in its last array. vOpen has no security and vClosed grants
     * only "nobody".
     */
    static String a = TestData.unid(), b = TestData.unid(), c = TestData.unid(), d = TestData.unid(), vOpen, vClosed;

    @BeforeClass
    public static void data() throws Exception {
        TestData.platform(false);
        String nobody = AccessData.security(1, new String[] {"nobody"});
        vOpen = AccessData.view("open", a, null).getUnid();
        vClosed = AccessData.view("closed", a, nobody).getUnid();
        AccessData.app(a, null, null, new String[] {vOpen, vClosed}, new String[0]);
        AccessData.app(b, null, nobody, new String[] {vOpen}, new String[0]);
        AccessData.app(c, null, null, new String[] {vClosed}, new String[0]);
        AccessData.app(d, null, null, new String[] {vClosed}, new String[] {TestData.unid()});
        // This level 3 security names only the test user and is attached only to the first
        // category, so a different user is refused with the category message seen in the second
        // test.
        String granted = AccessData.security(3, new String[] {user.getCommonName()});
        AccessData.appcats("6F19583ED5B547D400000B0000000000", granted,
            new Appcat[] {AccessData.cat(new String[] {a, b, c, d}, new String[] {TestData.unid()})});
        // This category has no security, but both its applications, b and c, are unreachable for
        // the user, which gives the supervise-path refusal expected in
        // superviseAndLeaderOfficeCategories.
        AccessData.appcats("03D624635389BBA956499E5C65FAB97B", null,
            new Appcat[] {AccessData.cat(new String[] {b, c}, new String[0])});
        AccessData.appcats("9E30EE04131F5021C60F284A3ADFE512", null,
            new Appcat[] {AccessData.cat(new String[] {a}, new String[0])});
        // Deletes the category row with this fixed id before any test runs, so its database
        // contents play no part in the results.
        TestData.sql("delete from RES_APPCAT where unid='6256E7FB3EC91398139B5800DA15A4A4'");
    }

    @AfterClass
    public static void remove() throws Exception {
        TestData.remove();
    }

    /** result, the session's message and the forword attribute; redirect "-" checks the request itself. */
    static String check(User u, String uri, String[] params, String redirect) {
        // The URI is split at '?': the path becomes the request URI and the rest becomes the query
        // string, e.g. "/lwoaapp/app.jsp?oid=x" gives "/lwoaapp/app.jsp" and "oid=x". Parameters
        // still have to be passed in params, because the loop below is what adds them to the
        // request.
        int q = uri.indexOf('?');
        MockHttpServletRequest req = new MockHttpServletRequest("GET", q < 0 ? uri : uri.substring(0, q));
        req.setQueryString(q < 0 ? null : uri.substring(q + 1));
        // params is a flat list of name/value pairs read two at a time, so an odd length throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < params.length; i += 2) {
            req.addParameter(params[i], params[i + 1]);
        }
        Session s = Session.newSession(u);
        // The message is cleared so that "null" in the result means the check set no message.
        s.setMessage(null);
        req.getSession().setAttribute("session", s);
        RequestAuthorizationCheck rac = new RequestAuthorizationCheck();
        // Only "-" selects checkRequestAuthorization; any other value, including null, is passed
        // as the redirect to checkRequestAuthority.
        boolean ok = "-".equals(redirect) ? rac.checkRequestAuthorization(req) : rac.checkRequestAuthority(req, redirect);
        return ok + "|" + s.getMessage() + "|" + req.getAttribute("forword");
    }

    @Test
    public void allowedToAnApplicationOfTheDefaultCategory() {
        assertEquals("true|null|null", check(user, "/lwoaapp/app.jsp", new String[] {"oid", a}, "-"));
    }

    @Test
    public void refusedWithTheMessageOnTheSession() {
        // A request with no "session" attribute is refused outright.
        assertFalse(new RequestAuthorizationCheck().checkRequestAuthorization(new MockHttpServletRequest("GET", "/lwoaapp/app.jsp")));
        User stranger = TestData.user("rs" + TestData.unid());
        assertEquals("false|" + stranger.getCommonName() + ":您没有访问“Sys6F19”的权限，请您与管理员联系！|null",
            check(stranger, "/lwoaapp/app.jsp", new String[0], "-"));
        assertEquals("false|" + user.getCommonName() + "：您没有访问“c" + b.substring(0, 6) + "”模块的权限，请与管理员联系！|"
            + H + "/index.jsp", check(user, "/lwoaapp/app.jsp", new String[] {"oid", b}, "-"));
        assertEquals("false|" + user.getCommonName() + "：您对“c" + c.substring(0, 6) + "”模块的所有视图无访问权限，请与管理员联系！|"
            + H + "/index.jsp", check(user, "/lwoaapp/app.jsp", new String[] {"oid", c}, "-"));
        // The same result is expected whether the closed view is reached through a redirect or
        // requested directly. In both cases "forword" points back to the application page with
        // oid=a.
        String closed = "false|" + user.getCommonName() + ":您没有访问”closed“视图的权限,请与管理员联系！|" + H + "/app.jsp?oid=" + a;
        assertEquals(closed, check(user, "/lwoaapp/login.do", new String[0], "/app.jsp?oid=" + a + "&sid=" + vClosed));
        assertEquals(closed, check(user, "/lwoaapp/app.jsp?oid=" + a + "&sid=" + vClosed, new String[] {"oid", a, "sid", vClosed}, "-"));
    }

    @Test
    public void superviseAndLeaderOfficeCategories() {
        assertEquals("false|" + user.getCommonName() + ":您对“Sys03D6”系统的应用模块都没有访问权限，请您与管理员联系！|null",
            check(user, "/lwoaapp/supervise/list.jsp", new String[0], "-"));
        assertEquals("true|null|null", check(user, "/lwoaapp/leaderOffice/index.jsp", new String[0], "-"));
        String none = "false|对不起，应用系统对象为空，请您与管理员联系！|null";
        assertEquals(none, check(user, "/lwoaapp/leaderOffice/admin.jsp", new String[0], "-"));
        assertEquals(none, check(user, "/lwoaapp/leaderOffice/document.jsp", new String[] {"verb", "newDocument"}, "-"));
    }

    @Test
    public void checkRequestAuthorityChecksTheRedirectUnderTheApplicationsRoot() {
        // A redirect relative to the root, an absolute one under H, and a null redirect all pass
        // for an allowed application.
        assertEquals("true|null|null", check(user, "/lwoaapp/login.do", new String[0], "/app.jsp?oid=" + a + "&sid=" + vOpen));
        assertEquals("true|null|null", check(user, "/lwoaapp/login.do", new String[0], H + "/app.jsp?oid=" + a));
        assertEquals("true|null|null", check(user, "/lwoaapp/login.do", new String[0], null));
        assertEquals("false|" + user.getCommonName() + ":您对“Sys03D6”系统的应用模块都没有访问权限，请您与管理员联系！|null",
            check(user, "/lwoaapp/login.do", new String[0], "/supervise/list.jsp"));
    }

    @Test
    public void categoryByThePathNotByTheQueryString() {
        // "from=supervise" in the query string must not switch the category; only the path decides
        // it.
        assertEquals("true|null|null", check(user, "/lwoaapp/app.jsp?oid=" + a + "&from=supervise", new String[] {"oid", a}, "-"));
        assertEquals("true|null|null", check(user, "/lwoaapp/login.do", new String[0], "/app.jsp?oid=" + a + "&from=supervise"));
    }

    @Test
    public void refusedWhenTheApplicationOrViewCannotBeLoaded() {
        // This is the shared cache map, so removing a type's entry makes loading resources of that
        // type fail for the check.
        HashMap caches = ResourceContext.newInstance().getAllResourceCache();
        String[] types = {"application", "view"}, uris = {"/lwoaapp/app.jsp", "/lwoaapp/app.jsp?oid=" + d + "&sid=" + vClosed};
        // In round 0 the application cache is removed and plain app.jsp is checked; in round 1 the
        // view cache is removed and the closed view of d is checked. Both must give false with no
        // message and no "forword".
        for (int i = 0; i < 2; i++) {
            Object cache = caches.remove(types[i]);
            try {
                assertEquals(types[i], "false|null|null", check(user, uris[i], new String[] {"oid", d, "sid", vClosed}, "-"));
            } finally {
                // The cache is put back in finally so a failed assertion does not leave later
                // tests without it.
                caches.put(types[i], cache);
            }
        }
    }
}
