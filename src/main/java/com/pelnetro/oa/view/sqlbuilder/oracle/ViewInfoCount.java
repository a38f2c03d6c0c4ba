/*
 * Counts the rows of each listed view by loading it from the "view" resource cache, building its
 * query with OracleSQLQueryBuilder and running that query through JDBCTool. The row count minus
 * the header row is stored as a string keyed by view id. Each view's application id and name are
 * also recorded in maps that the getters return, so those maps are filled only after
 * getViewInfoCounts runs. Ids with no cached view are skipped. A resource or SQL error ends the
 * loop, and the counts gathered so far are returned.
 */
package com.pelnetro.oa.view.sqlbuilder.oracle;

import com.pelnetro.db.JDBCTool;
import com.pelnetro.oa.resource.ResourceCache;
import com.pelnetro.oa.resource.ResourceContext;
import com.pelnetro.oa.resource.ResourceException;
import com.pelnetro.oa.session.Session;
import com.pelnetro.oa.view.View;

import java.sql.SQLException;
import java.util.HashMap;

public class ViewInfoCount {
	
	private String[] viewIds;

	private Session session;
	
	private HashMap viewAppMap = new HashMap();
	
	private HashMap viewNameMap = new HashMap();
	
	public ViewInfoCount(String[] viewIds, Session session){
		this.session = session;
		this.viewIds = viewIds;
	}
	
	public HashMap getViewInfoCounts(){
		HashMap map = new HashMap();
		ResourceContext rc = ResourceContext.newInstance(); 
		try {
			ResourceCache cache = rc.getResourceCache("view");
			if (viewIds != null) {
				for (int i = 0; i < viewIds.length; i++) {
					String viewId = viewIds[i];
					View view = (View) cache.getResource(viewId);
					if (view == null) continue;
					viewAppMap.put(viewId, view.getAppId());
					viewNameMap.put(viewId, view.getName());
					OracleSQLQueryBuilder osqb = new OracleSQLQueryBuilder(view, session);
			        String sql = osqb.combineQuery().getQuery();
			        String[][] res = JDBCTool.doSQLQuery(sql);
			        // Subtracts the header row: four rows returned, header included, store "3".
			        map.put(viewId,String.valueOf(res.length-1));
				}
			}
		} catch (ResourceException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return map;
	}
	
	
	public HashMap getViewApplicationMap(){
		return this.viewAppMap;
	}
	
	public HashMap getViewNameMap(){
		return this.viewNameMap;
	}
}
