package com.pelnetro.oa.view;

import com.pelnetro.oa.session.Session;

/**
 * QueryBuilderFactory creates implementations by class name and calls init on them. They need a
 * public no-arg constructor.
 */
public interface QueryBuilder {
	
	/**
	 * 初始化
	 * @param view
	 */
	public void init(View view,Session session);
	/**
	 * 查询列
	 */
	public void buildSelected();
	/**
	 * 查询表
	 */
	public void buildFrom();
	/**
	 * 查询条件
	 */
	public void buildWhere();
	/**
	 * 查询分组 
	 */
	public void buildGroupBy();
	/**
	 * 查询排序
	 */
	public void buildOrderBy();
	/**
	 * 查询关联 
	 */
	public void buildJoin();
	/**
	 * 查询联合 
	 */
	public void buildUnion();
	/**
	 * 拼接生成Query对象
	 */
	public Query combineQuery();
}
