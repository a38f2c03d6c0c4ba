/*
 * Assembles an Oracle SELECT for a view from SELECT, FROM, WHERE, GROUP BY and ORDER BY fragments
 * held in inherited fields, or hands back the view's stored SQL for SQL-type views. combineQuery
 * resolves the document and item table names from the view's first form, then calls the build
 * steps in a fixed order. buildSelected sets hasGroupBy, which buildGroupBy reads, and buildFrom
 * updates docTbl and itemTbl, which buildWhere passes to OracleWhereBuilder. hasGroupBy is only
 * ever set to true in this class, so it stays set across later builds on the same instance.
 */
package com.pelnetro.oa.view.sqlbuilder.oracle;

import com.pelnetro.oa.form.Form;
import com.pelnetro.oa.item.Items;
import com.pelnetro.oa.item.db.UDITableWrapper;
import com.pelnetro.oa.resource.ResourceCache;
import com.pelnetro.oa.resource.ResourceContext;
import com.pelnetro.oa.resource.ResourceException;
import com.pelnetro.oa.session.Session;
import com.pelnetro.oa.view.Query;
import com.pelnetro.oa.view.QueryBuilder;
import com.pelnetro.oa.view.View;
import com.pelnetro.oa.view.ViewColumn;
import com.pelnetro.oa.view.ViewDataSource;
import com.pelnetro.oa.view.ViewOrderItem;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

public class OracleSQLQueryBuilder extends OracleSQLQueryBuilderAbstract
		implements QueryBuilder {

	/**
	 * Leaves view and session unset; init must be called before any build method.
	 */
	public OracleSQLQueryBuilder() {
		
	}
	public OracleSQLQueryBuilder(View view, Session session) {
		this.view = view;
		this.session = session;
	}
	
	/**
	 * 合并视图列与数据源条件中的字段名，去除重复
	 * @return 合并的列名
	 */
	private Iterator mergeColumns() {
		java.util.List columns = view.getColumns();
		java.util.List dataSource = view.getViewDSources();
		// LinkedHashSet drops repeated names while keeping first-seen order: column names first,
		// then data-source item names.
		HashSet hs = new LinkedHashSet();
		for(int i = 0; i < columns.size(); i++) {
			ViewColumn vc = (ViewColumn)columns.get(i);
			hs.add(vc.getName());
		}
		for(int i = 0 ;i < dataSource.size(); i++) {
			ViewDataSource vds = (ViewDataSource)dataSource.get(i);
			hs.add(vds.getItemName());
		}
		return hs.iterator();
	}
	
	/**
	 * 按统计类型生成查询列，有统计字段时标记需要GROUP BY
	 * @param vc 视图列
	 * @return 查询列的sql片段
	 */
	private String makeSelectedColumn(ViewColumn vc) {
		// Any aggregate type wraps the column name, e.g. SUM on amount gives " sum (amount)", and
		// sets hasGroupBy so the query is treated as grouped.
		int statisticType = vc.getStatistic();
		switch(statisticType) {
			case ViewColumn.STATISTIC_FUNCTION_COUNT:
				if(!hasGroupBy) {
					hasGroupBy = true;
				}
				return new StringBuffer(" count (").append(vc.getName()).append(")").toString();
			case ViewColumn.STATISTIC_FUNCTION_COUNT_DISTINCT:
				if(!hasGroupBy) {
					hasGroupBy = true;
				}
				return new StringBuffer(" count (DISTINCT ")
				  			.append(vc.getName()).append(")").toString();
			case ViewColumn.STATISTIC_FUNCTION_SUM:
				if(!hasGroupBy) {
					hasGroupBy = true;
				}
				return new StringBuffer(" sum (").append(vc.getName()).append(")").toString();
			case ViewColumn.STATISTIC_FUNCTION_SUM_DISTINCT:
				if(!hasGroupBy) {
					hasGroupBy = true;
				}
				return new StringBuffer(" sum (DISTINCT ")
				  			.append(vc.getName()).append(")").toString();
			case ViewColumn.STATISTIC_FUNCTION_MAX:
				if(!hasGroupBy) {
					hasGroupBy = true;
				}
				return new StringBuffer(" max (").append(vc.getName()).append(")").toString();
			case ViewColumn.STATISTIC_FUNCTION_MAX_DISTINCT:
				if(!hasGroupBy) {
					hasGroupBy = true;
				}
				return new StringBuffer(" max (DISTINCT ")
							.append(vc.getName()).append(")").toString();
			case ViewColumn.STATISTIC_FUNCTION_MIN:
				if(!hasGroupBy) {
					hasGroupBy = true;
				}
				return new StringBuffer(" min (")
							.append(vc.getName()).append(")").toString();
			case ViewColumn.STATISTIC_FUNCTION_MIN_DISTINCT:
				if(!hasGroupBy) {
					hasGroupBy = true;
				}
				return new StringBuffer(" min (DISTINCT ")
							.append(vc.getName()).append(")").toString();
		}
		// Columns without a recognised statistic are selected by their plain name.
		return vc.getName();
	}
	
	public void buildGroupBy() {
		java.util.List list = view.getColumns();
		// With no columns the GROUP BY is cleared even if hasGroupBy is set.
		if(list == null || list.isEmpty()) {
			sqlGroupBy = "";
			return;
		}
		// When hasGroupBy is false, sqlGroupBy is left as it was; combineQuery treats null as
		// empty.
		if(hasGroupBy) {//有统计字段才产生此条件
			StringBuffer buf = new StringBuffer();
			Iterator itr = list.iterator();
			while(itr.hasNext()) {
				ViewColumn vc = (ViewColumn)itr.next();
				if(vc == null) continue;
				// 非统计字段或分类依据字段进入GROUP BY
				if((vc.getStatistic() == 0 || vc.isCategory()) && !vc.getName().equalsIgnoreCase("checkColumn")) {
					if(!(buf.toString().trim()).equals("")) {
						buf.append(" , ");
					}
					buf.append(vc.getName());
				}
			}
			buf.append(" \r\n");
			if(!(buf.toString().trim()).equals("")) { //  把不产生group by 的条件 即buf为空的不加group by 条件
				sqlGroupBy =  new StringBuffer(" GROUP BY ").append(buf.toString()).toString();
			} else {
				sqlGroupBy =  "";	
			}
		}
	}
	
	public void buildOrderBy() {
		StringBuffer buf = new StringBuffer();
		java.util.List list = view.getOrderBy();
		if(list == null || list.isEmpty()) {
			sqlOrderby = "";
			return;
		}
		buf.append("ORDER BY ");
        Iterator itr = list.iterator();
        while (itr.hasNext()) {
			ViewOrderItem voi = (ViewOrderItem)itr.next(); 
            // Keys containing bgqx in any case are sorted through chnBgqx after dropping any table
            // prefix, e.g. t.bgqx desc becomes chnBgqx(bgqx) desc.
            if (voi.getKey().toLowerCase().indexOf("bgqx") > -1) {
                String key = voi.getKey();
                if (key.indexOf(".") >= 0) {
                	key = key.substring(key.indexOf(".") + 1);
                }
                buf.append(new StringBuffer("chnBgqx(").append(key).append(")").append(" ").append(voi.getOrder()).toString());
            } else {
                buf.append(new StringBuffer(voi.getKey()).append(" ").append(voi.getOrder()).toString());
            }
			buf.append(" , ");
		}
		// Drops the trailing " , " added after the last item; the list is non-empty here, so at
		// least one separator exists.
		buf.delete(buf.length() - 3, buf.length());
		buf.append(" \r\n");
		sqlOrderby = buf.toString();
	}
	
	public void buildJoin() {
	}
	public void buildUnion() {
	}
	
	public Query combineQuery() {
        // SQL-type views return their stored SQL unchanged and skip every build step.
        if(view.getViewType() == View.VIEW_TYPE_SQL){
            Query q = new Query();
            q.setQuery(view.getInputSql());
            return q;
        }
		try {
			//通过相关form取得item之后 再通过相关item 来更新docTbl与itemTbl的内容
			ResourceCache cache = ResourceContext.newInstance().getResourceCache("form");
			// Only the first form id is used; a missing form leaves docTbl and itemTbl as they
			// were, and a resource failure is printed while the build goes on.
			Form form = (Form)cache.getResource((String)view.getFormIds().get(0));
			if(form != null) {
	            cache = ResourceContext.newInstance().getResourceCache("item");
	            Items items = (Items) cache.getResource(form.getItemId());
	            UDITableWrapper udi = UDITableWrapper.getInstance();
	            docTbl = udi.getDocTableName(items);
	            if (docTbl == null || docTbl.equals("")) {
	            	docTbl = "tbl_doc";
	            }
	            itemTbl = udi.getUDITableName(items);
			}
		} catch (ResourceException e) {
			e.printStackTrace();
		}
		
		// buildSelected must precede buildGroupBy because it sets hasGroupBy, and buildFrom must
		// precede buildWhere because it updates the table names the WHERE uses.
		buildSelected();
		buildFrom();
		buildWhere();
		buildGroupBy();
		buildOrderBy();
		Query q = new Query();
		// Null GROUP BY or ORDER BY fragments count as empty; the SELECT and FROM fragments end in
		// a space or line break so the pieces concatenate directly.
		String sql = new StringBuffer(sqlSelect).append(sqlFrom)
						.append(sqlWhere)
						.append(sqlGroupBy == null ? "" : sqlGroupBy)
						.append(sqlOrderby == null ? "" : sqlOrderby).toString();
		q.setQuery(sql);  
		return q;
	}
	
	public void init(View view, Session session) {
		this.view = view;
		this.session = session;
	}
	
	public void buildSelected() {
		StringBuffer buf = new StringBuffer();
		java.util.List list = view.getColumns();
		Iterator itr = list.iterator();
		while(itr.hasNext()) {
			ViewColumn vc = (ViewColumn)itr.next();
			if (!vc.getName().equalsIgnoreCase("checkColumn")) { // 页面上的选择列不参与查询
				// Kept columns are separated by ",\r\n"; the buffer is empty only before the first
				// one.
				if(!buf.toString().equals("")) {
					buf.append(",\r\n");
				}
				buf.append(makeSelectedColumn(vc));
											
			}
		}
		
		buf.append(" \r\n");
		if(hasGroupBy) { // 有统计字段的时候只取相关字段 否则取得全部字段
			sqlSelect = new StringBuffer("SELECT \r\n").append(buf.toString()).toString();
		} else if (view.getViewType() == View.VIEW_TYPE_INHERENT_TABLE) {
            sqlSelect = new StringBuffer("SELECT \r\n").append(buf.toString()).toString();
		} else if (view.getViewType() == View.VIEW_TYPE_INHERENT_FORM) {
            sqlSelect = new StringBuffer("SELECT \r\n").append(buf.toString()).toString();
		} else {
			// Plain document views get docTbl.unid as the first selected column, ahead of the
			// view's columns; grouped, table and form views select only the view's columns.
			sqlSelect = new StringBuffer("SELECT \r\n").append(docTbl).append(".unid,").append(buf.toString()).toString();
		}
	}
	
	public void buildFrom() {
		StringBuffer buf = new StringBuffer();
		buf.append("FROM ");
		switch(view.getViewType()) {
			case View.VIEW_TYPE_INHERENT_TABLE:{
				// from中直接列出视图相应的表
                java.util.List tbl = view.getFormIds(); 
                // For table-type views the form id list holds table names, listed comma-separated,
                // e.g. a and b give "FROM a,b ".
                if(tbl != null && !tbl.isEmpty()) { //显示全部
                    buf.append((String)tbl.get(0));
                    for(int i = 1; i < tbl.size(); i++) {
                        buf.append(new StringBuffer(",").append(tbl.get(i)).toString());

                    }
                } 

                buf.append(" ");
                sqlFrom = buf.toString();
				break;
			}
			case View.VIEW_TYPE_INHERENT_FORM:{
				java.util.List tbl = view.getFormIds(); 
				if(tbl != null && !tbl.isEmpty()) { //显示全部
                    String tbls = "";
                    for (int i = 0; i < tbl.size(); i++) {
                        String formId = (String)tbl.get(i);
                    	UDITableWrapper udi = UDITableWrapper.getInstance();
                        // Only 32-character ids are looked up. Missing forms, blank table names
                        // and resource failures are skipped, so the table list can be shorter than
                        // the id list or empty. itemTbl keeps the last table resolved.
                        if (null != formId && formId.length() == 32) {
                            try {
                                ResourceCache cache = ResourceContext.newInstance().getResourceCache("form");
                                Form form = (Form)cache.getResource(formId);
                                if (form == null) continue;
                                cache = ResourceContext.newInstance().getResourceCache("item");
                                Items items = (Items) cache.getResource(form.getItemId());
                                itemTbl = udi.getUDITableName(items);
                                if (itemTbl != null && !itemTbl.trim().equals("")) {
                                	tbls = new StringBuffer(tbls).append(itemTbl).append(",").toString();
                                }
                            } catch (ResourceException e) {
                            }
                        }
                    }
					// 去掉末尾的逗号
					if(tbls != null && tbls.length() != 0) {
                        buf.append(tbls.substring(0, tbls.length() - 1)); 
					} 
				}
				buf.append(" ");
				sqlFrom = buf.toString();
				break;
			}
			// Document views list the doc, item and FMD tables; a missing form breaks out of the
			// switch, leaving just "FROM ".
			default: { 
				try {
					ResourceCache cache = ResourceContext.newInstance().getResourceCache("form");
					Form form = (Form)cache.getResource((String)view.getFormIds().get(0));
					if (form == null) break;
					cache = ResourceContext.newInstance().getResourceCache("item");
					Items items = (Items) cache.getResource(form.getItemId());
					UDITableWrapper udi = UDITableWrapper.getInstance();
					docTbl = udi.getDocTableName(items);
					if (docTbl == null || docTbl.equals("")) {
						docTbl = "tbl_doc";
					}
					itemTbl = udi.getUDITableName(items);
					String fmdTbl = udi.getFMDTableName();
					buf.append(new StringBuffer(docTbl).append(",")
							.append(itemTbl).append(",").append(fmdTbl).append("  \r\n").toString());
					// Missing FMD or item index tables are built here, inside query building,
					// which can make the first query slow.
					if(udi.hasFMDIndex() == false) {
						System.out.println("开始创建流程数据索引...");
						udi.rebuildFMDItemIndexTable();
						System.out.println("完成创建流程数据索引！");
					}
					if(udi.hasIndex(items) == false) {
						System.out.println("开始创建字段数据索引...");
						udi.rebuildItemIndexTable(items);
						System.out.println("完成创建流程数据索引！");
					}
				} catch (ResourceException e) {
				}
			}
		}
		// Set again after the switch so the default branch, which never assigns sqlFrom itself, is
		// covered.
		sqlFrom = buf.toString();
	}
	
	public void buildWhere() {
		// Reads itemTbl and docTbl as left by combineQuery and buildFrom, so it must run after
		// them.
		OracleWhereBuilder owb = new OracleWhereBuilder(view, session, itemTbl);
		owb.setDocTbl(docTbl);
		sqlWhere = owb.buildWhere();
	}
	
	/**
	 * 生成单个条件表达式，供需要动态条件时使用
	 * @param conditionType 字段类型 
	 * @return 格式化后的条件
	 */
	public String makeCondition(int conditionType, String condition, String compare) {
		OracleWhereBuilder owb = new OracleWhereBuilder(view, session, itemTbl);
		// compare must be a decimal comparison code, or Integer.parseInt throws
		// NumberFormatException; unlike buildWhere, no docTbl is set on this builder before the
		// condition is built and formatted.
		String conditionValue = owb.makeCondition(condition, Integer.parseInt(compare), conditionType); 
		conditionValue = owb.formatConditions(conditionValue, Integer.parseInt(compare), conditionType);
		return conditionValue;
	}
}
