/*
 * Reads unid and name pairs from the res_view table through JDBCTool and turns each usable row
 * into a leaf TreeNode for a tree widget. Both methods run the same row loop, and the second one
 * only limits the query to one appid.
 */
package com.pelnetro.oa.view;

import com.pelnetro.db.JDBCTool;
import com.pelnetro.webutil.TreeNode;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>Title: OA</p>
 * <p>Description: 返回树形节点</p>
 */

public class ViewTreeNode {

  /**
   * 默认的构造器
   */
  public ViewTreeNode() {
  }
  /**
   * If the query throws an SQLException, the exception is printed and the list comes back empty.
   * Callers therefore get an empty list and never see the exception.
   */
  public List getTreeNode(){
    String[][] sqlResult = null;
    List ret = new ArrayList();
    String sql = "select unid,name from res_view";
    try {
      sqlResult = JDBCTool.doSQLQuery(sql);
      if (sqlResult != null && sqlResult.length > 1) {
        // Index 0 is skipped, so the query must return at least two rows before any node is made.
        for (int i = 1; i < sqlResult.length; i++) {
        String unid = sqlResult[i][0];
        String name = sqlResult[i][1];
        // Rows with a null or empty unid or name are dropped without notice.
        if (unid != null && !unid.equals("") &&
          name != null && !name.equals("")) {
          TreeNode node = new TreeNode();
          //标题
          node.setText(name);
          //ID
          node.setId(unid);
          //是否包含子节点:default false
          node.setHasChildren(false);
          ret.add(node);
        }
      }
     }
    }
    catch (SQLException e) {
      e.printStackTrace();
    }
    return ret;
  }
  public List getTreeNode(String punid){
    String[][] sqlResult = null;
    List ret = new ArrayList();
    // 单引号转义，防止SQL注入
    String sql = new StringBuffer("select unid,name from res_view where appid='").append(punid == null ? null : punid.replace("'", "''")).append("'").toString();
    try {
      sqlResult = JDBCTool.doSQLQuery(sql);
      if (sqlResult != null && sqlResult.length > 1) {
        for (int i = 1; i < sqlResult.length; i++) {
        String unid = sqlResult[i][0];
        String name = sqlResult[i][1];
        if (unid != null && !unid.equals("") &&
          name != null && !name.equals("")) {
          TreeNode node = new TreeNode();
          //标题
          node.setText(name);
          //ID
          node.setId(unid);
          //是否包含子节点:default false
          node.setHasChildren(false);
          ret.add(node);
        }
      } }
    }
    catch (SQLException e) {
      e.printStackTrace();
    }
    return ret;
  }
}
