package com.pelnetro.oa.view;

import com.pelnetro.TestData;
import com.pelnetro.oa.application.Application;
import com.pelnetro.oa.authorization.Security;
import com.pelnetro.oa.portal.Appcat;
import com.pelnetro.oa.portal.Appcats;
import com.pelnetro.oa.resource.ResourceContext;

import java.util.Arrays;

/** Views, applications, securities and appcats saved through the project's DAO, for the access tests. */
public class AccessData {

    /**
     * A fresh unid each time. The appId and securityId are stored as given, without checking that
     * either exists.
     */
    public static View view(String name, String appId, String securityId) throws Exception {
        View v = new View();
        v.setUnid(TestData.unid());
        v.setName(name);
        v.setAppId(appId);
        v.setSecurityId(securityId);
        return (View) TestData.save(v);
    }

    /** An application whose unid is given (views name it before it is saved). */
    public static Application app(String unid, String scope, String securityId, String[] viewIds, String[] actionIds)
        throws Exception {
        Application app = new Application();
        app.setUnid(unid);
        // The name and caption take the unid's first six characters, so a shorter unid makes
        // substring throw.
        app.setName("n" + unid.substring(0, 6));
        app.setCaption("c" + unid.substring(0, 6));
        app.setSort("1");
        app.setScope(scope);
        app.setSecurityId(securityId);
        app.setViewIds(Arrays.asList(viewIds));
        app.setInterationIds(Arrays.asList(actionIds));
        return (Application) TestData.save(app);
    }

    /** A security granting each of the users the level. */
    public static String security(int level, String[] commonNames) throws Exception {
        Security sec = new Security();
        sec.setUnid(TestData.unid());
        for (int i = 0; i < commonNames.length; i++) {
            sec.addGrant(level, commonNames[i]);
        }
        return TestData.save(sec).getUnid();
    }

    /**
     * The cat is not saved here. It is stored only as part of the Appcats that holds it.
     */
    public static Appcat cat(String[] appIds, String[] actionIds) {
        Appcat cat = new Appcat();
        cat.setUnid(TestData.unid());
        cat.setName("cat");
        cat.setCaption("Cat");
        cat.setAppIds(Arrays.asList(appIds));
        cat.setActionIds(Arrays.asList(actionIds));
        return cat;
    }

    /** Appcats saved under its (possibly fixed) id in place of any earlier one, and put in the cache. */
    public static Appcats appcats(String unid, String securityId, Appcat[] cats) throws Exception {
        Appcats appcats = new Appcats();
        appcats.setUnid(unid);
        // The caption takes the unid's first four characters, so the unid must have at least four.
        appcats.setCaption("Sys" + unid.substring(0, 4));
        appcats.setSecurityId(securityId);
        appcats.setCats(Arrays.asList(cats));
        // The earlier row is removed first so a fixed unid can be saved again in a later test or
        // run.
        TestData.sql("delete from RES_APPCAT where unid='" + unid + "'");
        TestData.save(appcats);
        // Reloading the "appcat" cache means readers get this Appcats, not one cached before it.
        ResourceContext.newInstance().getResourceCache("appcat").reloadResource(appcats);
        return appcats;
    }
}
