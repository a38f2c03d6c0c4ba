/*
 * Loads a View resource from the database table RES_ followed by the resource type. It parses the
 * content column with ViewSAXParser, then adds the creator, the creating department and the
 * attachment attributes. A database failure and any other failure each surface as a
 * ResourceException with its own message. A null resource type is logged and rejected before any
 * query runs.
 */
package com.pelnetro.oa.view;

import com.pelnetro.db.JDBCTool;
import com.pelnetro.oa.attachment.AttrGet;
import com.pelnetro.oa.attachment.Attrs;
import com.pelnetro.oa.resource.Resource;
import com.pelnetro.oa.resource.ResourceCache;
import com.pelnetro.oa.resource.ResourceContext;
import com.pelnetro.oa.resource.ResourceException;
import com.pelnetro.oa.resource.ResourceFactory;

import java.sql.SQLException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <code>ViewFactory</code>产生View对象的工厂<br>
 *
 */
public class ViewFactory implements ResourceFactory {

  /**
   * 生产View对象的
   * 方法。
   * @see com.pelnetro.oa.resource.ResourceFactory#produce(String, String) 
   */
  public Resource produce(String unid, String resType) throws
      ResourceException {

      // For resType view this gives RES_view; the name is built before the null check, but a null
      // type never reaches the query.
      String tblName = new StringBuffer( "RES_").append(resType).toString();
      String sqlString = new StringBuffer( "select content,create_user,create_dept from ").append(tblName).toString();
      /**
       * 资源上下文对象。
       */
      ResourceContext rcontext = ResourceContext.newInstance ();
      View view = null;
      Attrs attrs = null;
      if (resType != null) {
          ResourceCache rcache = rcontext.getResourceCache(resType);
          // A cache that holds a single resource is read without a where clause, so the first data
          // row of the table becomes the view.
          boolean single = rcache.isResourceSingle();
          if (!single) {
              // 转义单引号，防止SQL注入
              sqlString = new StringBuffer( sqlString).append(" where unid='")
                      .append(String.valueOf(unid).replace("'", "''")).append("'").toString();
          }
          try {
              ViewSAXParser vsp= new ViewSAXParser();
              // The result is kept in a field, so it stays on this factory instance after the call
              // returns.
              this.ss = JDBCTool.doSQLQuery(sqlString);
              // Row index 1 is read as the resource row, so at least two rows must come back;
              // columns 0, 1 and 2 follow the order of the select list.
              if (this.ss != null && !this.ss.equals("") && this.ss.length > 1) {
                  String fis = this.ss[1][0];
                  vsp.parse( fis );
                  vsp.getView().setCreateUser(this.ss[1][1]);
                  vsp.getView().setCreateDept(this.ss[1][2]);
              }
              // If no row came back, parse never ran and getView returns null, which is also the
              // result of produce.
              view = vsp.getView();
              AttrGet ag = new AttrGet();
              ag.open();
              // Attachment attributes are fetched even when the view is null; they are attached
              // only to a view that was found.
              attrs = ag.getAttrs(unid);
              ag.close();
              if (view != null){
              view.setAttrs(attrs);
              }
          } catch (SQLException sqlException) {
              sqlException.printStackTrace();
              throw new ResourceException(
             "ViewFactory produce(String,String)出错:无法读取到数据库相应资源文件。");
          } catch(Exception e){
            // Every failure other than SQLException, attachment access included, is reported with
            // the XML parsing message.
            e.printStackTrace();
            throw new ResourceException(
            "ViewFactory produce(String,String)出错:解析资源XML出错。");
          }
      } else {
          //如果resType为空，则不合法。所以要抛出异常。
          LOG.error("ViewFactory produce(String,String)出错:" +
                       "资源类型参数为空，无法获取配置资源。");
          throw new ResourceException(
              "ViewFactory produce(String,String)出错:" +
              "资源类型参数为空，无法获取配置资源");
      }
      return view;
  }

  /**
   * Rows of the last query: row 1 holds content, create_user and create_dept.
   */
  private String[][] ss;
  private static final Log LOG =
      LogFactory.getLog(ViewFactory.class.getName());
}
