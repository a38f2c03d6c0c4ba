/*
 * Holds the definition of a view (its name, form and action ids, columns, data sources, ordering,
 * grouping, paging and SQL) and turns it into XML through getXml. getXml writes the simple fields
 * as attributes of a view element. It then nests columns, data sources and order items by calling
 * each element's toString, and ends with sections that ViewExtraInfoXmlBuilder builds from this
 * same object. clone makes a new View that copies the scalar fields and rebuilds every list, so
 * adding or removing entries on the copy leaves this view's lists as they are.
 */
package com.pelnetro.oa.view;

import com.pelnetro.oa.attachment.Attrs;
import com.pelnetro.oa.resource.Resource;
import com.pelnetro.util.StringBase;

import java.util.ArrayList;
import java.util.List;

/**
 * The list fields are raw Lists, and their element types are fixed only by the casts in getXml and
 * clone.
 */
public class View implements Resource {
	// 视图类型
	public final static int VIEW_TYPE_COMMON = 0;
	public final static int VIEW_TYPE_TODO = 1;
	public final static int VIEW_TYPE_ALL = 2;
	public final static int VIEW_TYPE_DELETED = 3;
	public final static int VIEW_TYPE_SQL = 4;
	public final static int VIEW_TYPE_INHERENT_TABLE = 5;
	public final static int VIEW_TYPE_PERMISSION = 6;
	public final static int VIEW_TYPE_INHERENT_FORM = 7;

	private String unid;
	private String type = "view";
	private String name;
	private String alias;
	/**
	 * Holds Strings, because clone casts each element to String. getXml joins them with single
	 * spaces.
	 */
	private List formIds;
	private String appId;
	/**
	 * Holds Strings, because clone casts each element to String. getXml joins them with single
	 * spaces.
	 */
	private List actionIds;
	private String securityId;
	/**
	 * Defaults to 20. getXml always writes it, even when it is zero or negative.
	 */
	private int countPerPage = 20;
	/**
	 * Holds Strings, written space-separated into the groupBy attribute.
	 */
	private List groupBy;
	private Attrs attrs;
	private String extraCondition;
	/**
	 * Holds ViewColumn objects. getColumnCount needs this to be set.
	 */
	private List columns;
	/**
	 * Holds ViewDataSource objects, which clone rebuilds one field at a time.
	 */
	private List viewDSources;
	/**
	 * Holds ViewOrderItem objects.
	 */
	private List orderBy;

	private int viewType = VIEW_TYPE_COMMON;

	/**
	 * Has a default value, so the jndiName attribute appears unless a caller sets it to null.
	 */
	private String jndiName = "jdbc/Ora9iDB";

	private String inputSql;

	private String createUser;

	private String createDept;

	private String viewUser;

	private String viewDept;

	public String getViewDept() {
		return viewDept;
	}

	public void setViewDept(String viewDept) {
		this.viewDept = viewDept;
	}

	public String getViewUser() {
		return viewUser;
	}

	public void setViewUser(String viewUser) {
		this.viewUser = viewUser;
	}

	public String getCreateDept() {
		return createDept;
	}

	public void setCreateDept(String createDept) {
		this.createDept = createDept;
	}

	public String getCreateUser() {
		return createUser;
	}

	public void setCreateUser(String createUser) {
		this.createUser = createUser;
	}

	public String getJndiName() {
		return jndiName;
	}

	public void setJndiName(String jndi) {
		this.jndiName = jndi;
	}

	public Attrs getAttrs() {

		return attrs;
	}

	public void setAttrs(Attrs attrs) {

		this.attrs = attrs;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUnid() {
		return unid;
	}

	public void setUnid(String unid) {
		this.unid = unid;
	}

	public void setExtraCondition(String ec) {
		this.extraCondition = ec;
	}

	public String getExtraCondition() {
		return this.extraCondition;
	}

	/**
	 * Attributes come only from non-null fields and non-empty lists, except viewType and
	 * countPerPage, which are always written. Child sections follow in a fixed order: attrs,
	 * columns, dataSources, orderBy, inputSql, then the six extra builder sections.
	 */
	public StringBuffer getXml() {
		StringBuffer sb = new StringBuffer();
		sb.append("<view");
		if (unid != null) {
			sb.append(" xid=\"");
			sb.append(unid);
			sb.append("\"");
		}
		if (name != null) {
			sb.append(" name=\"");
			sb.append(name);
			sb.append("\"");
		}
		sb.append(" viewType=\"");
		sb.append(viewType);
		sb.append("\"");

		if (alias != null) {
			sb.append(" alias=\"");
			sb.append(alias);
			sb.append("\"");
		}
		if (jndiName != null) {
			sb.append(" jndiName=\"");
			sb.append(jndiName);
			sb.append("\"");
		}

		// The isEmpty guard is needed. With an empty list the loop appends nothing, and
		// deleteCharAt would then remove the opening quote. For ["f1","f2"] the loop writes "f1 f2
		// " and the trailing space is dropped, giving formIds="f1 f2".
		if (formIds != null && !formIds.isEmpty()) {
			sb.append(" formIds=\"");
			for (int i = 0; i < formIds.size(); i++) {
				sb.append(formIds.get(i).toString());
				sb.append(" ");
			}
			sb.deleteCharAt(sb.length() - 1);
			sb.append("\"");
		}
		if (appId != null) {
			sb.append(" appId=\"");
			sb.append(appId);
			sb.append("\"");
		}
		if (securityId != null) {
			sb.append(" securityId=\"");
			sb.append(securityId);
			sb.append("\"");
		}
		if (actionIds != null && !actionIds.isEmpty()) {
			sb.append(" actionIds=\"");
			for (int i = 0; i < actionIds.size(); i++) {
				sb.append(actionIds.get(i).toString());
				sb.append(" ");
			}
			sb.deleteCharAt(sb.length() - 1);
			sb.append("\"");
		}
		sb.append(" countPerPage=\"");
		sb.append(countPerPage);
		sb.append("\"");
		if (groupBy != null && !groupBy.isEmpty()) {
			sb.append(" groupBy=\"");
			for (int i = 0; i < groupBy.size(); i++) {
				sb.append(groupBy.get(i).toString());
				sb.append(" ");
			}
			sb.deleteCharAt(sb.length() - 1);
			sb.append("\"");
		}
		// Closes the start tag. Everything after this is child content.
		sb.append(">\r\n");
		if (attrs != null) {
			sb.append(attrs.getXml().toString());
		}
		// Each column is written through ViewColumn.toString, which returns that column's own
		// column element.
		if (columns != null && !columns.isEmpty()) {
			sb.append("<columns>\r\n");
			for (int i = 0; i < columns.size(); i++) {
				ViewColumn vc = (ViewColumn) columns.get(i);
				sb.append(vc.toString() + "\r\n");
			}
			sb.append("</columns>\r\n");
		}
		if (viewDSources != null && !viewDSources.isEmpty()) {
			sb.append("<dataSources>\r\n");
			for (int i = 0; i < viewDSources.size(); i++) {
				ViewDataSource vds = (ViewDataSource) viewDSources.get(i);
				sb.append(vds.toString() + "\r\n");
			}
			sb.append("</dataSources>\r\n");
		}
		if (orderBy != null && !orderBy.isEmpty()) {
			sb.append("<orderBy>\r\n");
			for (int i = 0; i < orderBy.size(); i++) {
				ViewOrderItem voi = (ViewOrderItem) orderBy.get(i);
				sb.append(voi.toString() + "\r\n");
			}
			sb.append("</orderBy>\r\n");
		}
		// inputSql is the only value here that goes through StringBase.formatXMLValue. Every other
		// value is appended as it stands.
		if (inputSql != null) {
			sb.append("<inputSql>\r\n"
					+ StringBase.formatXMLValue(inputSql) + "\r\n</inputSql>\r\n");
		}

		// The builder gets this whole view, and its sections are appended in this order just
		// before the closing tag.
		ViewExtraInfoXmlBuilder vi = new ViewExtraInfoXmlBuilder(this);
		sb.append(vi.getItemsXml());
		sb.append(vi.getFMDXml());
		sb.append(vi.getGeneralXml());
		sb.append(vi.getViewFormulaXml());
		sb.append(vi.getSpecialXML());
		sb.append(vi.getTableColumnXML());
		sb.append("</view>");

		return sb;

	}

	/**
	 * Throws NullPointerException when setColumns was never called or was given null.
	 */
	public int getColumnCount() {
		return this.columns.size();
	}

	public List getActionIds() {
		return this.actionIds;
	}

	public void setActionIds(List actionIds) {
		this.actionIds = actionIds;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public List getColumns() {
		return columns;
	}

	public void setColumns(List columns) {
		this.columns = columns;
	}

	public int getCountPerPage() {
		return countPerPage;
	}

	public void setCountPerPage(int countPerPage) {
		this.countPerPage = countPerPage;
	}

	public List getFormIds() {
		return formIds;
	}

	public void setFormIds(List formIds) {
		this.formIds = formIds;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSecurityId() {
		return securityId;
	}

	public void setSecurityId(String securityId) {
		this.securityId = securityId;
	}

	public List getViewDSources() {
		return viewDSources;
	}

	public void setViewDSources(List viewDSources) {
		this.viewDSources = viewDSources;
	}

	public List getGroupBy() {
		return groupBy;
	}

	public void setGroupBy(List groupBy) {
		this.groupBy = groupBy;
	}

	public List getOrderBy() {
		return orderBy;
	}

	public void setOrderBy(List orderBy) {
		this.orderBy = orderBy;
	}

	public int getViewType() {
		return viewType;
	}

	public void setViewType(int viewType) {
		this.viewType = viewType;
	}

	public String getInputSql() {
		return inputSql;
	}

	public void setInputSql(String inputSql) {
		this.inputSql = inputSql;
	}

	/**
	 * Builds the copy through setters instead of Object.clone, so the copy gets the field defaults
	 * of a new View before anything is overwritten.
	 */
	public Object clone() throws CloneNotSupportedException {
		View v = new View();
		// These calls first give the copy the same list objects as this view. Every list found
		// non-null below is then replaced with a new list, while attrs stays shared.
		v.setActionIds(this.getActionIds());
		v.setAlias(this.getAlias());
		v.setAppId(this.getAppId());
		v.setAttrs(this.getAttrs());
		v.setColumns(this.getColumns());
		v.setCountPerPage(this.getCountPerPage());
		v.setFormIds(this.getFormIds());
		v.setGroupBy(this.getGroupBy());
		v.setInputSql(this.getInputSql());
		v.setName(this.getName());
		v.setOrderBy(this.getOrderBy());
		v.setSecurityId(this.getSecurityId());
		v.setType(this.getType());
		v.setUnid(this.getUnid());
		v.setViewType(this.getViewType());
		v.setJndiName(this.getJndiName());
		

		// Each data source is rebuilt into a new ViewDataSource, so changes to a source on the
		// copy do not reach this view.
		ArrayList al = new ArrayList();
		List list = this.getViewDSources();
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				ViewDataSource newvds = new ViewDataSource();
				ViewDataSource vds = (ViewDataSource) list.get(i);
				newvds.setCombineNextDSMethod(vds.getCombineNextDSMethod());
				newvds.setCompare(vds.getCompare());
				// setCondition is skipped when the source has no condition, so the new object
				// keeps whatever it started with.
				if (vds.getCondition() != null) {
					newvds.setCondition(vds.getCondition());
				}
				newvds.setConditionType(vds.getConditionType());
				newvds.setItemAlias(vds.getItemAlias());
				newvds.setItemName(vds.getItemName());
				newvds.setSwitchOfCombine(vds.getSwitchOfCombine());
				al.add(newvds);
			}
			v.setViewDSources(al);
		}

		// Copies the Strings into a new ArrayList. An element that is not a String throws
		// ClassCastException here.
		al = new ArrayList();
		list = this.getActionIds();
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				String vds = (String) list.get(i);
				al.add(vds);
			}
			v.setActionIds(al);
		}

		al = new ArrayList();
		list = this.getFormIds();
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				String vds = (String) list.get(i);
				al.add(vds);
			}
			v.setFormIds(al);
		}

		al = new ArrayList();
		list = this.getGroupBy();
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				String vds = (String) list.get(i);
				al.add(vds);
			}
			v.setGroupBy(al);
		}

		// The column list is new, but the ViewColumn objects in it are the same ones this view
		// holds. Editing a column's fields on the copy therefore changes this view's column too.
		al = new ArrayList();
		list = this.getColumns();
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				ViewColumn vds = (ViewColumn) list.get(i);
				al.add(vds);
			}
			v.setColumns(al);
		}

		// Order items are handled like columns: a new list holding the same ViewOrderItem objects.
		al = new ArrayList();
		list = this.getOrderBy();
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				ViewOrderItem vds = (ViewOrderItem) list.get(i);
				al.add(vds);
			}
			v.setOrderBy(al);
		}
		// extraCondition, createUser, createDept, viewUser and viewDept are not set on the copy,
		// so they keep their defaults from the constructor.
		return v;
	}

}
