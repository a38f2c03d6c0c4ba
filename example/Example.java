/*
 * Stores an application with one form, its field set and one view, writes five documents straight
 * into the database tables, then reads the view back and prints its SQL and the XML of its first
 * page. Resources are saved in dependency order: first the platform settings, then the field set,
 * the form that names it, the application that lists the view, and the view that names both. Each
 * document shares one unid across its rows in tbl_doc, udi_example and udi_flowdatas. The last
 * part builds a user session and calls the query builder and the data wrapper, as a view page
 * would.
 */
package example;

import com.pelnetro.db.JDBCTool;
import com.pelnetro.oa.application.Application;
import com.pelnetro.oa.form.Form;
import com.pelnetro.oa.item.Item;
import com.pelnetro.oa.item.Items;
import com.pelnetro.oa.item.db.UDITableWrapper;
import com.pelnetro.oa.platform.Platform;
import com.pelnetro.oa.resource.RESTableWrapper;
import com.pelnetro.oa.resource.Resource;
import com.pelnetro.oa.resource.ResourceHelper;
import com.pelnetro.oa.resource.dao.XmlResourceDAO;
import com.pelnetro.oa.session.Session;
import com.pelnetro.oa.user.User;
import com.pelnetro.oa.view.QueryBuilderFactory;
import com.pelnetro.oa.view.View;
import com.pelnetro.oa.view.ViewColumn;
import com.pelnetro.oa.view.ViewDataSource;
import com.pelnetro.oa.view.ViewDataWrapper;
import com.pelnetro.oa.view.ViewOrderItem;
import com.pelnetro.oa.view.ViewPage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The library in use, on the stand-in database. It does the caller's part only, as the platform's
 * admin pages, its document part and its view page would: it stores the resources, adds a few
 * documents, and prints what the library computes for the view.
 */
@SuppressWarnings("unchecked")
public class Example {
    /**
     * The four unids tie the resources together: the form's itemId is ITEMS, the application's
     * viewIds hold VIEW, and the view points back with appId APP and formIds FORM, so changing one
     * means changing its references too.
     */
    private static final String APP = "EXAMPLEAPP000000000000000000000A";
    private static final String FORM = "EXAMPLEFORM00000000000000000000F";
    private static final String ITEMS = "EXAMPLEITEMS0000000000000000000I";
    private static final String VIEW = "EXAMPLEVIEW00000000000000000000V";
    private static final XmlResourceDAO DAO = new XmlResourceDAO();

    public static void main(String[] args) throws Exception {
        // Runs before any store call, so the tables it builds exist when the resources below are
        // saved.
        RESTableWrapper.getInstance().buildRESTables();

        Platform platform = new Platform();
        platform.setUnid("platform");
        // The three settings are class names; all three chosen here are the Oracle ones, in line
        // with the Oracle sysdate used in the inserts below.
        platform.setViewQueryBuilderImpl("com.pelnetro.oa.view.sqlbuilder.oracle.OracleSQLQueryBuilder");
        platform.setViewQueryOptimizationImpl("com.pelnetro.oa.view.sqlbuilder.oracle.OraclePageOptimize");
        platform.setSpecialViewQueryConditionImpl("com.pelnetro.oa.view.sqlbuilder.oracle.OracleSpecialView");
        store(platform);

        Items items = new Items();
        items.setUnid(ITEMS);
        items.setName("example");
        // The item names title and dept are the columns written into udi_example below and named
        // as udi_example.title and udi_example.dept in the view, so all three places must agree.
        items.setItems(Arrays.asList(new Item[] {item("title", "标题"), item("dept", "部门")}));
        store(items);
        Form form = new Form();
        form.setUnid(FORM);
        form.setName("报告");
        form.setItemId(ITEMS);
        store(form);
        Application app = new Application();
        app.setUnid(APP);
        app.setName("reports");
        app.setCaption("报告管理");
        app.setViewIds(Arrays.asList(new String[] {VIEW}));
        store(app);

        View view = new View();
        view.setUnid(VIEW);
        view.setName("财务部报告");
        view.setAppId(APP);
        view.setFormIds(Arrays.asList(new String[] {FORM}));
        // Two rows per page; of the five documents inserted below, four carry dept Finance, the
        // value given as the condition on udi_example.dept.
        view.setCountPerPage(2);
        List columns = new ArrayList();
        columns.add(column("udi_example.title", "标题"));
        columns.add(column("udi_example.dept", "部门"));
        view.setColumns(columns);
        ViewDataSource finance = new ViewDataSource();
        finance.setItemName("udi_example.dept");
        finance.setCondition("Finance");
        // Unlike the Arrays.asList lists used for the other settings, this one is wrapped in a new
        // ArrayList, so the list handed to setViewDSources is not fixed-size.
        view.setViewDSources(new ArrayList(Arrays.asList(new ViewDataSource[] {finance})));
        ViewOrderItem byTitle = new ViewOrderItem();
        byTitle.setKey("udi_example.title");
        byTitle.setOrder("asc");
        view.setOrderBy(Arrays.asList(new ViewOrderItem[] {byTitle}));
        store(view);

        // the documents, as the platform's document part writes them
        UDITableWrapper.getInstance().rebuildItemIndexTable(items);
        // The FMD index table is rebuilt only when hasFMDIndex reports it missing, while the item
        // index table is rebuilt for the field set on every run.
        if (!UDITableWrapper.getInstance().hasFMDIndex()) {
            UDITableWrapper.getInstance().rebuildFMDItemIndexTable();
        }
        // Deleting rows whose unid starts with EXAMPLEDOC lets main run again without inserting
        // the same documents twice into tbl_doc and udi_flowdatas.
        JDBCTool.doSQLUpdate("delete from tbl_doc where unid like 'EXAMPLEDOC%'");
        JDBCTool.doSQLUpdate("delete from udi_flowdatas where punid like 'EXAMPLEDOC%'");
        String[][] docs = {{"Budget 2027", "Finance"}, {"Audit report", "Finance"}, {"Hiring plan", "HR"},
            {"Tax filing", "Finance"}, {"Cash forecast", "Finance"}};
        for (int i = 0; i < docs.length; i++) {
            // The suffix runs from 10 to 14 (i = 0 gives 10, i = 4 gives 14), two digits each, so
            // all five unids have one length and carry the EXAMPLEDOC prefix the deletes above
            // match.
            String unid = "EXAMPLEDOC00000000000000000000" + (10 + i);
            JDBCTool.doSQLUpdate("insert into tbl_doc(unid, create_time, create_user, delete_flag) values ('"
                + unid + "', sysdate, 'Li Lei', 'n')");
            JDBCTool.doSQLUpdate("insert into udi_example(punid, title, dept) values ('" + unid + "', '"
                + docs[i][0] + "', '" + docs[i][1] + "')");
            // engage_0 gets the same common name as create_user and as the session user built
            // below.
            JDBCTool.doSQLUpdate("insert into udi_flowdatas(punid, engage_0) values ('" + unid + "', 'Li Lei')");
        }

        // the view page: the logged-in user's session, the view from its cache, its SQL and page 1
        User user = new User();
        user.setUnid("EXAMPLEUSER000000000000000000000");
        user.setCommonName("Li Lei");
        Session session = Session.newSession(user);
        // The view is read back through ResourceHelper instead of reusing the object built above,
        // so the output reflects the stored resource.
        View stored = (View) ResourceHelper.getResource(VIEW, "view");
        System.out.println("-- the SQL of view " + stored.getName() + ":");
        System.out.println(QueryBuilderFactory.getQueryBuilder(stored, session).combineQuery().getQuery());
        ViewPage page = new ViewPage();
        // The page size is taken from the stored view, which is 2 here.
        page.setCountPerPage(stored.getCountPerPage());
        page.setCurrentPageCount(1);
        System.out.println("-- page 1 of its data:");
        System.out.println(ViewDataWrapper.getViewDataXml(stored, page, session));
    }

    /**
     * Removes the resource before saving it, so a rerun of main stores each resource afresh under
     * the same unid.
     */
    private static void store(Resource res) throws Exception {
        DAO.remove(res);
        DAO.save(res);
    }

    private static Item item(String name, String caption) {
        Item item = new Item();
        item.setName(name);
        item.setCaption(caption);
        item.setDataType("textType");
        return item;
    }

    private static ViewColumn column(String name, String caption) {
        ViewColumn column = new ViewColumn();
        column.setName(name);
        column.setCaption(caption);
        return column;
    }
}
