/*
 * Renders an application's views as one <overview> XML fragment for a session. The String entry
 * point looks the application up in the "application" resource cache and hands it to the
 * Application entry point. That method fetches each listed view from the "view" cache and drops
 * missing views and those whose alias contains search_ or statistics_. It then appends the first
 * page of each remaining view's data from ViewDataWrapper. When nothing can be shown, the result
 * is the empty <overview></overview> element.
 */
package com.pelnetro.oa.view.application;

import com.pelnetro.oa.application.Application;
import com.pelnetro.oa.resource.ResourceCache;
import com.pelnetro.oa.resource.ResourceContext;
import com.pelnetro.oa.resource.ResourceException;
import com.pelnetro.oa.session.Session;
import com.pelnetro.oa.view.View;
import com.pelnetro.oa.view.ViewDataWrapper;
import com.pelnetro.oa.view.ViewPage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class Overview {
    private static final Log LOG = LogFactory.getLog(Overview.class.getName());
    //设置缺省状态下显示的行数
    private static final int COUNT = 5;
    //暂无内容的字符串
    private static final String NOTHING = "<overview></overview>";

    /**
     * 根据appID来获取应用的视图数据信息
     *
     * @param appid
     *            应用ID
     * @param sn
     *            Session对象
     * @return StringBuffer对象
     */
    public static StringBuffer getOverviewData(String appid,Session sn) {
        StringBuffer sb = new StringBuffer();
        //参数检查
        if (appid == null){
            sb.append(NOTHING);
            return sb;
        }
        ResourceContext rc = ResourceContext.newInstance();
        try {
            //从资源中心中获取"appid"代表的应用
            ResourceCache cache = rc.getResourceCache("application");
            // Once appid is non-null, an empty id or one whose length is not 32 returns null here
            // instead of the empty element, so callers can receive null.
            if (appid == null || appid.equals("")
                    || appid.length() != 32)
                return null;
            Application app = (Application)cache.getResource(appid);
            // If the cached Application is null, the overload below appends the empty element.
            sb.append(getOverviewData(app,sn));
        } catch (ResourceException e) {
            // On a cache failure only the log entry is written, and the buffer is returned empty.
            LOG.error("在Overview类的getOverviewData(String appid)方法中取Application缓存出错！" +
                "appid=" + appid);
        }

        return sb;
    }

    /**
     * 根据应用对象来获取应用的视图数据信息（跳过查询及统计视图）
     *
     * @param app
     *            应用对象
     * @param sn
     *            Session对象
     * @return StringBuffer对象
     */
    public static StringBuffer getOverviewData(Application app,Session sn) {
        StringBuffer sb = new StringBuffer();
        View view = null;
        //参数检查
        if (app == null) {
            sb.append(NOTHING);
            return sb;
        }
        //开始组织XML
        sb.append("<overview app='" + app.getUnid() + "'>\n");
        //设置每页显示的数量
        int dispCount = COUNT;
        //设置资源类型及资源对象id
        String type = "dictionary";
        String resid = app.getUnid();
        ResourceContext rc = ResourceContext.newInstance();
        try {
             //取"字典"缓存
             ResourceCache cache = rc.getResourceCache(type);
             // One ViewPage is shared by every view rendered below and always asks for page 1; its
             // row count starts at COUNT.
             ViewPage vp = new ViewPage();
             //设置每页显示的数据行数
             vp.setCountPerPage(dispCount);
             //设置当前页码
             vp.setCurrentPageCount(1);
             //读取应用包含的视图ID数组
             List viewidLists = app.getViewIds();
             //如果"应用"不包含"视图"，则直接返回空
             if(viewidLists == null || viewidLists.isEmpty()){
            	 // Returning a fresh buffer discards the opening tag already appended to sb, so
            	 // the caller gets only the empty element.
            	 return new StringBuffer(NOTHING);
            }
             //取"视图"缓存
             type = "view";
             cache = rc.getResourceCache(type);
             ArrayList viewList = new ArrayList();
             for(Iterator itr = viewidLists.iterator();itr.hasNext();){
                 resid = (String)itr.next();
                 view = new View();
                 view = (View)cache.getResource(resid);
                 //如果视图已不存在，或是查询或统计视图则跳过。
                 if(view == null || String.valueOf(view.getAlias()).indexOf("search_") >= 0 ||
                     String.valueOf(view.getAlias()).indexOf("statistics_") >= 0){
                     continue;
                 }
                 //将其余视图添加到viewList中
                 viewList.add(view);
             }
            //如果没有可显示的视图，则直接返回空
            if(viewList == null || viewList.isEmpty()){
               return new StringBuffer(NOTHING);
            }else if(1 == viewList.size()){
                view = (View)viewList.get(0);
                // A lone view is shown with its own rows-per-page setting instead of COUNT.
                vp.setCountPerPage(view.getCountPerPage());
                sb.append(ViewDataWrapper.getViewDataXml(view,vp,sn));
            }else{
               //循环遍历视图取出要显示的信息
               for(Iterator viewItr = viewList.iterator();viewItr.hasNext();){
                  view = (View)viewItr.next();
                  // The total is reset before each view because the page object is shared across
                  // iterations.
                  vp.setTotalCount(0);
                  sb.append(ViewDataWrapper.getViewDataXml(view,vp,sn));
               }
            }
        } catch (ResourceException e) {
            // type and resid hold the cache kind and id in use when the failure happened;
            // afterwards the closing tag is still appended, so the element stays closed even if it
            // was only partly filled.
            LOG.error("在Overview的getOverviewData(Application app)方法中取" +
                type + "资源时出错！ID为：" + resid + "\n\t请检查\"" + app.getCaption() +
                "\"的应用配置！(ID:"+app.getUnid()+")");
        }
        //写上</overview>
        sb.append("</overview>");
        return sb;
    }
}
