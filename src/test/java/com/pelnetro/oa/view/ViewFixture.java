package com.pelnetro.oa.view;

import com.pelnetro.TestData;
import com.pelnetro.oa.interaction.InteractionResource;
import com.pelnetro.oa.interaction.action.BaseAction;
import com.pelnetro.oa.resource.ResourceContext;
import com.pelnetro.oa.session.Session;

import java.util.ArrayList;

/** Views, sessions and interactions for the view tests, made through the project's own classes. */
public class ViewFixture {

    /** A view's XML parsed by ViewSAXParser, saved through XmlResourceDAO and given back by the view cache. */
    public static View view(String attrs, String body) throws Exception {
        String unid = TestData.unid();
        ViewSAXParser parser = new ViewSAXParser();
        // The xid carries the unid, which is the key the cache is read with below.
        parser.parse("<view xid=\"" + unid + "\" " + attrs + ">" + body + "</view>");
        TestData.save(parser.getView());
        // Reading the view back from the cache gives the tests what was stored, not the parser's
        // own object.
        return (View) ResourceContext.newInstance().getResourceCache("view").getResource(unid);
    }

    public static String column(String name, String more) {
        return "<column name=\"" + name + "\" " + more + "/>";
    }

    /** A data source: compare, condition of conditionType, combined with the next by combine, bracket switch. */
    public static String ds(String item, int compare, String cond, int type, int combine, int sw) {
        // The numbers are written as given, with no range check.
        return "<dataSource combineNextDSMethod=\"" + combine + "\" switchOfCombine=\"" + sw + "\"><itemName>" + item
            + "</itemName><compare>" + compare + "</compare><condition conditionType=\"" + type + "\">" + cond
            + "</condition></dataSource>";
    }

    public static Session session(String commonName) {
        return Session.newSession(TestData.user(commonName));
    }

    /** The caller's interaction class saved as an InteractionResource. */
    public static String interaction(Class cls, int type) throws Exception {
        InteractionResource ir = new InteractionResource();
        ir.setUnid(TestData.unid());
        ir.setInteractionType(type);
        ir.setDescription(cls.getSimpleName());
        ir.setClassName(cls.getName());
        // The init parameters are set to an empty list rather than left unset.
        ir.setInitParameters(new ArrayList());
        return TestData.save(ir).getUnid();
    }

    /** A view condition's interaction: the session user's common name. */
    public static class UserName extends BaseAction {
        /**
         * Nothing to do here. The result is worked out in fetchResult.
         */
        public void doInteract() {
        }

        public Object fetchResult() {
            return getSession().getUser().getCommonName();
        }
    }

    /** A column formula: the value in brackets. */
    public static class Brackets extends BaseAction {
        public void doInteract() {
        }

        public Object fetchResult() {
            // A value of "x" gives "[x]".
            return "[" + getInteractionConfig().getValue() + "]";
        }
    }
}
