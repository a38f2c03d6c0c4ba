/*
 * Tests the per-user Session registry and the XSLT cache that the Session class hands out.
 * Sessions are keyed by user unid and listed in getUsers until the HTTP session holding them is
 * invalidated. The XSLT cache loads stylesheets by bare name or by file path, keeps them, and
 * gives each caller a new Transformer. The platform is set up with debug off, which the cache
 * reads when it is first made.
 */
package com.pelnetro.oa.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import com.pelnetro.TestData;
import com.pelnetro.oa.user.User;

import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.xml.transform.Transformer;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

public class SessionTest {
    /**
     * A minimal views document; resourceview.xsl is expected to turn it into a one-row HTML table.
     */
    static final String VIEWS = "<views><columns><column title=\"Name\"/></columns>"
        + "<entries><entry id=\"U1\"><value>Li</value></entry></entries></views>";

    @BeforeClass
    public static void platform() throws Exception {
        TestData.platform(false);
    }

    @AfterClass
    public static void remove() throws Exception {
        TestData.remove();
    }

    static String transform(Transformer t) throws Exception {
        StringWriter out = new StringWriter();
        t.transform(new StreamSource(new StringReader(VIEWS)), new StreamResult(out));
        // Removes the whitespace between tags so that the output compares regardless of
        // indentation.
        return out.toString().replaceAll(">\\s+<", "><").trim();
    }

    /** A copy of resourceview.xsl that a test may delete. */
    static File copy() throws Exception {
        File copy = File.createTempFile("view", ".xsl");
        // The path is relative to the working directory, so the tests must run from the project
        // root.
        Files.copy(new File("src/main/resource/xsl/resourceview.xsl").toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return copy;
    }

    @Test
    public void sessionPerUserLogsInAndOutWithTheHttpSession() throws Exception {
        User li = TestData.user("Li");
        Session session = Session.newSession(li);
        User again = TestData.user("Li");
        again.setUnid(li.getUnid());
        // A different User object with the same unid gets the same Session, while a user with a
        // new unid gets a new one.
        assertSame(session, Session.newSession(again));
        assertNotSame(session, Session.newSession(TestData.user("Li")));
        assertEquals("Li", Session.getUsers().get(li.getUnid()));

        MockHttpSession http = new MockHttpSession();
        http.setAttribute("session", session);
        assertEquals("Li", Session.getUsers().get(li.getUnid()));
        // Invalidating the HTTP session that holds the Session removes the user from getUsers, and
        // a later newSession builds a new Session.
        http.invalidate();
        assertFalse(Session.getUsers().containsKey(li.getUnid()));
        Session next = Session.newSession(li);
        assertNotSame(session, next);
        assertEquals("Li", Session.getUsers().get(li.getUnid()));
    }

    @Test
    public void xsltCacheKeepsStylesheetsByPathAndByNameAndGivesEachCallerATransformer() throws Exception {
        XsltCache cache = Session.getXsltCache();
        Transformer byName = cache.getTransformer("resourceview.xsl");
        assertEquals("<table><tr><th>Name</th></tr><tr id=\"U1\"><td>Li</td></tr></table>", transform(byName));
        // Each call returns a new Transformer, so callers never share one, even though the
        // stylesheet is loaded only once.
        assertNotSame(byName, cache.getTransformer("resourceview.xsl"));

        File copy = copy();
        Transformer byPath = cache.getTransformer(copy.getPath());
        assertNotSame(byName, byPath);
        assertEquals(transform(byName), transform(byPath));
        copy.delete();
        // After the file is deleted the same path still works, showing that the stylesheet was
        // kept under its path.
        assertEquals(transform(byName), transform(cache.getTransformer(copy.getPath())));
    }
}
