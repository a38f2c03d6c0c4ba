/*
 * Tests paged view data, an application's overview and the portal's view fetcher, all over one
 * form with fields a and b and five documents of one user. Display rules and a column formula
 * shape every expected entry. Value a shows as 1, 2, three, 4+ and 5+, and b, which is x for odd
 * documents and y for even ones, is wrapped in square brackets. Each view is made fresh through
 * ViewFixture, and the expected XML is assembled by the entry and page helpers.
 */
package com.pelnetro.oa.view;

import static com.pelnetro.oa.view.ViewFixture.column;
import static com.pelnetro.oa.view.ViewFixture.ds;
import static com.pelnetro.oa.view.ViewFixture.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.pelnetro.TestData;
import com.pelnetro.oa.application.Application;
import com.pelnetro.oa.form.Form;
import com.pelnetro.oa.item.Items;
import com.pelnetro.oa.portal.Portlet;
import com.pelnetro.oa.portal.data.DataFetchException;
import com.pelnetro.oa.portal.data.DataFetcherResult;
import com.pelnetro.oa.session.Session;
import com.pelnetro.oa.view.application.Overview;
import com.pelnetro.oa.view.portal.ViewDataFetcher;

import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Pages of view data, the application's overview and the portal's view data. */
public class ViewDataTest {
    private static Session li;
    private static Form form;
    private static String cols;
    /**
     * d[i] holds the unid of document i for i from 1 to 5.
     */
    private static String[] d = new String[6];

    @BeforeClass
    public static void documents() throws Exception {
        TestData.platform(false);
        Items items = TestData.items("v16", new String[] {"a", "b"});
        form = TestData.form(items);
        li = ViewFixture.session("li");
        for (int i = 1; i <= 5; i++) {
            // Field a is the document number and field b alternates x and y, so the documents are
            // ordered by a and can be told apart by parity.
            d[i] = TestData.document(items, new String[] {"" + i, i % 2 == 1 ? "x" : "y"}, "li", "n");
        }
        String formula = ViewFixture.interaction(ViewFixture.Brackets.class, 1);
        // The view sorts ascending on a. The display rule shows 3 as "three" and 4 and 5 with a
        // trailing plus sign, and the formula from Brackets wraps b in square brackets.
        cols = column("udi_v16.a", "valueFormate=\"0,3,three;3,3,{value}+\"")
            + column("udi_v16.b", "viewColumnFormula=\"" + formula + "\"") + "<orderItem key=\"udi_v16.a\" order=\"asc\"/>";
    }

    @AfterClass
    public static void remove() throws Exception {
        TestData.remove();
    }

    private static View v16(String attrs, String body) throws Exception {
        // Each view gets its own random appId and the shared columns, followed by whatever body
        // the test adds.
        return view("formIds=\"" + form.getUnid() + "\" appId=\"" + TestData.unid() + "\" " + attrs, cols + body);
    }

    private static String entry(int doc, String a, String b) {
        // View data is laid out with CRLF line breaks, with each value on its own line.
        return "<entry id=\"" + d[doc] + "\">\r\n<value>\r\n" + a + "\r\n</value>\r\n<value>\r\n" + b + "\r\n</value>\r\n</entry>\r\n";
    }

    private static String page(View view, int current, int count, int total, int pages) {
        return "<page currentPageCount=\"" + current + "\" countPerPage=\"" + count + "\" totalCount=\"" + total
            + "\" pageCount=\"" + pages + "\" viewId=\"" + view.getUnid() + "\" />\r\n";
    }

    private static void contains(String xml, String part) {
        assertTrue(part + " in " + xml, xml.indexOf(part) >= 0);
    }

    private static String app(String[] viewIds) throws Exception {
        Application app = new Application();
        app.setUnid(TestData.unid());
        app.setViewIds(Arrays.asList(viewIds));
        return TestData.save(app).getUnid();
    }

    @Test
    public void secondPageGivesItsEntriesWithDisplayRulesAndFormulasApplied() throws Exception {
        View view = v16("name=\"v16\" alias=\"all\"", "");
        ViewPage vp = new ViewPage();
        vp.setCountPerPage(2);
        vp.setCurrentPageCount(2);
        String xml = ViewDataWrapper.getViewDataXml(view, vp, li).toString();
        assertTrue(xml.startsWith("<view unid=\"" + view.getUnid() + "\" name=\"v16\" alias=\"all\">\r\n<columns>\r\n"));
        // Five documents at two per page make three pages; page 2 holds documents 3 and 4.
        contains(xml, "</columns>\r\n" + page(view, 2, 2, 5, 3) + "<entries>\r\n" + entry(3, "three", "[x]")
            + entry(4, "4+", "[y]") + "</entries>\r\n</view>\r\n");
    }

    @Test
    public void customQueryAddsTheItemsLeftToTheUser() throws Exception {
        // With these two conditions only documents 4 and 5 are expected. The condition on b is
        // written back as an item element after the entries.
        View view = v16("", ds("udi_v16.b", 5, "", 0, 0, 0) + ds("udi_v16.a", 1, "4", 0, 0, 0));
        ViewPage vp = new ViewPage();
        vp.setCountPerPage(5);
        String xml = ViewDataWrapper.getCustomQueryViewDataXml(view, vp, li).toString();
        contains(xml, page(view, 1, 5, 2, 1) + "<entries>\r\n" + entry(4, "4+", "[y]") + entry(5, "5+", "[x]")
            + "</entries>\r\n<item name=\"udi_v16.b\" alias=\"null\" compare=\"5\" pname=\".b\" condition=\"\""
            + " conditionValue=\"\" />\n</view>");
    }

    @Test
    public void overviewShowsTheApplicationsViewsButSearchAndStatistics() throws Exception {
        View all = v16("alias=\"all\" countPerPage=\"3\"", "");
        View low = v16("alias=\"low\"", ds("udi_v16.a", 2, "2", 0, 0, 0));
        View search = v16("alias=\"search_a\"", "");
        View stats = v16("alias=\"statistics_a\"", "");
        // The view's own countPerPage of 3 applies: five documents over two pages, ending with
        // document 3.
        String one = Overview.getOverviewData(app(new String[] {all.getUnid()}), li).toString();
        assertTrue(one.startsWith("<overview app='"));
        contains(one, page(all, 1, 3, 5, 2) + "<entries>\r\n" + entry(1, "1", "[x]"));
        assertTrue(one.endsWith(entry(3, "three", "[x]") + "</entries>\r\n</view>\r\n</overview>"));
        String several = Overview.getOverviewData(app(new String[] {search.getUnid(), all.getUnid(), stats.getUnid(), low.getUnid()}), li)
            .toString();
        // Of four views only two appear, which shows that the search_ and statistics_ aliases are
        // left out of the overview.
        assertEquals(2, several.split("<view ").length - 1);
        contains(several, page(all, 1, 5, 5, 1));
        // The view with a condition on a holds only documents 1 and 2, and it is expected to close
        // the overview.
        contains(several, page(low, 1, 5, 2, 1) + "<entries>\r\n" + entry(1, "1", "[x]") + entry(2, "2", "[y]")
            + "</entries>\r\n</view>\r\n</overview>");
    }

    @Test
    public void portalGetsTheViewsFirstRows() throws Exception {
        View view = v16("", "");
        Portlet portlet = new Portlet();
        portlet.setValue(view.getUnid());
        // infoCount limits the portal to the first two rows in view order.
        portlet.setInfoCount(2);
        DataFetcherResult result = new ViewDataFetcher().fetch(portlet, li);
        assertEquals("xml", result.getDataType());
        String xml = result.getContent().toString();
        assertTrue(xml.startsWith("<application>" + view.getAppId() + "</application>\r\n<columns>\r\n<column name=\"udi_v16.a\""));
        assertTrue(xml.endsWith("</columns>\r\n<entries>\r\n" + entry(1, "1", "[x]") + entry(2, "2", "[y]") + "</entries>\r\n"));
        // A unid naming no view makes fetch throw DataFetchException.
        portlet.setValue(TestData.unid());
        try {
            new ViewDataFetcher().fetch(portlet, li);
            fail("no view, no data");
        } catch (DataFetchException e) {
            // expected
        }
    }
}
