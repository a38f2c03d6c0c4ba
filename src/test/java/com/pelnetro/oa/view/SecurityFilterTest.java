/*
 * Tests that SecurityFilter returns, for a user, the securities granting that user level 0 or
 * level 4. Grants at other levels leave a security out.
 */
package com.pelnetro.oa.view;

import static org.junit.Assert.assertEquals;

import com.pelnetro.TestData;

import java.util.Collections;

import org.junit.AfterClass;
import org.junit.Test;

public class SecurityFilterTest {

    @AfterClass
    public static void remove() throws Exception {
        TestData.remove();
    }

    @Test
    public void securitiesGrantingLevel0Or4() throws Exception {
        TestData.tables();
        // The prefixes plus a fresh unid make each common name unique, so earlier grants cannot
        // match.
        String a = "sf0" + TestData.unid(), b = "sf4" + TestData.unid(), c = "sf" + TestData.unid();
        String s0 = AccessData.security(0, new String[] {a});
        String s4 = AccessData.security(4, new String[] {b});
        // All three users get level 2 here. The expected lists show that this grant never adds a
        // security.
        AccessData.security(2, new String[] {a, b, c});
        assertEquals(Collections.singletonList(s0), new SecurityFilter(TestData.user(a)).getSecurityIdList());
        assertEquals(Collections.singletonList(s4), new SecurityFilter(TestData.user(b)).getSecurityIdList());
        assertEquals(Collections.EMPTY_LIST, new SecurityFilter(TestData.user(c)).getSecurityIdList());
    }
}
