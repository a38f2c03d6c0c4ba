/*
 * Builds a role's view-permission tree within one application. getList loads the views allowed to
 * the parent role, or to a fixed fallback role when there is no parent, into pList. It loads the
 * role's own views into cList and then calls getSubElement, which turns each pList view into a
 * TreeNode element checked when cList also holds it. Both lists are instance state, so
 * getSubElement and checkRoleExist reflect the last getList call.
 */
package com.pelnetro.oa.view.permission;

import com.pelnetro.db.JDBCTool;
import com.pelnetro.oa.application.Application;
import com.pelnetro.oa.resource.ResourceCache;
import com.pelnetro.oa.resource.ResourceContext;
import com.pelnetro.oa.resource.ResourceException;
import com.pelnetro.oa.role.Role;
import com.pelnetro.oa.view.View;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.log4j.Logger;
import org.jdom.Element;

/**
* 权限操作视图列表
*/
public class RoleView{

	private static final Log LOG = LogFactory.getLog(RoleView.class.getName());

	/**
	 * Views of the parent or fallback role; each becomes one tree node.
	 */
	List pList = new ArrayList();
	/**
	 * Views of the role being edited; used only to decide each node's checked flag.
	 */
	List cList = new ArrayList();
	/**
	 * Role id queried in place of the parent when the role's punid is null or empty.
	 */
	String superRole = "716717404E2B8C3BE4C7BF56CEA94ABB";

	static Logger logger = Logger.getLogger(RoleView.class);

	/**
	 * 取得角色在指定应用下有权限的视图列表
	 * @param roleid 角色ID
	 * @param appid 应用ID
	 * @return 视图列表
	 */
	public List getListByRole(String roleid, String appid) {
		ResourceContext rc = ResourceContext.newInstance();
		ResourceCache rcache = null;
		ResourceCache appCache = null;
		String sqlResult[][] = null;
		List list = new ArrayList();
		String sql = "";
		try {
			appCache = rc.getResourceCache("application");
			rcache = rc.getResourceCache("role");
			Application app = (Application) appCache.getResource(appid);
			List viewids = app.getViewIds();
			String viewidstr = "";
			// Builds the SQL IN list, e.g. ids A and B give 'A','B', with each id's quotes doubled
			// by quoteLiteral.
			for (int i = 0; i < viewids.size(); i++) {
				if (viewidstr == null || viewidstr.equals("")){
					viewidstr = new StringBuffer("'").append(quoteLiteral(viewids.get(i))).append("'").toString();
				}else{
					viewidstr = new StringBuffer(viewidstr).append(",'").append(quoteLiteral(viewids.get(i))).append("'").toString();
				}
			}
			Role role = (Role) rcache.getResource(roleid);
			// Type-0 roles get every view of the application, one query per id, without consulting
			// tbl_role_resource; ids with no res_view row are left out.
			if (role.getRoleType() == 0) {
				for (int i = 0; i < viewids.size(); i++) {
					String sql1 = new StringBuffer("select unid,name from res_view where unid='").append(quoteLiteral(viewids.get(i))).append("'")
																								.toString();
					String sqlResult1[][] = JDBCTool.doSQLQuery(sql1);
					// Row 0 of the result is skipped, so a length above 1 means a data row exists
					// at index 1.
					if (sqlResult1 != null && sqlResult1.length > 1) {
						View view = new View();
						view.setUnid(sqlResult1[1][0]);
						view.setName(sqlResult1[1][1]);
						list.add(view);
					}
				}

				return list;
			}
			sql = new StringBuffer(
					"select a.unid,a.name from res_view a,tbl_role_resource b where a.unid=b.resourceid and b.resourcetype='view' and b.roleid='")
					.append(quoteLiteral(roleid)).append("' and a.unid in (").append(viewidstr).append(")").toString();
			sqlResult = JDBCTool.doSQLQuery(sql);
			// Data rows start at index 1, with column 0 as unid and column 1 as name.
			if (sqlResult != null && sqlResult.length > 1) {
				for (int i = 1; i < sqlResult.length; i++) {
					View view = new View();
					view.setUnid(sqlResult[i][0]);
					view.setName(sqlResult[i][1]);
					list.add(view);
				}
				return list;
			}
		} catch (ResourceException re) {
			re.printStackTrace();
		} catch (SQLException e) {
			LOG.error(new StringBuffer("查找数据出错").append(sql).toString(), e);
			e.printStackTrace();
		}
		return list;
	}

	private static String quoteLiteral(Object value) {
		String text = String.valueOf(value);
		// Doubles each single quote so the text can sit inside a '...' SQL literal, e.g. a'b
		// becomes a''b.
		return text.replaceAll("'", "''");
	}

	public List getSubElement() {
		if (pList.size() > 0) {
			ArrayList result = new ArrayList();
			for (int i = 0; i < pList.size(); i++) {
				View view = (View) pList.get(i);
				Element tempe = new Element("TreeNode");
				tempe.setAttribute("id", view.getUnid());
				tempe.setAttribute("text", view.getName());
				if(checkRoleExist(String.valueOf(view.getUnid()))){
					tempe.setAttribute("checked", "true");
				}else{
					tempe.setAttribute("checked", "false");
				}
				result.add(tempe);
			}
			return result;
		}
		// Returns null, not an empty list, when the parent role has no views.
		return null;
	}

	public List getList(Role role, String appid) {
		if (role.getPunid() != null && !role.getPunid().equals("")) {
			pList = getListByRole(role.getPunid(), appid);
		} else {
			pList = getListByRole(this.superRole, appid);
		}
		// The role's own views must be loaded before getSubElement runs, because it reads cList to
		// mark nodes.
		cList = getListByRole(String.valueOf(role.getUnid()), appid);
		return getSubElement();
	}

	public boolean checkRoleExist(String id){
		// Matches id against each cList view's unid as a string; returns false when cList is null
		// or empty.
		if(cList != null && cList.size() > 0){
			for(int i=0;i<cList.size();i++){
				View view = (View) cList.get(i);
				String unid = String.valueOf(view.getUnid());
				if(id.equals(unid)){
					return true;
				}
			}
			return false;
		}else{
			return false;
		}
	}
}
