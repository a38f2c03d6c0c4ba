/*
 * Tests RoleView.getList, which returns tree node elements for the views of one application, with
 * "checked" marking the views a role holds. Three views named a1 to a3 belong to the application.
 * Roles are saved through TestData.save, and grants are inserted straight into tbl_role_resource.
 * nodes() asserts that each element's text is the name of the view its id refers to, then returns
 * sorted "name text checked" strings so the comparison does not depend on order.
 */
package com.pelnetro.oa.view.permission;

import static org.junit.Assert.assertEquals;

import com.pelnetro.TestData;
import com.pelnetro.oa.role.Role;
import com.pelnetro.oa.view.AccessData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jdom.Element;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class RoleViewTest {
    static String app = TestData.unid();
    static String v1, v2, v3;
    static Map names = new HashMap();

    @BeforeClass
    public static void data() throws Exception {
        TestData.platform(false);
        v1 = AccessData.view("a1", app, null).getUnid();
        v2 = AccessData.view("a2", app, null).getUnid();
        v3 = AccessData.view("a3", app, null).getUnid();
        names.put(v1, "a1");
        names.put(v2, "a2");
        names.put(v3, "a3");
        AccessData.app(app, "none", null, new String[] {v1, v2, v3}, new String[0]);
        // Any earlier row with this fixed id is deleted, and the role is saved afresh with no
        // parent and role type 0, so each run starts from the same row.
        TestData.sql("delete from RES_ROLE where unid='716717404E2B8C3BE4C7BF56CEA94ABB'");
        role("716717404E2B8C3BE4C7BF56CEA94ABB", null, 0);
    }

    @AfterClass
    public static void remove() throws Exception {
        TestData.remove();
    }

    static Role role(String unid, String punid, int roleType) throws Exception {
        Role role = new Role();
        role.setUnid(unid);
        role.setPunid(punid);
        role.setRoleType(roleType);
        return (Role) TestData.save(role);
    }

    static void grant(Role role, String view) throws Exception {
        TestData.sql("insert into tbl_role_resource values ('" + role.getUnid() + "', '" + view + "', 'view')");
        TestData.left("delete from tbl_role_resource where roleid='" + role.getUnid() + "'");
    }

    static List nodes(Role role) {
        List list = new ArrayList();
        // Each element must be an Element, or the cast fails.
        for (Iterator it = new RoleView().getList(role, app).iterator(); it.hasNext();) {
            Element e = (Element) it.next();
            assertEquals(names.get(e.getAttributeValue("id")), e.getAttributeValue("text"));
            list.add(e.getName() + " " + e.getAttributeValue("text") + " " + e.getAttributeValue("checked"));
        }
        // Sorting lets the expected strings be written in name order whatever order getList
        // returns.
        Collections.sort(list);
        return list;
    }

    @Test
    public void parentViewsCheckedWhereTheRoleIsGranted() throws Exception {
        Role parent = role(TestData.unid(), null, 1);
        grant(parent, v1);
        grant(parent, v2);
        Role child = role(TestData.unid(), parent.getUnid(), 1);
        grant(child, v2);
        grant(child, v3);
        // The child lists only views its parent holds, a1 and a2. a2 is checked because the child
        // was granted it, and a3 is absent although granted, since the parent lacks it.
        assertEquals("[TreeNode a1 false, TreeNode a2 true]", nodes(child).toString());
    }

    @Test
    public void withoutParentTheSuperRoleGivesEveryViewAndRoleType0IsGrantedAll() throws Exception {
        Role plain = role(TestData.unid(), "", 1);
        grant(plain, v3);
        // With an empty-string parent, all three views are listed and only the granted a3 is
        // checked.
        assertEquals("[TreeNode a1 false, TreeNode a2 false, TreeNode a3 true]", nodes(plain).toString());
        Role all = role(TestData.unid(), null, 0);
        // With role type 0 and no grants, every view comes back checked.
        assertEquals("[TreeNode a1 true, TreeNode a2 true, TreeNode a3 true]", nodes(all).toString());
    }
}
