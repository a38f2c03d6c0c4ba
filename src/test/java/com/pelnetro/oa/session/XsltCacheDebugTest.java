/*
 * In debug mode XsltCache builds a new transformer on each call and reads a stylesheet given by
 * path again. A path whose file is gone then gives null rather than a stored copy.
 */
package com.pelnetro.oa.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import com.pelnetro.TestData;

import java.io.File;

import javax.xml.transform.Transformer;

import org.junit.AfterClass;
import org.junit.Test;

/** XsltCache reads the platform's debug mode once, when first made: a JVM of its own. */
public class XsltCacheDebugTest {

    @AfterClass
    public static void remove() throws Exception {
        TestData.remove();
    }

    @Test
    public void debugModeMakesEveryTransformerAnew() throws Exception {
        // Must run before the first getXsltCache, because the cache reads debug mode only when it
        // is made.
        TestData.platform(true);
        XsltCache cache = Session.getXsltCache();
        Transformer t = cache.getTransformer("resourceview.xsl");
        assertNotSame(t, cache.getTransformer("resourceview.xsl"));
        assertEquals("<table><tr><th>Name</th></tr><tr id=\"U1\"><td>Li</td></tr></table>", SessionTest.transform(t));
        File copy = SessionTest.copy();
        cache.getTransformer(copy.getPath());
        copy.delete();
        // Unlike the non-debug case in SessionTest, the deleted file is read again and nothing is
        // returned.
        assertNull(cache.getTransformer(copy.getPath()));
    }
}
