/*
 * Builds category-menu XML for a list of views. Constructors record which columns of each view are
 * category columns (getViewCategory of 0 or more) in categoryItem, keyed by view id, and store
 * each view's name in viewName. getXml then walks vids in order. For each view that has category
 * columns, getSubXml queries the distinct values of every category column through
 * getDistintItemValue and nests them level by level into <item> elements. getViewMenuContidion
 * turns a chosen menu path back into AND-ed constant data-source conditions on the view, and when
 * a ViewPage and a current view id are set, that one view's value list is paged.
 */
package com.pelnetro.oa.view.application;

import com.pelnetro.db.BaseDAO;
import com.pelnetro.oa.form.Form;
import com.pelnetro.oa.item.Items;
import com.pelnetro.oa.item.db.UDITableWrapper;
import com.pelnetro.oa.resource.ResourceCache;
import com.pelnetro.oa.resource.ResourceContext;
import com.pelnetro.oa.resource.ResourceException;
import com.pelnetro.oa.resource.dao.DAOException;
import com.pelnetro.oa.session.Session;
import com.pelnetro.oa.view.View;
import com.pelnetro.oa.view.ViewColumn;
import com.pelnetro.oa.view.ViewDataSource;
import com.pelnetro.oa.view.ViewPage;
import com.pelnetro.oa.view.sqlbuilder.oracle.OracleSQLQueryBuilder;
import com.pelnetro.util.StringBase;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 此类用来获得某一视图定义的所有分类菜单的内容
 */
public class ViewMenu extends BaseDAO {
	private Session session;
	/**
	 * Holds the most recent SQL sent to the database so the failure message in getDistintItemValue
	 * can quote it.
	 */
	private String sqlstr = new String();
    private List vids;		//存放所有分类菜单的视图id
    /**
     * Maps a view id to the ordered list of its category ViewColumns; views without any category
     * column get no entry, which getXml uses to decide whether to nest items.
     */
    private HashMap categoryItem; // 保存分类的列
    private HashMap viewName; //视图名称
	/**
	 * Paging applies only to the view whose id equals currentViewID, and only when viewPage is
	 * also set.
	 */
	private String currentViewID;
	private ViewPage viewPage;
 
	public ViewPage getViewPage() {
		return viewPage;
	}
	public void setViewPage(ViewPage page) {
		viewPage = page;
	}
	public Session getSession() {
		return session;
	}
	public void setSession(Session session) {
		this.session = session;
	}
	public String getCurrentViewID() {
		return currentViewID;
	}
	public void setCurrentViewID(String currentViewID) {
		this.currentViewID = currentViewID;
	}

	/**
	 * Loads nothing: categoryItem and viewName start empty and vids is null.
	 */
	public ViewMenu(){
		session = null;
		viewPage = null;
		sqlstr = new String();
	    vids = null;
	    categoryItem = new HashMap();
	    viewName = new HashMap();
	    currentViewID = null;
	}
	/**
	 * Loads category columns for this one view only; vids stays unset, and a ResourceException is
	 * printed rather than thrown.
	 */
	public ViewMenu(View view){
		categoryItem = new HashMap();
		viewName = new HashMap();	    
		try {
			getMenu(view);
		} catch (ResourceException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Loads category columns for every id in viewids right away; resource failures are printed,
	 * and the maps keep whatever was filled before the failure.
	 */
	public ViewMenu(List viewids,Session session){
		categoryItem = new HashMap();
		viewName = new HashMap();
		this.setVids(viewids);
		this.setSession(session);
		try {
			this.getMenu();
		} catch (ResourceException e) {
			e.printStackTrace();
		}
	}
	public ViewMenu(List viewids,Session session, String currentViewID,ViewPage vp){
		categoryItem = new HashMap();
		viewName = new HashMap();
		this.setVids(viewids);
		this.setSession(session);
		// The current view id is stored only together with a page object, so without vp no view is
		// paged.
		if(vp != null){
			setViewPage(vp);
			this.setCurrentViewID(currentViewID);
		}
		try {
			this.getMenu();
		} catch (ResourceException e) {
			e.printStackTrace();
		}
	}   
	
	
	public List getVids() {
		return vids;
	}

	public void setVids(List vids) {
		this.vids = vids;
	}

	public HashMap getCategoryItem() {
		return categoryItem;
	}

	public void setCategoryItem(HashMap cateItem) {
		this.categoryItem = cateItem;
	}
	
	public HashMap getViewName() {
		return viewName;
	}

	public void setViewName(HashMap viewName) {
		this.viewName = viewName;
	}

	
	/**
	 * A column counts as a substring category only when both its begin position and its length are
	 * numeric text and the length is not 0, e.g. begin "1" and length "4".
	 */
	private boolean isSubItem(ViewColumn vc){
		if(vc.getBeginPos() == null || !StringBase.isNumber(vc.getBeginPos())){
			return false;
		}
		if(vc.getLength() == null || !StringBase.isNumber(vc.getLength())){
			return false;
		}
		if(Integer.parseInt(vc.getLength()) == 0) return false;
		
		return true;
	}
	
	/**
	 * Finds the UDI item table: first among the columns, then among the data sources, it takes the
	 * first name that starts with udi_ (any case) and is not udi_flowdatas. The table is the text
	 * before the first dot, so "udi_abc.title" gives "udi_abc"; it returns null if nothing matches
	 * or columns is null.
	 */
	private String getUDITableName(List columns, List dataSources){
		if(columns == null) return null;
		String tableName = null;	
		int i = 0;
		for(i = 0; i < columns.size(); i++){
			ViewColumn vc = (ViewColumn)columns.get(i);
    	    String name = vc.getName();
    	    if(name != null && name.toLowerCase().indexOf("udi_") == 0 && !name.equalsIgnoreCase("udi_flowdatas")){
    	    	tableName = name.substring(0,name.indexOf("."));
    	    	break;
    	    }	
		}
		if(tableName != null) return tableName; 
		
		for(i = 0; i < dataSources.size(); i++){
			ViewDataSource vds = (ViewDataSource)dataSources.get(i);
    	    String name = vds.getItemName();
    	    if(name != null && name.toLowerCase().indexOf("udi_") == 0 && !name.equalsIgnoreCase("udi_flowdatas")){
    	    	tableName = name.substring(0,name.indexOf("."));
    	    	break;
    	    }	
			
		}
		
		return tableName;
	}
	
	/**
	 * Resolves the document table through the view's first form id, that form's items resource and
	 * UDITableWrapper; a ResourceException is rethrown as DAOException.
	 */
	private String getDocTableName(View view) throws DAOException{
		String docTbl = "";
		try {
			
			ResourceCache cache = ResourceContext.newInstance().getResourceCache("form");
			Form form = (Form)cache.getResource((String)view.getFormIds().get(0));
			cache = ResourceContext.newInstance().getResourceCache("item");
			Items items = (Items)cache.getResource(form.getItemId());
			UDITableWrapper udi = UDITableWrapper.getInstance();
            docTbl = udi.getDocTableName(items);
		} catch (ResourceException e) {
			throw new DAOException(e.getMessage(), e);
		}	
		
		return docTbl;
	}
	
	/**
	 * 获取视图中每个分类字段的不重复取值
	 *
	 * @param view 视图对象
	 * @return 每个分类字段对应一个HashMap的列表
	 * @throws DAOException
	 */
	private ArrayList getDistintItemValue(View view) 
	throws DAOException{
		if (view == null) {
			throw new DAOException("找不到指定视图！");
		}
		// Category columns come from categoryItem, so a getMenu call must already have run for
		// this view.
		List cItem = (List)categoryItem.get(view.getUnid());
		ArrayList list = new ArrayList();
		if (cItem == null) {
			throw new DAOException("未指定分类字段！");
		}
		String udiTableName = getUDITableName(view.getColumns(),view.getViewDSources());
		String docTableName = getDocTableName(view);
		
		// Paging is turned on only for the current view, and only when a page object exists.
		boolean bSeperate = false;
		ViewPage vp = null;
		if(getViewPage() != null && getCurrentViewID() != null && getCurrentViewID().equals(view.getUnid())){
			bSeperate = true;
		}
		
		try{
			open();
			
				// Each category column runs its own distinct query over the document table and
				// udi_flowdatas, plus the UDI table when one was found, filtered by the WHERE
				// clause the builder derives from the view.
				for (int i = 0; i < cItem.size(); i++) {
					ViewColumn vc = (ViewColumn) cItem.get(i);
					String sqlWhere = new String();
					OracleSQLQueryBuilder qb = new OracleSQLQueryBuilder();
					qb.setSession(session);
					qb.setView(view);
					qb.setItemTbl(udiTableName);
					qb.setDocTbl(docTableName);
					qb.buildWhere();
					sqlWhere = qb.getSqlWhere();
					
					String sqlOrderby = new String();
					qb.buildOrderBy();
					sqlOrderby = qb.getSqlOrderby();
					
				    // Category type 2 with a valid begin and length selects a substr of the
				    // column, so that menu level groups by a slice of the value.
				    if( 2 == vc.getViewCategory() && isSubItem(vc)){
				    	if(udiTableName == null){
				    		sqlstr = new StringBuffer()
				    			.append("select distinct(")
				    			.append("substr(").append(vc.getName()).append(",")
				    			.append(vc.getBeginPos()).append(",")
				    			.append(vc.getLength()).append("))")
				    			.append(" from ").append(docTableName)
				    			.append(",")
				    			.append("udi_flowdatas")
				    			.append(" ").append(sqlWhere).toString();
				    	}else{
				    		sqlstr = new StringBuffer()
				    			.append("select distinct(")
				    			.append("substr(").append(vc.getName()).append(",")
				    			.append(vc.getBeginPos()).append(",")
				    			.append(vc.getLength()).append("))")
				    			.append(" from ").append(udiTableName)
				    			.append(",").append(docTableName)
				    			.append(",")
				    			.append("udi_flowdatas")
				    			.append(" ").append(sqlWhere).toString();
				    	}
				    }else{
				    	// Only this branch, the whole column without a UDI table, appends the
				    	// ORDER BY clause.
				    	if(udiTableName == null){
				    		sqlstr = new StringBuffer()
			    			.append("select distinct(").append(vc.getName())
			    			.append(")").append(" from ").append(docTableName)
			    			.append(",")
			    			.append("udi_flowdatas")
			    			.append(" ").append(sqlWhere).append(sqlOrderby).toString();
				    		
				    	}else{
				    		sqlstr = new StringBuffer()
				    			.append("select distinct(").append(vc.getName())
				    			.append(")").append(" from ").append(udiTableName)
				    			.append(",").append(docTableName)
				    			.append(",")
				    			.append("udi_flowdatas")
				    			.append(" ").append(sqlWhere).toString();
				    		
				    	}			    	
					}

				    // The loop starts at row 1, so a result with one row or fewer adds no map; a
				    // column with no such rows therefore shifts later levels up in the list.
				    String[][] result = doSQLQuery(sqlstr);
				    if(result.length > 1){
			    		HashMap hm = new HashMap();
			    		HashMap hmcount = new HashMap();
			    		      //分页信息	
			    		      int begin = 1;
			    		      int end = result.length;
			    		      int totalCount = 0;
                              if(bSeperate){
                            	  vp = getViewPage();
            	        		  begin = 1 + vp.getCountPerPage() * (vp.getCurrentPageCount() - 1);
            	        		  end = begin + vp.getCountPerPage();
                              }
			    		      for (int j=1; j<result.length; j++ ) {			
									String temp = result[j][0];
									String spliter = " ";
									// A cell containing a comma is split on commas, otherwise on
									// spaces, so "A,B" and "A B" both yield A and B; blank and
									// already seen parts are skipped.
									if(temp.indexOf(",") > -1){
										spliter = ",";
									}
									String []tempstr = temp.split(spliter);
									for(int k=0; k<tempstr.length; k++){
									    if(tempstr[k] != null && !hmcount.containsValue(tempstr[k]) && !tempstr[k].trim().equals("")){
											// hmcount keeps every distinct part so duplicates
											// across rows are dropped, while hm keeps only those
											// inside the page window, keyed "0", "1", … in
											// insertion order as getSubXml reads them.
											hmcount.put(""+hmcount.size(),tempstr[k]);
											
											    totalCount ++;
											    if(totalCount >= begin && totalCount < end){
											    	hm.put(""+hm.size(),tempstr[k]);
											    }
										
									    }
									}
			    		      }
			    		      if(bSeperate ){
			    		    	  // The page object receives the count of distinct values, not of
			    		    	  // rows.
			    		    	  vp.setTotalCount(totalCount);
			    		      }
			    		      list.add(hm);
			    			
			    		}

				}
		
		}catch (SQLException e) {
			throw new DAOException("在ViewMenu中执行SQL语句失败！\nSQL语句："
					+ sqlstr);
		}finally {
			//关闭数据库连接
			close();
		}
		
		return list;		
	}
	
	
	// 根据视图id获取视图对应分类字段
	private void getMenu() throws ResourceException{
		// Needs vids to be set; each id is looked up in the view cache, and ids with no cached
		// view are skipped and get no name.
		View view = null;
		boolean bcategory = false;
	
		ResourceContext rc = ResourceContext.newInstance();
		try {
			ResourceCache cache = rc.getResourceCache("view");	
			for(Iterator ir = vids.iterator(); ir.hasNext(); ){
				
			    ArrayList category = new ArrayList();	
                view = (View)cache.getResource((String)ir.next());
				if(view == null) continue;
				
				//获取分类字段信息
				if(view != null){
					bcategory = false;
					ArrayList columnList = (ArrayList) view.getColumns();
					if (columnList != null && !columnList.isEmpty()) {
						for (int ncount = 0; ncount < view.getColumnCount(); ncount++) {
							ViewColumn vcn = new ViewColumn();
							vcn = (ViewColumn) columnList.get(ncount);

							// Any column with a category value of 0 or more is a menu level; the
							// levels keep column order.
							if(vcn.getViewCategory() >= 0){
								bcategory = true;
							}
							//分类字段
							if(vcn.getViewCategory() > -1){
								category.add(vcn);	
							}						
						}
					}
				}
                
                //保存分类字段信息
				if(bcategory){
					categoryItem.put(view.getUnid(), category);
				}
				// The name is recorded even for views without category columns, so getXml can
				// still label them.
				viewName.put(view.getUnid(), view.getName());
			}
			
			
		}catch (ResourceException e) {
			// Rewraps the failure so constructors see a ResourceException.
			throw new ResourceException(e);
		}
	}
	
	// 根据视图对象获取视图对应分类字段
	private void getMenu(View view) throws ResourceException{
	   // Runs the same scan as getMenu() for a single view; any exception is printed and
	   // swallowed.
	   boolean bcategory = false;
       
		ArrayList category = new ArrayList();	
      	    //获取分类字段信息
			try {
				if(view != null){
					bcategory = false;
					ArrayList columnList = (ArrayList) view.getColumns();
					if (columnList != null && !columnList.isEmpty()) {
						for (int ncount = 0; ncount < view.getColumnCount(); ncount++) {
							ViewColumn vcn = new ViewColumn();
							vcn = (ViewColumn) columnList.get(ncount);

							if(vcn.getViewCategory() >= 0){
								bcategory = true;
							}
							//分类字段
							if(vcn.getViewCategory() > -1){
								category.add(vcn);	
							}						
						}
					}
				}
                
                //保存分类字段信息
				if(bcategory){
					categoryItem.put(view.getUnid(), category);
				}
				viewName.put(view.getUnid(), view.getName());
			} catch (Exception e) {
				e.printStackTrace();
			}
 
	}	
	// 将分类菜单的选择条件追加为视图的数据源条件
	public List getViewMenuContidion(View cateView,String cnd, String spliter){
		
		// Conditions are added to the view's own data-source list, which is then stored back, so
		// repeated calls keep appending.
		ArrayList dslist = (ArrayList)cateView.getViewDSources();		
		ArrayList ci = (ArrayList)categoryItem.get(cateView.getUnid());
		
		// With no category columns or an empty selection, the view's sources come back unchanged.
		if(ci == null || ci.isEmpty() || cnd == null || cnd.equalsIgnoreCase("")){
			return dslist;
		}
		
		// split treats spliter as a regular expression, but the join uses it literally. Empty
		// parts are dropped first, so "x,,y" with "," becomes "x,y".
		String []temp = cnd.split(spliter);
		String tempStr = new String();
		for(int i=0; i<temp.length; i++){
			if(temp[i] == null || temp[i].trim().equalsIgnoreCase("")){
				continue;
			}
			if(tempStr == null || tempStr.equals("")){
			    tempStr = temp[i];	
			}else{
				tempStr = tempStr + spliter + temp[i];
			}
		}		
		
		if(tempStr != null){
			String []condi = tempStr.split(spliter);
			// The n-th selected value binds to the n-th category column, and extra values or extra
			// columns are ignored; e.g. two values and three columns add two conditions.
			int min = ci.size() > condi.length ? condi.length : ci.size();
			for(int nIndex=0; nIndex<min; nIndex++){			
				if(condi[nIndex] == null || condi[nIndex].equals("")){
					continue;
				}
				ViewDataSource vds = new ViewDataSource();
				vds.setCombineNextDSMethod(ViewDataSource.COMBINE_NEXT_DS_AND);
				vds.setCondition(condi[nIndex]);
				vds.setConditionType(ViewDataSource.CONDITION_TYPE_CONST);
				ViewColumn vc =  (ViewColumn)ci.get(nIndex);
			   
				// Category type 1 uses compare code "0", and every other type uses "5".
				if(1 == vc.getViewCategory()){
					vds.setCompare("0");
				}else{
					vds.setCompare("5");
				}	
			vds.setItemName(vc.getName());	
			dslist.add(vds);

			}		
			cateView.setViewDSources(dslist);		
		}
	return dslist;
	}
	
	// 获取以下xml部分(包含嵌套)
	/*
	 * <item value="xx">
	 *    从最后一层往上逐层嵌套，直到第一层
	 * </item>
	 */	
	private StringBuffer getSubXml(String viewid, String viewName)	{
		// Builds the nesting from the deepest level outward: each level's item list wraps a copy
		// of the tree built so far, so every item of a level holds the same full subtree. Levels
		// [A,B] and [x] give A and B, each containing x.
		StringBuffer leaf = new StringBuffer();
		ResourceContext rc = ResourceContext.newInstance();
		try {
			ResourceCache cache = rc.getResourceCache("view");					
			View view = (View)cache.getResource(viewid);
			ArrayList list = null;
			leaf.append("");
			list = this.getDistintItemValue(view);
			for(int i=list.size()-1; i >= 0; i--){				
				HashMap hm = (HashMap)list.get(i);
				if(hm != null && !hm.isEmpty()){		
					String tap = new String();
					StringBuffer temp = new StringBuffer();
					// The indent is two spaces per level, one level deeper than the list index.
					for(int depth = i+1; depth > 0; depth--){					
						tap =   tap + "  ";				
					}
					for(int n = 0; n < hm.size(); n++){	
						temp.append("\n" + tap);
						temp.append("<item value=\"" + escapeXml((String)hm.get(""+n)) + "\">"); //获取hm中的每一项数据
						temp.append(leaf);
						temp.append("\n" + tap + "</item>");	
					}					
				    leaf =	temp;	
				}
	
			}
		}catch (DAOException e) {
			e.printStackTrace();
		}catch (ResourceException e1) {
			e1.printStackTrace();
		}
		return leaf;
	}	
	
	/**
	 * Replaces the five XML special characters with their entities; null passes through as null.
	 */
	private static String escapeXml(String s) {
		if (s == null) return null;
		StringBuffer out = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '&': out.append("&amp;"); break;
				case '<': out.append("&lt;"); break;
				case '>': out.append("&gt;"); break;
				case '"': out.append("&quot;"); break;
				case '\'': out.append("&apos;"); break;
				default: out.append(c);
			}
		}
		return out.toString();
	}
	
	/**
	 * Emits one <view> per id in vids, in order; only ids found in categoryItem get nested items,
	 * and the others become an empty element.
	 */
	public StringBuffer getXml(){
		StringBuffer xml = new StringBuffer();
		String viewid = null;
		// The header declares gb2312, so the caller must encode the returned text with that
		// charset when writing it out.
		xml.append("<?xml version=\"1.0\" encoding=\"gb2312\"?>");
		xml.append("\n<root>");
		for(int i=0; i<vids.size(); i++){
			viewid = (String)vids.get(i);		  
			if(categoryItem.containsKey(viewid)){
				xml.append("\n" + "<view viewid=\"" + escapeXml(viewid) + "\" viewName=\"" 
						 + escapeXml((String)viewName.get(viewid)) + "\">");
				xml.append(this.getSubXml(viewid, (String)viewName.get(viewid)));
				xml.append("\n</view>");
			}else{
				xml.append("\n" + "<view viewid=\"" + escapeXml(viewid) + "\" viewName=\"" 
						 + escapeXml((String)viewName.get(viewid)) + "\"/>");
			}
		}
		xml.append("\n</root>");
		
		return xml;
	}
}
