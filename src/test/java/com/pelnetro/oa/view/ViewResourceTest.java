/*
 * Checks how views are loaded, copied and edited, and how table columns are listed. ViewFactory
 * loads a saved view with its creator fields and attachments, which are written by SQL. Its XML
 * carries the option lists built from the view's form items, general fields, interactions and
 * table columns. ViewSetter fills a stored or new view from request parameters, and
 * OracleTableInfo lists tables and typed columns. A form on table udi_v13 and a table vt13, with a
 * comment on its code column, are made once before all tests.
 */
package com.pelnetro.oa.view;

import static com.pelnetro.oa.view.ViewFixture.column;
import static com.pelnetro.oa.view.ViewFixture.ds;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.pelnetro.TestData;
import com.pelnetro.oa.form.Form;
import com.pelnetro.oa.resource.ResourceException;
import com.pelnetro.oa.resource.struts.CommonForm;
import com.pelnetro.oa.view.sqlbuilder.oracle.OracleTableInfo;
import com.pelnetro.oa.view.struts.ViewSetter;

import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

/** View resources, editing them from a request, and the tables' columns. */
public class ViewResourceTest {
    private static Form form;

    @BeforeClass
    public static void resources() throws Exception {
        TestData.platform(false);
        form = TestData.form(TestData.items("v13", new String[] {"a", "b"}));
        TestData.sql("drop table if exists vt13");
        TestData.sql("create table vt13 (code varchar2(10), title varchar2(50))");
        // Only code gets a comment, so its tableColumn option shows the comment while title shows
        // its own name.
        TestData.sql("alter table vt13 modify code varchar2(10) comment '编码'");
        TestData.left("drop table vt13");
    }

    @AfterClass
    public static void remove() throws Exception {
        TestData.remove();
    }

    private static void contains(String xml, String part) {
        assertTrue(part + " in " + xml, xml.indexOf(part) >= 0);
    }

    @Test
    public void viewFactoryGivesTheSavedViewWithItsCreatorAttachmentsAndOptions() throws Exception {
        // Saved with type 1, this interaction appears as an option captioned with its description,
        // the simple class name.
        String formula = ViewFixture.interaction(ViewFixture.Brackets.class, 1);
        // formIds holds the form and the table VT13, so item options come from the form and
        // tableColumn options from VT13.
        View saved = ViewFixture.view("jndiName=\"jdbc/UMDB\" formIds=\"" + form.getUnid() + " VT13\"",
            column("udi_v13.a", "") + ds("udi_v13.b", 0, "p", 0, 0, 0) + "<orderItem key=\"udi_v13.a\"/>");
        String unid = saved.getUnid();
        // the admin pages write the creator, the attachment upload its rows
        TestData.sql("update RES_VIEW set create_user='li', create_dept='office' where unid='" + unid + "'");
        TestData.sql("insert into tbl_attachment values ('" + TestData.unid() + "', '" + unid + "', 'b.doc')");
        // b.doc is inserted before a.doc, yet the XML below lists a.doc first and b.doc last.
        TestData.sql("insert into tbl_attachment values ('" + TestData.unid() + "', '" + unid + "', 'a.doc')");
        TestData.left("delete from tbl_attachment where punid='" + unid + "'");
        View view = (View) new ViewFactory().produce(unid, "view");
        assertEquals("li", view.getCreateUser());
        assertEquals("office", view.getCreateDept());
        String xml = view.getXml().toString();
        contains(xml, "\" filename=\"a.doc\"/><attachment unid=\"");
        contains(xml, "\" filename=\"b.doc\"/></attachments>");
        contains(xml, "<options type=\"items\"><option value=\"udi_v13.a\">A</option>\r\n<option value=\"udi_v13.b\">B</option>");
        contains(xml, "<option value=\"udi_flowdatas.engage_15\">删除人</option>\r\n</options>");
        contains(xml, "<options type=\"general\"><option value=\"tbl_doc.create_time\">文档创建时间</option>");
        contains(xml, "<option value=\"" + formula + "\">Brackets</option>");
        contains(xml, "<options type=\"special\"><option value=\"checkColumn\">选项列</option></options>");
        contains(xml, "<options type=\"tableColumn\"><option value=\"VT13.CODE\">编码</option>\r\n"
            + "<option value=\"VT13.TITLE\">VT13.TITLE</option>");

        // The clone gives the same XML, but it has its own data-source and form-id lists: clearing
        // them leaves the original's one source and two form ids.
        View copy = (View) view.clone();
        assertEquals(xml, copy.getXml().toString());
        copy.getViewDSources().clear();
        copy.getFormIds().clear();
        assertEquals(1, view.getViewDSources().size());
        assertEquals(2, view.getFormIds().size());
    }

    @Test
    public void viewSetterSetsAStoredViewAndANewOneFromTheRequest() throws Exception {
        View stored = ViewFixture.view("name=\"old\" formIds=\"" + form.getUnid() + "\"", column("udi_v13.b", ""));
        MockHttpServletRequest request = new MockHttpServletRequest();
        // Each parameter carries one value. formIds mixes commas and spaces, countPerPage and
        // width carry blanks, and itemName holds an alias after "/".
        String[][] params = {{"view_name", "new"}, {"alias", "al"}, {"viewType", "6"}, {"formIds", "F1,F2 F3"},
            {"appId", "APP"}, {"countPerPage", " 30 "}, {"name", "udi_v13.a"},
            {"caption", "A"}, {"category", "true"}, {"formatClass", ""}, {"width", " 80 "}, {"statistic", "1"},
            {"viewCategory", "0"}, {"beginPos", "1"}, {"itemlength", "2"}, {"viewColumnFormula", ""},
            {"valueFormate", "0,x,X;5,y,{value}!"}, {"itemName", "udi_v13.a/Alias"},
            {"combineNextDSMethod", "1"}, {"compare", "5"}, {"condition", "x"}, {"conditionType", "0"},
            {"switchOfCombine", "1"}, {"key", "udi_v13.b"}, {"order", "asc"}};
        for (int i = 0; i < params.length; i++) {
            // copyOfRange passes every value after the parameter name.
            request.addParameter(params[i][0], (String[]) Arrays.copyOfRange(params[i], 1, params[i].length));
        }
        CommonForm cf = new CommonForm();
        cf.setOt("view");
        cf.setOid(stored.getUnid());
        View set = (View) new ViewSetter().set(request, cf);
        // The stored view comes back as the same object, changed in place.
        assertSame(stored, set);
        String xml = set.getXml().toString();
        // Worked: "F1,F2 F3" becomes "F1 F2 F3" and " 30 " becomes 30; name "old" is replaced by
        // view_name.
        contains(xml, "<view xid=\"" + stored.getUnid() + "\" name=\"new\" viewType=\"6\" alias=\"al\" formIds=\"F1 F2 F3\""
            + " appId=\"APP\" countPerPage=\"30\">");
        // The request's single column replaces the stored udi_v13.b column; category is written as
        // isCategory, and " 80 " as 80.
        contains(xml, "<columns>\r\n<column name=\"udi_v13.a\" caption=\"A\" formatClass=\"\" statistic=\"1\" width=\"80\""
            + " isCategory=\"true\" viewCategory=\"0\" beginPos=\"1\" itemlength=\"2\" viewColumnFormula=\"\""
            + " valueFormate=\"0,x,X;5,y,{value}!\"/>\r\n</columns>");
        // "udi_v13.a/Alias" is split at "/" into itemName and itemAlias.
        contains(xml, "<dataSources>\r\n<dataSource combineNextDSMethod=\"1\" switchOfCombine=\"1\">\r\n"
            + "<itemName>udi_v13.a</itemName>\r\n<itemAlias>Alias</itemAlias>\r\n<compare>5</compare>\r\n"
            + "<condition conditionType=\"0\">x</condition>\r\n</dataSource>\r\n</dataSources>");
        contains(xml, "<orderBy>\r\n<orderItem key=\"udi_v13.b\" order=\"asc\" />\r\n</orderBy>");

        // An unid that was never saved makes the setter build a new view.
        cf.setOid(TestData.unid());
        MockHttpServletRequest plain = new MockHttpServletRequest();
        plain.addParameter("view_name", "fresh");
        View fresh = (View) new ViewSetter().set(plain, cf);
        // With only view_name given, the new view gets viewType 0 and countPerPage 20.
        assertEquals("<view xid=\"" + cf.getOid() + "\" name=\"fresh\" viewType=\"0\" countPerPage=\"20\">",
            fresh.getXml().substring(0, fresh.getXml().indexOf(">") + 1));
        // Any object type other than a view makes the setter throw ResourceException.
        cf.setOt("role");
        try {
            new ViewSetter().set(plain, cf);
            fail("a role is not set by the view setter");
        } catch (ResourceException e) {
            // expected
        }
    }

    @Test
    public void oracleTableInfoListsTablesAndColumnsWithTheirComments() throws Exception {
        OracleTableInfo info = new OracleTableInfo();
        List tables = Arrays.asList(info.getDefaultTables());
        assertTrue(tables.contains("VT13"));
        assertTrue(tables.contains("TBL_DOC"));
        assertTrue(Arrays.asList(info.getAllTables()).contains("VT13"));
        // The result is a header row plus one row per column: TABLE.COLUMN, its comment (empty if
        // none), the type with varchar2 shown as VARCHAR, and the length.
        String[][] columns = info.getTableColumns("VT13", null);
        assertEquals(3, columns.length);
        assertEquals(Arrays.asList(new String[] {"VT13.CODE", "编码", "VARCHAR", "10"}), Arrays.asList(columns[1]));
        assertEquals(Arrays.asList(new String[] {"VT13.TITLE", "", "VARCHAR", "50"}), Arrays.asList(columns[2]));
        // The current schema in upper case, which as owner gives the same columns as null.
        String owner = TestData.query("select upper(database()) from dual")[1][0];
        assertEquals(Arrays.deepToString(columns), Arrays.deepToString(info.getTableColumns("VT13", owner)));
    }
}
