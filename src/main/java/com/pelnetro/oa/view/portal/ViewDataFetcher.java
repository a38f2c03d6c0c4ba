/*
 * Fetches the rows of the view bound to a portal portlet and returns them as an XML fragment. It
 * resolves the view from the resource cache and has the view's QueryBuilder produce the SQL. The
 * page optimizer then wraps that SQL for page 1, and the result runs over the connection opened by
 * BaseDAO. The output holds application, columns and entries blocks. Every failure reaches the
 * caller as a DataFetchException, and the connection is closed in finally whatever the outcome.
 */
package com.pelnetro.oa.view.portal;

import com.pelnetro.db.BaseDAO;
import com.pelnetro.oa.portal.Portlet;
import com.pelnetro.oa.portal.data.DataFetchException;
import com.pelnetro.oa.portal.data.DataFetcher;
import com.pelnetro.oa.portal.data.DataFetcherResult;
import com.pelnetro.oa.resource.ResourceCache;
import com.pelnetro.oa.resource.ResourceContext;
import com.pelnetro.oa.resource.ResourceException;
import com.pelnetro.oa.session.Session;
import com.pelnetro.oa.view.PageOptimize;
import com.pelnetro.oa.view.PageOptimizeFactory;
import com.pelnetro.oa.view.Query;
import com.pelnetro.oa.view.QueryBuilder;
import com.pelnetro.oa.view.QueryBuilderFactory;
import com.pelnetro.oa.view.View;
import com.pelnetro.oa.view.ViewColumn;
import com.pelnetro.oa.view.ViewEntry;
import com.pelnetro.oa.view.ViewPage;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ViewDataFetcher extends BaseDAO implements DataFetcher
{
    /**
     * 取得门户栏目对应视图的数据，以xml形式返回
     */
    public DataFetcherResult fetch(Portlet portlet, Session session)
            throws DataFetchException
    {
        String viewId = portlet.getValue().toString();
        int perpage = portlet.getInfoCount();
        if (perpage == 0)
        {
            // 如果前台没有传相关取得的条数值，则取得全部条数。
            perpage = 9999;
        }
        // Only the first page is ever fetched, so perpage alone caps how many rows come back.
        int curpage = 1;
        try
        {
            // 打开连接
            open();
            // The connection is already open here, so even this early throw passes through finally
            // and close().
            if (viewId == null || viewId.equals(""))
            {
                throw new DataFetchException("视图ID不存在！");
            }
            ResourceCache cache = ResourceContext.newInstance()
                    .getResourceCache("view");
            View v = (View) cache.getResource(viewId);
            if (v == null)
            {
                throw new DataFetchException(new StringBuffer("不能取到视图")
                        .append("[unid=").append(viewId).append("]！")
                        .toString());
            }
            // 拼ViewPage
            ViewPage vp = new ViewPage();
            vp.setCountPerPage(perpage);
            vp.setCurrentPageCount(curpage);
            // 优化sql语句
            PageOptimize po = PageOptimizeFactory.getPageOptimize();
            QueryBuilder qb = QueryBuilderFactory.getQueryBuilder(v, session);
            // 拼原始的sql
            Query q = qb.combineQuery();
            // The optimizer adds paging bounds around the builder's SQL; with the Oracle
            // optimizer, perpage 10 on page 1 keeps rows 1 to 10.
            String[][] ret = doSQLQuery(po.getOptimizeSQLString(vp, q
                    .getQuery()));
            // Only a null result is an error; a result with nothing past row 0 still yields an
            // empty entries block.
            if (ret == null)
            {
                throw new DataFetchException("视图中提取不到数据!");
            }
            StringBuffer sb = new StringBuffer("");
            // 拼appid
            String appid = v.getAppId();
            if (appid != null && !appid.equals(""))
            {
                sb.append("<application>");
                sb.append(appid);
                sb.append("</application>\r\n");
            }
            // 拼viewcolumn
            List columns = v.getColumns();
            if (columns != null && !columns.isEmpty())
            {
                sb.append("<columns>\r\n");
                Iterator itr = columns.iterator();
                while (itr.hasNext())
                {
                    ViewColumn vc = (ViewColumn) itr.next();
                    sb.append(vc.getXml());
                }
                sb.append("</columns>\r\n");
            }
            // 拼viewentry , 这里ret[icnt][0]是行号
            sb.append("<entries>\r\n");
            // Row 0 is skipped. In each later row, column 1 becomes the entry id and columns 2
            // onward become its values in query order, which ViewEntry renders against the view's
            // columns.
            for (int icnt = 1; icnt < ret.length; icnt++)
            {
                ViewEntry ve = new ViewEntry();
                List values = new ArrayList();
                for (int j = 2; j < ret[icnt].length; j++)
                {
                    values.add(ret[icnt][j]);
                }
                ve.setValues(values.iterator());
                ve.setId(ret[icnt][1]);
                ve.setSession(session);
                ve.setView(v);
                sb.append(ve.getXml(columns));
            }
            sb.append("</entries>\r\n");

            DataFetcherResult dfr = new DataFetcherResult();
            dfr.setContent(sb);
            dfr.setDataType("xml");
            return dfr;
        } catch (ResourceException e)
        {
            throw new DataFetchException(e);
        } catch (DataFetchException de)
        {
            // DataFetchExceptions thrown inside the try land here too and are wrapped once more
            // before leaving.
            throw new DataFetchException(de);
        } catch (SQLException se)
        {
            try
            {
                // A failing rollback is only printed, so the original SQLException is still the
                // one reported.
                rollback();
            } catch (SQLException e)
            {
                e.printStackTrace();
            }
            throw new DataFetchException(se);
        } finally
        {
            // 关闭连接
            close();
        }
    }
}
