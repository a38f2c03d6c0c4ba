/*
 * Builds SQL for views through QueryBuilderFactory, runs it with TestData.query, and checks which
 * documents each view type and data-source setup returns. Setup makes one form with items a, b and
 * sys_doctype (table udi_v15) and a "memo" doctype. It also adds an application listing that
 * doctype, seven documents from li and wang, permission rows and a small table vt15. Every query
 * is built for li's session, and docs() maps each result row's first column back to its index in
 * d, so expected lists read as d-numbers. The shared statics are filled once before all tests, and
 * TestData.remove runs after them.
 */
package com.pelnetro.oa.view;

import static com.pelnetro.oa.view.ViewFixture.column;
import static com.pelnetro.oa.view.ViewFixture.ds;
import static com.pelnetro.oa.view.ViewFixture.view;
import static org.junit.Assert.assertEquals;

import com.pelnetro.TestData;
import com.pelnetro.oa.application.Application;
import com.pelnetro.oa.doctype.Doctype;
import com.pelnetro.oa.form.Form;
import com.pelnetro.oa.item.Items;
import com.pelnetro.oa.session.Session;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** A view's SQL from QueryBuilderFactory, run on the stand-in database. */
public class ViewQueryTest {
    /**
     * Two plain columns used by most views, so rows hold the document id followed by a and b.
     */
    private static final String COLS = column("udi_v15.a", "") + column("udi_v15.b", "");
    private static Session li;
    private static Form form;
    private static String app;
    /**
     * Index 0 stays empty so d1–d7 match their indexes; a returned id not in the array would show
     * up as "d-1".
     */
    private static String[] d = new String[8];

    @BeforeClass
    public static void documents() throws Exception {
        TestData.platform(false);
        Items items = TestData.items("v15", new String[] {"a", "b", "sys_doctype"});
        form = TestData.form(items);
        Doctype memo = new Doctype();
        memo.setUnid(TestData.unid());
        memo.setName("memo");
        TestData.save(memo);
        Application a = new Application();
        a.setUnid(TestData.unid());
        a.setName("v15");
        a.setDoctypeIds(Arrays.asList(new String[] {memo.getUnid()}));
        app = TestData.save(a).getUnid();
        li = ViewFixture.session("li");
        // Values are a, b and doctype, then the owner and a flag: d5–d7 are flagged "y", d6 has
        // doctype note, and d2 and d7 belong to wang.
        d[1] = TestData.document(items, new String[] {"x", "p", "memo"}, "li", "n");
        d[2] = TestData.document(items, new String[] {"x", "q", "memo"}, "wang", "n");
        d[3] = TestData.document(items, new String[] {"y", "p", "memo"}, "li", "n");
        d[4] = TestData.document(items, new String[] {"x", "r", "memo"}, "li", "n");
        d[5] = TestData.document(items, new String[] {"x", "p", "memo"}, "li", "y");
        d[6] = TestData.document(items, new String[] {"x", "p", "note"}, "li", "y");
        d[7] = TestData.document(items, new String[] {"x", "p", "memo"}, "wang", "y");
        // li may read d1 and d3 in this application; d4's row points to another application, and
        // d2's row is wang's.
        TestData.sql("insert into tbl_doc_permission values ('" + d[1] + "', '" + app + "', 'li'), ('" + d[2] + "', '"
            + app + "', 'wang'), ('" + d[3] + "', '" + app + "', 'li'), ('" + d[4] + "', 'other', 'li')");
        TestData.left("delete from tbl_doc_permission where appid in ('" + app + "', 'other')");
        TestData.sql("drop table if exists vt15");
        TestData.sql("create table vt15 (code varchar2(10), title varchar2(50))");
        TestData.left("drop table vt15");
        // Rows for the type 5 view, which queries vt15 directly.
        TestData.sql("insert into vt15 values ('A', 'Alpha'), ('B', 'Beta')");
    }

    @AfterClass
    public static void remove() throws Exception {
        TestData.remove();
    }

    private static String[][] run(View view) throws Exception {
        // The result's row 0 is a header, so callers read data from index 1.
        return TestData.query(QueryBuilderFactory.getQueryBuilder(view, li).combineQuery().getQuery());
    }

    /** The documents a view selects, in its order, as d-numbers. */
    private static List docs(View view) throws Exception {
        String[][] rows = run(view);
        List found = new ArrayList();
        for (int i = 1; i < rows.length; i++) {
            found.add("d" + Arrays.asList(d).indexOf(rows[i][0]));
        }
        return found;
    }

    private static List list(String s) {
        return Arrays.asList(s.split(" "));
    }

    private static View common(String body) throws Exception {
        return view("viewType=\"0\" formIds=\"" + form.getUnid() + "\" appId=\"" + app + "\"", COLS + body);
    }

    @Test
    public void commonViewSelectsItsDocumentsInOrder() throws Exception {
        View view = common(ds("udi_v15.a", 0, "x", 0, 0, 0) + "<orderItem key=\"udi_v15.b\" order=\"desc\"/>");
        // Worked: the undeleted x documents are d1 (p), d2 (q, wang's) and d4 (r). Descending b
        // gives d4 d2 d1, so other users' documents are included.
        assertEquals(list("d4 d2 d1"), docs(view));
    }

    @Test
    public void conditionsTakeBracketsSeveralValuesAndInteractionResults() throws Exception {
        // The first source combines by 1 and opens a bracket (switch 1), and the second closes it
        // (switch 2), which gives (b = p or b = q) and a = x. Worked: d1 and d2 pass and d3 (y, p)
        // fails; without the bracket it would pass through b = p alone.
        View brackets = common(ds("udi_v15.b", 0, "p", 0, 1, 1) + ds("udi_v15.b", 0, "q", 0, 0, 2)
            + ds("udi_v15.a", 0, "x", 0, 0, 0) + "<orderItem key=\"udi_v15.b\" order=\"asc\"/>");
        assertEquals(list("d1 d2"), docs(brackets));
        // A space-separated condition matches either value: d2 has q and d4 has r.
        View several = common(ds("udi_v15.b", 0, "q r", 0, 0, 0) + "<orderItem key=\"udi_v15.b\" order=\"asc\"/>");
        assertEquals(list("d2 d4"), docs(several));
        String userName = ViewFixture.interaction(ViewFixture.UserName.class, 0);
        // Condition type 1 takes the interaction's result, li's common name, as the value. The
        // result is li's undeleted documents ordered by b then a: d1 (p, x), d3 (p, y), d4 (r, x).
        View drafted = common(ds("udi_flowdatas.engage_0", 0, userName, 1, 0, 0)
            + "<orderItem key=\"udi_v15.b\" order=\"asc\"/><orderItem key=\"udi_v15.a\" order=\"asc\"/>");
        assertEquals(list("d1 d3 d4"), docs(drafted));
        // The middle source has neither combine nor switch attribute and acts as combine 0. That
        // gives (b = q or a = y and b = p), so d2 and d3 pass, and d1 (x, p) fails because its a
        // is not y.
        View unset = common(ds("udi_v15.b", 0, "q", 0, 1, 1) + "<dataSource><itemName>udi_v15.a</itemName><compare>0</compare>"
            + "<condition>y</condition></dataSource>" + ds("udi_v15.b", 0, "p", 0, 0, 2) + "<orderItem key=\"udi_v15.b\" order=\"asc\"/>");
        assertEquals(list("d3 d2"), docs(unset));
    }

    @Test
    public void statisticColumnsGroupTheirRows() throws Exception {
        // checkColumn adds no result column, and the statistic column on b becomes a count grouped
        // by a. Worked: x gives 3 (d1, d2, d4) and y gives 1 (d3); the rows flagged "y" are not
        // counted.
        View view = view("viewType=\"0\" formIds=\"" + form.getUnid() + "\"", column("checkColumn", "") + column("udi_v15.a", "")
            + column("udi_v15.b", "statistic=\"1\"") + "<orderItem key=\"udi_v15.a\" order=\"asc\"/>");
        String[][] rows = run(view);
        assertEquals(3, rows.length);
        assertEquals(list("x 3"), Arrays.asList(rows[1]));
        assertEquals(list("y 1"), Arrays.asList(rows[2]));
        View later = view("viewType=\"0\" formIds=\"" + form.getUnid() + "\"", column("udi_v15.b", "statistic=\"1\"")
            + column("udi_v15.a", "") + "<orderItem key=\"udi_v15.a\" order=\"asc\"/>");
        rows = run(later);
        assertEquals(3, rows.length);
        // With the statistic column first, the count keeps its first position, giving "1 y".
        assertEquals(list("1 y"), Arrays.asList(rows[2]));
    }

    @Test
    public void toDoAndAllViewsGiveTheUsersUndeletedDocuments() throws Exception {
        // View types 1 and 2 both give li's undeleted documents; wang's d2 is left out.
        for (int type = 1; type <= 2; type++) {
            View view = view("viewType=\"" + type + "\" formIds=\"" + form.getUnid() + "\"",
                COLS + "<orderItem key=\"udi_v15.b\" order=\"asc\"/><orderItem key=\"udi_v15.a\" order=\"asc\"/>");
            assertEquals(list("d1 d3 d4"), docs(view));
        }
    }

    @Test
    public void deletedViewGivesTheUsersDeletedDocumentsOfTheApplicationsDoctypes() throws Exception {
        View view = view("viewType=\"3\" formIds=\"" + form.getUnid() + "\" appId=\"" + app + "\"", COLS);
        // Type 3 gives only d5. d6 is flagged too but its doctype note is not among the
        // application's doctypes, and d7 is wang's.
        assertEquals(list("d5"), docs(view));
    }

    @Test
    public void permissionViewGivesTheDocumentsTheUserMayRead() throws Exception {
        View view = view("viewType=\"6\" formIds=\"" + form.getUnid() + "\" appId=\"" + app + "\"",
            COLS + ds("udi_v15.a", 0, "x", 0, 0, 0));
        // Type 6 keeps li's permitted d1 and d3, and the data source a = x drops d3. d4 is left
        // out because its permission row names another application.
        assertEquals(list("d1"), docs(view));
        View all = view("viewType=\"6\" formIds=\"" + form.getUnid() + "\" appId=\"" + app + "\"",
            COLS + "<orderItem key=\"udi_v15.a\" order=\"asc\"/>");
        assertEquals(list("d1 d3"), docs(all));
    }

    @Test
    public void sqlInputInherentTableAndInherentFormSelectTheirRows() throws Exception {
        // Type 4 runs the given SQL as it stands.
        View input = view("viewType=\"4\"", "<inputSql>select unid from tbl_doc where unid = '" + d[3] + "'</inputSql>");
        assertEquals(list("d3"), docs(input));
        // Type 5 takes formIds as a table name and its columns as table.column.
        View table = view("viewType=\"5\" formIds=\"vt15\"", column("vt15.code", "") + column("vt15.title", "")
            + ds("vt15.code", 0, "A", 0, 0, 0));
        String[][] rows = run(table);
        assertEquals(2, rows.length);
        assertEquals(list("A Alpha"), Arrays.asList(rows[1]));
        View inherent = view("viewType=\"7\" formIds=\"" + form.getUnid() + "\"",
            COLS + "<orderItem key=\"udi_v15.b\" order=\"desc\"/>");
        rows = run(inherent);
        // Type 7 gives the header plus all seven documents, whatever their owner or flag.
        // Descending b puts d4 (x, r) first.
        assertEquals(8, rows.length);
        assertEquals(list("x r"), Arrays.asList(rows[1]));
    }

    @Test
    public void commonViewMakesItsMissingUdiTable() throws Exception {
        Items items = TestData.items("v15b", new String[] {"c"});
        // The view's udi table is dropped first, so the run must make it again before querying.
        TestData.sql("drop table udi_v15b");
        View view = view("viewType=\"0\" formIds=\"" + TestData.form(items).getUnid() + "\"", column("udi_v15b.c", ""));
        // Only the header row comes back, since the newly made table is empty, and TABS then lists
        // UDI_V15B once.
        assertEquals(1, run(view).length);
        assertEquals(1, TestData.query("select * from TABS where TABLE_NAME='UDI_V15B'").length - 1);
    }
}
