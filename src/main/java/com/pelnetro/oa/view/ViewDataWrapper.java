/*
 * Renders one page of a view's query results as XML. Each public entry point builds a
 * ViewDataFromDb and gives it the query builder for the view and session. It also passes the
 * document table name resolved through the form and item caches, then loads the page and writes
 * the view, columns, page and entries elements. The custom-query variants also add one item
 * element per view data source inside the view element. A ViewException during loading is
 * swallowed and yields an empty buffer.
 */
package com.pelnetro.oa.view;

import com.pelnetro.oa.form.Form;
import com.pelnetro.oa.item.Items;
import com.pelnetro.oa.item.db.UDITableWrapper;
import com.pelnetro.oa.resource.ResourceCache;
import com.pelnetro.oa.resource.ResourceContext;
import com.pelnetro.oa.resource.ResourceException;
import com.pelnetro.oa.session.Session;
import com.pelnetro.oa.view.sqlbuilder.oracle.OracleSQLQueryBuilder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ViewDataWrapper {
    
    /**
     * Follows the view's first form id into the form cache, then that form's items into the item
     * cache, then asks UDITableWrapper for the table. It returns "" when there are no forms, a
     * lookup finds nothing, or a ResourceException occurs, and ViewDataFromDb then treats the SQL
     * as having no document unid.
     */
    private static String getDocTableName(View view){

        String docTbl="";
        ResourceCache cache;
        try {
            cache = ResourceContext.newInstance().getResourceCache("form");
            if (view.getFormIds()==null || view.getFormIds().size()<=0)
                return docTbl;
            Form form=(Form)cache.getResource((String)view.getFormIds().get(0));
            if (form ==null)
                return docTbl;

            cache = ResourceContext.newInstance().getResourceCache("item");
            Items items=(Items)cache.getResource(form.getItemId());
            if (items!=null){
                UDITableWrapper udi=UDITableWrapper.getInstance();
                docTbl=udi.getDocTableName(items);
            }
        } catch (ResourceException e) {
            e.printStackTrace();
        }
        return docTbl;
    
    }
    /**
     * Passes the view's own JNDI name. ViewDataFromDb falls back to its default when that name is
     * null or empty.
     */
    public static StringBuffer getViewDataXml(View view, ViewPage vp,
            Session session) {

        StringBuffer sb = new StringBuffer();
        try {
            ViewDataFromDb vd = new  ViewDataFromDb();
        	QueryBuilder qb=null;
            qb=QueryBuilderFactory.getQueryBuilder(view, session);
            
            vd.setDocTbl(getDocTableName(view));
            
            vd.getData(vp, qb,view.getJndiName());
            sb.append(getViewDataAsXml(view, vp, vd, session));
        } catch (ViewException e) {
        }
        return sb;
    }
    
    /**
     * Same as the overload above, but the JNDI name comes from the caller instead of the view.
     */
    public static StringBuffer getViewDataXml(View view, ViewPage vp,
            Session session,String JndiName) {

        StringBuffer sb = new StringBuffer();
        try {
            ViewDataFromDb vd = new  ViewDataFromDb();
            QueryBuilder qb=QueryBuilderFactory.getQueryBuilder(view, session);
            vd.setDocTbl(getDocTableName(view));

            vd.getData(vp, qb,JndiName);

            sb.append(getViewDataAsXml(view, vp, vd, session));
        } catch (ViewException e) {
        }
        return sb;
    }
    
    
    /**
     * Loads through JDBCTool rather than a JNDI connection, then renders with the item list added.
     */
    public static StringBuffer getCustomQueryViewDataXml(View view, ViewPage vp,
            Session session) {

        StringBuffer sb = new StringBuffer();
        try {
            ViewDataFromDb vd = new  ViewDataFromDb();
            QueryBuilder qb= QueryBuilderFactory.getQueryBuilder(view, session);
            vd.setDocTbl(getDocTableName(view));
            vd.getData(vp, qb);

            sb.append(getCustomQueryViewDataAsXml(view, vp, vd, session));
        } catch (ViewException e) {
        }
        
        return sb;
    }
    
    public static StringBuffer getCustomQueryViewDataXml(View view, ViewPage vp,
            Session session,String JndiName) {

        StringBuffer sb = new StringBuffer();
        try {
            ViewDataFromDb vd = new  ViewDataFromDb();
            QueryBuilder qb= QueryBuilderFactory.getQueryBuilder(view, session);
            vd.setDocTbl(getDocTableName(view));
            vd.getData(vp, qb,JndiName);

            sb.append(getCustomQueryViewDataAsXml(view, vp, vd, session));
        } catch (ViewException e) {
        }
        
        return sb;
    }


    /**
     * Each entry gets the session and view before rendering, because its column formatting uses
     * both. The page attributes report the counts the load left in vp.
     */
    private static StringBuffer getViewDataAsXml(View v, ViewPage vp,
            ViewData vd, Session session) {
        StringBuffer sb = new StringBuffer();
        sb.append(new StringBuffer("<view unid=\"").append(v.getUnid()).append(
                "\" name=\"").append(v.getName()).append("\" alias=\"").append(
                v.getAlias()).append("\">\r\n").toString());

        List columns = v.getColumns();
        if (columns != null && !columns.isEmpty()) {
            sb.append("<columns>\r\n");

            for (Iterator itr = columns.iterator(); itr.hasNext();) {
                ViewColumn vc = (ViewColumn) itr.next();
                sb.append(vc.getXml());
            }
            sb.append("</columns>\r\n");
        }

        sb.append("<page");
        sb.append(" currentPageCount=\"").append(vp.getCurrentPageCount())
                .append("\"");
        sb.append(" countPerPage=\"").append(vp.getCountPerPage()).append("\"");
        sb.append(" totalCount=\"").append(vp.getTotalCount()).append("\"");
        sb.append(" pageCount=\"").append(vp.getPageCount()).append("\"");
        sb.append(" viewId=\"").append(v.getUnid()).append("\"");
        sb.append(" />");
        sb.append("\r\n");

        List l = vd.getResultList();
        sb.append("<entries>\r\n");
        if(l!=null){
	        for (Iterator it = l.iterator(); it.hasNext();) {
	            ViewEntry ve = (ViewEntry) it.next();
	            ve.setSession(session);
	            ve.setView(v);
	            sb.append(ve.getXml(columns));
	        }
        }
        sb.append("</entries>\r\n");
        sb.append("</view>\r\n");
        return sb;
    }
    
    private static StringBuffer getCustomQueryViewDataAsXml(View v, ViewPage vp,
            ViewData vd, Session session) {
        StringBuffer sb = new StringBuffer();
        StringBuffer xml = new StringBuffer();
        
        xml = getViewDataAsXml(v, vp, vd, session);
        // drop the trailing "</view>\r\n" so the item list can go inside the view element
        sb.append(xml.substring(0,xml.length()-9));
        sb.append(getItemQueryViewDataAsXml(v, session,"1"));
        sb.append("</view>");

        return sb;
    }
    
    /**
     * Writes the data sources of v as item elements, with conditions rendered by an Oracle query
     * builder bound to the session and v. Query type "1" leaves out sources that already have a
     * non-empty condition or a compare code of "7" or "8". Type "2" lists every source, and any
     * other type returns an empty buffer.
     */
    public static StringBuffer getItemQueryViewDataAsXml(View v,  Session session,String queryType) {
    	ResourceContext rc = ResourceContext.newInstance();
		ResourceCache cache;
		View view;
		
		try {
			cache = rc.getResourceCache("view");
			view =(View)cache.getResource(v.getUnid());
		} catch (ResourceException e1) {
			view = v;
		}
		
        StringBuffer sb = new StringBuffer();
        OracleSQLQueryBuilder qb = new OracleSQLQueryBuilder();
        qb.setSession(session);
        qb.setView(v);
        
        
        ArrayList dsList = (ArrayList) v.getViewDSources();
        if("1".equals(queryType)){
	        for (int i=0; i<dsList.size(); i++) {
	        	ViewDataSource vds = (ViewDataSource)dsList.get(i);
	        	if((vds.getCondition() !=null && !vds.getCondition().equals(""))||vds.getCompare().trim().equalsIgnoreCase("7")
	        						||vds.getCompare().trim().equals("8")){
	        		
	        	}else{
	        		getItemData(vds, qb, sb);
		        }      
	        }
        }
        if("2".equals(queryType)){
	        for (int i=0; i<dsList.size(); i++) {
	        	ViewDataSource vds = (ViewDataSource)dsList.get(i);
	        	getItemData(vds, qb, sb);    
	        }
        return sb;
        }
        
        return sb;
    }



	/**
	 * Appends one item element to sb and returns the same buffer. pname is the item name from its
	 * first dot on, so "doc.title" gives ".title"; the item name must therefore contain a dot.
	 */
	private static StringBuffer getItemData(ViewDataSource vds,
			OracleSQLQueryBuilder qb, StringBuffer sb) {
		sb.append("<item");   	     	        		
		sb.append(" name=\"");
		sb.append(new StringBuffer(String.valueOf(vds.getItemName())).append("\"").toString());
		sb.append(" alias=\""); 
		sb.append(vds.getItemAlias());
		sb.append("\" compare=\""); 
		sb.append(vds.getCompare());
		sb.append("\" pname=\"");
		sb.append(vds.getItemName().substring(vds.getItemName().indexOf(".")));
		sb.append("\" condition=\"");
		if(vds.getCondition()==null){
			sb.append("");
		}else{
			sb.append(vds.getCondition());            		
		}    
		
		sb.append("\" conditionValue=\""); 
		// The condition text from the query builder is shown without wildcards or quotes. Each %
		// and ' becomes a space and the result is trimmed, so "'%abc%'" gives "abc". A literal
		// "null" becomes empty.
		String s = qb.makeCondition(vds.getConditionType(), vds.getCondition()
						, vds.getCompare());
		if(s==null){
			sb.append("");
		}else{
			s= s.replaceAll("%", " ");
			s= s.replaceAll("\'", " ");
			s= s.trim();
			if(s==null||s.equals("null"))
				s="";
			sb.append(s);
		}
		sb.append("\" />\n");
		return sb;
	}
   
}
