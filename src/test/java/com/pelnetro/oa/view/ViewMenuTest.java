/*
 * Checks the category menu, application overview, view tree nodes and per-view document counts
 * against four documents whose values are known. One form with items a and b (table udi_v18) and
 * two views over it, "nested" and "plain", are built once by the @BeforeClass method and shared by
 * every test. Each test passes view unids and li's session to ViewMenu, Overview, ViewTreeNode or
 * ViewInfoCount and compares the XML, lists or maps they return. Menu XML is parsed with DOM and
 * flattened by tree(), so sibling order does not affect the checks.
 */
package com.pelnetro.oa.view;

import static com.pelnetro.oa.view.ViewFixture.column;
import static com.pelnetro.oa.view.ViewFixture.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.pelnetro.TestData;
import com.pelnetro.oa.application.Application;
import com.pelnetro.oa.form.Form;
import com.pelnetro.oa.item.Items;
import com.pelnetro.oa.session.Session;
import com.pelnetro.oa.view.application.Overview;
import com.pelnetro.oa.view.application.ViewMenu;
import com.pelnetro.oa.view.sqlbuilder.oracle.ViewInfoCount;
import com.pelnetro.webutil.TreeNode;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/** Category menus, the views' tree nodes and their document counts. */
public class ViewMenuTest {
    private static Session li;
    private static Form form;
    /**
     * Generated when the class loads and used as the appId of both views, of the Application in
     * the overview test and of the tree-node rows.
     */
    private static String app = TestData.unid();
    private static View nested;
    private static View plain;

    @BeforeClass
    public static void documents() throws Exception {
        TestData.platform(false);
        Items items = TestData.items("v18", new String[] {"a", "b"});
        form = TestData.form(items);
        li = ViewFixture.session("li");
        // Document 1's b value "p q" holds two values, so it shows up as both p and q in the menu
        // below.
        TestData.document(items, new String[] {"x", "p q"}, "li", "n");
        TestData.document(items, new String[] {"y", "p"}, "li", "n");
        TestData.document(items, new String[] {"x", "r"}, "li", "n");
        // Only this document is flagged "y", and it never appears in the results: nested counts 3
        // documents, and its menu has no z.
        TestData.document(items, new String[] {"z", "s"}, "li", "y");
        // Category levels come from viewCategory: level 0 is item a and level 1 is item b.
        nested = v18("nested", app, column("udi_v18.a", "viewCategory=\"0\"") + column("udi_v18.b", "viewCategory=\"1\""));
        // No category column, and one data source that keeps only the documents with a equal to y.
        plain = v18("plain", app, column("udi_v18.a", "") + ViewFixture.ds("udi_v18.a", 0, "y", 0, 0, 0));
    }

    @AfterClass
    public static void remove() throws Exception {
        TestData.remove();
    }

    private static View v18(String name, String appId, String body) throws Exception {
        return view("name=\"" + name + "\" appId=\"" + appId + "\" formIds=\"" + form.getUnid() + "\"", body);
    }

    /** An element's value and its children's, the children sorted: a menu's values come in no set order. */
    private static String tree(Node node) {
        // Elements are gathered recursively and sorted, so leaf x gives "x[]" and a view element
        // without a value attribute gives "" followed by the list, as in "[x[], y[]]".
        List children = new ArrayList();
        for (Node c = node.getFirstChild(); c != null; c = c.getNextSibling()) {
            if (c instanceof Element) {
                children.add(tree(c));
            }
        }
        Collections.sort(children);
        return ((Element) node).getAttribute("value") + children;
    }

    /** The menu's view elements. */
    private static NodeList menu(ViewMenu menu) throws Exception {
        // The menu XML is parsed from its string form; the view elements come back in document
        // order, so item(0) is the first unid passed to ViewMenu.
        return DocumentBuilderFactory.newInstance().newDocumentBuilder()
            .parse(new InputSource(new StringReader(menu.getXml().toString()))).getElementsByTagName("view");
    }

    @Test
    public void menuNestsTheDistinctValuesOfTheCategoryColumns() throws Exception {
        NodeList views = menu(new ViewMenu(Arrays.asList(nested.getUnid(), plain.getUnid()), li));
        Element first = (Element) views.item(0);
        Element second = (Element) views.item(1);
        assertEquals("nested", first.getAttribute("viewName"));
        // Worked: level 0 gives x and y from a. Level 1 lists p, q and r under both, even under y,
        // whose only document has b = p.
        assertEquals("[x[p[], q[], r[]], y[p[], q[], r[]]]", tree(first));
        assertEquals(plain.getUnid(), second.getAttribute("viewid"));
        // plain has no category column, so its view element gets no children.
        assertFalse(second.hasChildNodes());
    }

    @Test
    public void menuSkipsAViewNoLongerStored() throws Exception {
        // The middle unid is never saved; nested's tree is unchanged and plain is still found as
        // the third view element, so building goes on past the lookup that fails.
        NodeList views = menu(new ViewMenu(Arrays.asList(nested.getUnid(), TestData.unid(), plain.getUnid()), li));
        assertEquals("[x[p[], q[], r[]], y[p[], q[], r[]]]", tree(views.item(0)));
        assertEquals("plain", ((Element) views.item(2)).getAttribute("viewName"));
    }

    @Test
    public void overviewOfAnApplicationWithoutViewsToShowIsEmpty() throws Exception {
        Application a = new Application();
        a.setUnid(app);
        a.setViewIds(new ArrayList());
        assertEquals("<overview></overview>", Overview.getOverviewData(a, li).toString());
        // This view has an alias but no columns or forms, and the overview is still the empty
        // element.
        a.setViewIds(Arrays.asList(new String[] {view("alias=\"search_a\" appId=\"" + app + "\"", "").getUnid()}));
        assertEquals("<overview></overview>", Overview.getOverviewData(a, li).toString());
    }

    @Test
    public void currentViewsMenuIsPagedAndChosenValuesBecomeConditions() throws Exception {
        View single = v18("single", app, column("udi_v18.b", "viewCategory=\"0\""));
        List values = new ArrayList();
        for (int page = 1; page <= 2; page++) {
            ViewPage vp = new ViewPage();
            vp.setCountPerPage(2);
            // Two values per page; b has the three distinct values p, q and r, so page 1 holds
            // two, page 2 holds one, and getTotalCount gives 3 on both pages.
            vp.setCurrentPageCount(page);
            String list = tree(menu(new ViewMenu(Arrays.asList(single.getUnid()), li, single.getUnid(), vp)).item(0));
            // The view element has no value, so the string is "[p[], q[]]"; cutting off the outer
            // brackets and splitting on ", " yields the single entries.
            values.addAll(Arrays.asList(list.substring(1, list.length() - 1).split(", ")));
            assertEquals(page == 1 ? 2 : 1, list.split(", ").length);
            assertEquals(3, vp.getTotalCount());
        }
        Collections.sort(values);
        assertEquals("[p[], q[], r[]]", values.toString());

        // The clone takes the conditions, so the nested view shared with the other tests keeps
        // only its own state.
        View chosen = (View) nested.clone();
        // Worked: ",x,,r" split on "," gives x for category level 0 (item a) and r for level 1
        // (item b); the blank parts add no condition, hence two data sources.
        List conditions = new ViewMenu(Arrays.asList(nested.getUnid()), li).getViewMenuContidion(chosen, ",x,,r", ",");
        assertEquals(2, conditions.size());
        ViewDataSource a = (ViewDataSource) conditions.get(0);
        ViewDataSource b = (ViewDataSource) conditions.get(1);
        assertEquals(Arrays.asList(new String[] {"udi_v18.a", "5", "x", "udi_v18.b", "0", "r"}), Arrays.asList(new String[] {
            a.getItemName(), a.getCompare(), a.getCondition(), b.getItemName(), b.getCompare(), b.getCondition()}));
        String[][] rows = TestData.query(QueryBuilderFactory.getQueryBuilder(chosen, li).combineQuery().getQuery());
        // Row 0 is the header, so one document remains: document 3, with a = x and b = r, shown in
        // columns 1 and 2.
        assertEquals(2, rows.length);
        assertEquals(Arrays.asList(new String[] {"x", "r"}), Arrays.asList(rows[1]).subList(1, 3));
    }

    @Test
    public void treeNodesListAllViewsOrAnApplications() throws Exception {
        // Emptying RES_VIEW means the counts below see only the rows made in this test.
        TestData.sql("delete from RES_VIEW");
        View own = v18("own", app, "");
        v18("other", TestData.unid(), "");
        String bare = TestData.unid();
        // A bare row holding only unid and appId; TestData.left is given the statement that
        // removes it again.
        TestData.sql("insert into RES_VIEW(unid, appId) values ('" + bare + "', '" + app + "')");
        TestData.left("delete from RES_VIEW where unid='" + bare + "'");
        // Worked: the rows are own, other and bare. The list of all views has two nodes and the
        // list for app has one, so the bare row is never a node.
        assertEquals(2, new ViewTreeNode().getTreeNode().size());
        List nodes = new ViewTreeNode().getTreeNode(app);
        assertEquals(1, nodes.size());
        TreeNode node = (TreeNode) nodes.get(0);
        assertEquals(Arrays.asList(new Object[] {"own", own.getUnid(), Boolean.FALSE}),
            Arrays.asList(new Object[] {node.getText(), node.getId(), Boolean.valueOf(node.isHasChildren())}));
    }

    @Test
    public void infoCountsCountEachViewsDocuments() throws Exception {
        ViewInfoCount count = new ViewInfoCount(new String[] {nested.getUnid(), plain.getUnid()}, li);
        HashMap expected = new HashMap();
        // nested counts documents 1–3; plain counts only document 2, the one with a = y. The same
        // map is reused, and each pair of puts overwrites both keys for the next check.
        expected.put(nested.getUnid(), "3");
        expected.put(plain.getUnid(), "1");
        assertEquals(expected, count.getViewInfoCounts());
        expected.put(nested.getUnid(), app);
        expected.put(plain.getUnid(), app);
        assertEquals(expected, count.getViewApplicationMap());
        expected.put(nested.getUnid(), "nested");
        expected.put(plain.getUnid(), "plain");
        assertEquals(expected, count.getViewNameMap());
    }
}
