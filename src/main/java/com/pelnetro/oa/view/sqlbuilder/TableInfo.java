package com.pelnetro.oa.view.sqlbuilder;

/**
 * 
 *  获取表信息的接口
 *   
 */
public interface TableInfo {
	/**
	 *  取得默认的需指定表的权限时列出的表
	 * @return 当显示报表的时候需要列出指定表的时候 如系统中的表有tble_doc tble_doc2 tble_staff ......
	 *         那么默认列出的表可能有tble_doc tble_doc2
	 */
	public String[] getDefaultTables();
	
	/**
	 * 
	 * @return 取得全部的表名
	 */
	public String[] getAllTables();
	
	/**
	 * 
	 * @param tbl 指定表
	 * @param owner 指定表的所有人
	 * @return 返回二维数据 [][0]为中文名称 [][1]为表内部的名称
	 */
	public String[][] getTableColumns(String tbl, String owner);
	/**
	 * 设置jndi路径
	 *
	 */
	public void setJNDI(String jndi);
	/**
	 * 设置数据库的Catelog username password
	 *
	 */
	public void setCUP(String catalog, String username, String password);
}
