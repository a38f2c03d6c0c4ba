/*
 * Runs the Oracle and MySQL paging rewrites on a fixed query over five seeded documents. Each test
 * fetches pages 1 and 2 at two rows per page. The Oracle SQL adds a row-number column before the
 * data, and the MySQL SQL returns the data columns alone.
 */
package com.pelnetro.oa.view;

import static org.junit.Assert.assertEquals;

import com.pelnetro.TestData;
import com.pelnetro.oa.view.sqlbuilder.oracle.OraclePageOptimize;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class PageOptimizeTest {
    /**
     * Ordering by unid fixes the rows as PAGE1 to PAGE5, so each page's contents are known.
     */
    private static final String SQL = "select unid from tbl_doc where unid like 'PAGE%' order by unid";

    @BeforeClass
    public static void documents() throws Exception {
        TestData.tables();
        for (int i = 1; i <= 5; i++) {
            TestData.sql("insert into tbl_doc(unid, delete_flag) values ('PAGE" + i + "', 'n')");
        }
    }

    @AfterClass
    public static void cleanUp() throws Exception {
        TestData.sql("delete from tbl_doc where unid like 'PAGE%'");
    }

    private static String[][] page(PageOptimize po, int number) throws Exception {
        ViewPage page = new ViewPage();
        page.setCountPerPage(2);
        page.setCurrentPageCount(number);
        // Page numbers start at 1, and each query result starts with a header row.
        return TestData.query(po.getOptimizeSQLString(page, SQL));
    }

    @Test
    public void oraclePagesNumberTheirRows() throws Exception {
        String[][] first = page(new OraclePageOptimize(), 1);
        String[][] second = page(new OraclePageOptimize(), 2);
        // Three rows: the header plus the two rows of the page.
        assertEquals(3, first.length);
        // The row number counts across the whole result, so page 2 starts at 3, not 1.
        assertEquals("1", first[1][0]);
        assertEquals("PAGE1", first[1][1]);
        assertEquals("PAGE2", first[2][1]);
        assertEquals(3, second.length);
        assertEquals("3", second[1][0]);
        assertEquals("PAGE3", second[1][1]);
        assertEquals("PAGE4", second[2][1]);
    }

    @Test
    public void mySqlPagesStartAtTheirOffset() throws Exception {
        String[][] first = page(new MySQLPageOptimize(), 1);
        String[][] second = page(new MySQLPageOptimize(), 2);
        assertEquals(3, first.length);
        // No row-number column here: the unid is the first column, and page 2 starts at the third
        // document.
        assertEquals("PAGE1", first[1][0]);
        assertEquals("PAGE2", first[2][0]);
        assertEquals(3, second.length);
        assertEquals("PAGE3", second[1][0]);
        assertEquals("PAGE4", second[2][0]);
    }
}
