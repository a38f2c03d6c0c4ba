/*
 * Builds Oracle WHERE-clause fragments that limit a view's documents to those whose engage_N
 * columns mention the current user's common name. The columns belong to the table named by
 * UDITableWrapper's FMD table name. The two-argument constructor or init must set the view,
 * session and table before any build method runs. Each build method returns a new StringBuffer and
 * escapes the user name for a substring LIKE match of the form '%name%'.
 */
package com.pelnetro.oa.view.sqlbuilder.oracle;

import com.pelnetro.oa.application.Application;
import com.pelnetro.oa.common.Flow;
import com.pelnetro.oa.doctype.Doctype;
import com.pelnetro.oa.form.Form;
import com.pelnetro.oa.item.Item;
import com.pelnetro.oa.item.Items;
import com.pelnetro.oa.item.db.UDITableWrapper;
import com.pelnetro.oa.resource.ResourceCache;
import com.pelnetro.oa.resource.ResourceContext;
import com.pelnetro.oa.resource.ResourceException;
import com.pelnetro.oa.session.Session;
import com.pelnetro.oa.view.SpecialViewCondition;
import com.pelnetro.oa.view.View;

import java.util.Iterator;
import java.util.List;

public class OracleSpecialView implements SpecialViewCondition {

    private View view;

    private Session session;

    private String fmdTbl;

    /**
     * Leaves view, session and table name null, so init must be called before any build method;
     * otherwise session.getUser() throws a NullPointerException.
     */
    public OracleSpecialView() {
    }

    public OracleSpecialView(View view, Session session) {
        this.view = view;
        this.session = session;
        UDITableWrapper udi = UDITableWrapper.getInstance();
        fmdTbl = udi.getFMDTableName();
    }

    public void init(View view, Session session) {
        this.view = view;
        this.session = session;
        UDITableWrapper udi = UDITableWrapper.getInstance();
        fmdTbl = udi.getFMDTableName();
    }

    // doubles single quotes so the value can be embedded in an SQL string literal
    private static String escapeLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * ORs matches on engage_0, engage_6 and engage_7, then requires delete_flag='n'. For user Ann
     * on table T this yields "(T.engage_0 like '%Ann%' OR T.engage_6 like '%Ann%' OR T.engage_7
     * like '%Ann%' ) AND delete_flag='n'", with line breaks between the parts. delete_flag is not
     * qualified with the table name.
     */
    public StringBuffer buildTODOCondition() {
        StringBuffer sb = new StringBuffer("(");
        String cn = escapeLiteral(session.getUser().getCommonName());
        sb.append(fmdTbl).append(".").append(new StringBuffer("engage_0 like '%").append(cn).append("%' OR\r\n").toString());
        sb.append(fmdTbl).append(".").append(new StringBuffer("engage_6 like '%").append(cn).append("%' OR\r\n").toString());
        sb.append(fmdTbl).append(".").append(new StringBuffer("engage_7 like '%").append(cn).append("%' ) AND\r\n").toString());
        sb.append("delete_flag='n' \r\n");      
        return sb;
    }

    public StringBuffer buildAllCondition() {
        StringBuffer sb = new StringBuffer("(");
        String cn = escapeLiteral(session.getUser().getCommonName());

        // Emits one engage_i column per entry of Flow.SFG_DESCS, so that array's length decides
        // how many columns are tested.
        for (int i = 0; i < Flow.SFG_DESCS.length; i++) {

            // engage columns 13 to 15 are left out
            if (i >= 13 && i <= 15) {
                continue;
            }

            sb.append(fmdTbl).append(".").append(new StringBuffer("engage_").append(i).append(" like '%").append(cn)
                .append("%' OR\r\n").toString());
        }
        // Removes the trailing " OR\r\n" left by the last column. That text is five characters:
        // space, O, R, carriage return and line feed.
        sb.delete(sb.length() - 5, sb.length());
        sb.append(") AND \r\n");
        sb.append("delete_flag='n' \r\n");
        return sb;
    }

    /**
     * Matches only engage_0 against the user and requires delete_flag='y'. When the view's first
     * form has a sys_doctype item, the match is narrowed further to the application's doctype
     * names.
     */
    public StringBuffer buildDeletedCondition() {

        StringBuffer sb = new StringBuffer("(");
        String cn = escapeLiteral(session.getUser().getCommonName());

        sb.append(fmdTbl).append(".").append(new StringBuffer("engage_0 like '%").append(cn).append("%'").toString());
        sb.append(") AND \r\n");
        sb.append("delete_flag='y'");
        
        ResourceContext rc = ResourceContext.newInstance();
        try {
            ResourceCache cache = rc.getResourceCache("application");
            Application app = (Application) cache.getResource(view.getAppId());
            // Only the first form id of the view is consulted; an empty form id list makes get(0)
            // throw.
            String formid = (String) view.getFormIds().get(0);
            
            cache = rc.getResourceCache("form");
            Form form = (Form) cache.getResource(formid);
            String itemid = form.getItemId();
            
            cache = rc.getResourceCache("item");
            Items items = (Items) cache.getResource(itemid);
            
            // The doctype filter is added only when the form's items include one named exactly
            // sys_doctype.
            boolean hasDoctypeItem = false;
            Iterator it = items.getItems().iterator();
            while(it.hasNext()){
                Item item = (Item)it.next();
                if(item.getName().equals("sys_doctype")){
                    hasDoctypeItem = true;
                    break;
                }
            }
            
            if(hasDoctypeItem){
                List doctypeIds = app.getDoctypeIds();
                
                if(doctypeIds!=null && !doctypeIds.isEmpty()){
                    String doctypeNames = "";
                    
                    cache = rc.getResourceCache("doctype");
                    for(Iterator i=doctypeIds.iterator();i.hasNext();){
                        Doctype dt = (Doctype) cache.getResource((String)i.next());
                        doctypeNames += "," + "'" + escapeLiteral(dt.getName()) + "'";
                    }
                    // Drops the leading comma, so doctypes A and B become "'A','B'".
                    doctypeNames = doctypeNames.substring(1);
                    sb.append(new StringBuffer(" and sys_doctype in (").append(doctypeNames).append(")").toString());
                }
            }
           
            
        } catch (ResourceException e) {
            // Wraps the checked ResourceException so the method signature declares none.
            throw new RuntimeException(e);
        }

        sb.append("\r\n");
        return sb;
    }

}
