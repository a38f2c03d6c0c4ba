/*
 * Builds XML for the view admin screens from cached View resources. getListData loads the listed
 * views once and groups them two ways: views by application id in resList, and their applications
 * by category (the application's scope) in sysList. getEntriesXml nests categories, applications
 * and views three levels deep. It fills each view's values with special handling for the
 * application title, the form names and the view type. getHashMap and getHashMapXml reuse resList
 * to build a flat key/caption list.
 */
package com.pelnetro.oa.view.admin;

import com.pelnetro.oa.application.Application;
import com.pelnetro.oa.form.Form;
import com.pelnetro.oa.portal.Appcats;
import com.pelnetro.oa.resource.Resource;
import com.pelnetro.oa.resource.ResourceCache;
import com.pelnetro.oa.resource.ResourceContext;
import com.pelnetro.oa.resource.ResourceException;
import com.pelnetro.oa.resource.admin.NoResourceException;
import com.pelnetro.oa.resource.admin.ResourceViewData;
import com.pelnetro.oa.resource.admin.ResourceViewer;
import com.pelnetro.oa.view.View;
import com.pelnetro.util.StringBase;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ViewViewData
    extends ResourceViewData {

  public ViewViewData() {
  }

  /**
   * Maps an application id to the View objects that belong to that application. Filled once by
   * getListData.
   */
  private HashMap resList;
  /**
   * Maps a category id, taken from the application's scope, to its applications. An application is
   * added once per view, so it can appear more than once; only the keys and whether the lists are
   * non-empty are used.
   */
  private HashMap sysList;
  /**
   *
   * @return StringBuffer
 * @throws NoResourceException
   */
  public StringBuffer getXml() throws NoResourceException {
    StringBuffer sb = new StringBuffer();
    sb.append("<views resourceType=\"").append(getResourceType()).append(
        "\">\n");
    // Both helpers return an empty string instead of null, so both lines are always appended, even
    // when empty.
    sb.append( getColumnsXml() ).append("\n");
    sb.append(getEntriesXml()).append("\n");
    sb.append("</views>").append("\n");
    return sb;

  }
  public String getHashMapXml() throws NoResourceException {
    StringBuffer sb = new StringBuffer();
    HashMap m = getHashMap();
    Set s = m != null ? m.keySet() : null;
    Iterator it = s != null ? s.iterator() : null;
    String k;
    String v;
    sb.append(new StringBuffer("<maps resourceType=\"").append(getResourceType()).append("\">\n").toString());
    while(it != null && it.hasNext()){
      k = (String)it.next();
      v = (String)m.get(k);
      sb.append(new StringBuffer("<map unid=\"").append(k).append("\" caption=\"").append(StringBase.formatXMLAttribute(v)).append("\"/>\n").toString());
    }
    sb.append("</maps>\n");
    return sb.toString();
  }

   public HashMap getHashMap() throws NoResourceException{
      // No scope filter is applied here. A later view with the same key property overwrites the
      // earlier value.
      getListData();
      HashMap m = null;
      if(resList!=null && resList.size() >0 ) {
        m = new HashMap();
        Resource c;
        String k,v;
        String kName = getKeyName();//属性名
        String vName = getValueName();
        for(Iterator it =resList.keySet().iterator() ; it.hasNext() ;){
          String key = (String)it.next();
          List tmpList = (List)resList.get(key);
          if(tmpList!=null && !tmpList.isEmpty()){
            for(Iterator itr = tmpList.iterator() ; itr.hasNext() ;){
              c = (Resource)itr.next();
              k = getProperty(c,kName);
              v = getProperty(c,vName);
              m.put(k,v);
            }
          }
        }
        return m;
      }else{return m;}
    }

  protected void getListData() throws NoResourceException {
    if (resList == null) {
      resList = new HashMap();
    }
    // Once resList has any entry the earlier grouping is reused. sysList is rebuilt only while
    // resList is still empty.
    if (resList.size() > 0) {
      return;
    }
    sysList = new HashMap();
    String resType = this.getResourceType();

    ResourceViewer sw = new ResourceViewer(resType);
    String[] rids = sw.getUnids();
    View r = null;
    ResourceCache c;
    try {
      c = (ResourceContext.newInstance()).getResourceCache(getResourceType());
      ResourceCache appcache = (ResourceContext.newInstance()).getResourceCache("application");
      if (rids != null && rids.length > 0) {
        for (int i = 0; i < rids.length; i++) {
          r = (View) c.getResource(rids[i]);
          String appID = r.getAppId();
          // A view whose application is not found still goes into resList but adds nothing to
          // sysList.
          Application a = (Application)appcache.getResource(appID);
          if(a != null){
            String sysID = a.getScope();
            if (sysList.get(sysID) != null) {
              List tempList = (List) sysList.get(sysID);
              tempList.add(a);
              sysList.put(sysID,tempList);
            }
            else {
              ArrayList tempList = new ArrayList();
              tempList.add(a);
              sysList.put(sysID,tempList);
            }
          }
          // Views are grouped by appId. A null appId becomes the null key of the HashMap.
          if (resList.get(appID) != null) {
            List tmpList = (List) resList.get(appID);
            tmpList.add(r);
            resList.put(appID, tmpList);
          }
          else {
            ArrayList tmpList = new ArrayList();
            tmpList.add(r);
            resList.put(appID, tmpList);
          }
        }
      }
    }
    catch (ResourceException e) {
      throw new NoResourceException(e.getMessage());
    }

  }

//取表格的标题
  protected String getColumnsXml(){
    HashMap co = getColumns();
    Set titles = co.keySet();
    StringBuffer sb = null;
    if(titles!=null && titles.size() > 0){
      sb = new StringBuffer();
      sb.append("<columns>\n");
      String title;
      for(Iterator it = titles.iterator() ; it.hasNext() ; ) {
        title = (String)it.next();
        sb.append(new StringBuffer("<column title=\"").append(title).append("\"/>\n").toString());
      }
      sb.append("</columns>\n");
    }    
    return sb == null ? "" : sb.toString();
  }
  
// 为视图作分类
  protected String getEntriesXml() throws NoResourceException {
    getListData();
    HashMap co = getColumns();
    Collection fields = co.values();
    StringBuffer sb = new StringBuffer();
    // Both maps must have entries; otherwise an empty string is returned.
    if (sysList != null && sysList.size() > 0 && resList != null && resList.size() > 0) {
      sb.append("<entries>\n");
      String field = null;
      ResourceContext rc = ResourceContext.newInstance();
      ResourceCache appcache;
      ResourceCache syscache;
      ResourceCache formcache;
      // The outer loop runs once per category and scans all of resList each time, keeping only
      // that category's applications.
      for (Iterator iter = sysList.keySet().iterator(); iter.hasNext(); ) {
        String sysID = (String) iter.next();
        String sysname = null;
        try {
          syscache = rc.getResourceCache("appcat");
          Appcats appcats = (Appcats) syscache.getResource(sysID);
          if (appcats != null) {
            sysname = appcats.getCaption();
          }
        }
        catch (ResourceException re) {
          re.printStackTrace();
        }
        List syslist = (List) sysList.get(sysID);
        // Each list in sysList is created holding one application, so it is never empty. The
        // opening entry written here therefore always pairs with the close after the application
        // loop.
        if (syslist != null && !syslist.isEmpty()) {
          sb.append(
              new StringBuffer("<entry id=\"").append(sysID == null ? "未分类" : sysID).append("\" app=\"").
              append(StringBase.formatXMLAttribute(sysname == null ? "未分类" : sysname)).
              append("\">\n").toString());
        }
        for (Iterator it = resList.keySet().iterator(); it.hasNext(); ) {
          String appID = (String) it.next();
          String appTitle = null;
          try {
            appcache = rc.getResourceCache("application");
            Application app = (Application) appcache.getResource(appID);
            //只列出属于当前分类的应用
            if (!String.valueOf(app == null ? null : app.getScope()).equals(String.valueOf(sysID))) {
              continue;
            }
            if (app != null) {
              appTitle = app.getCaption();
            }
          }
          catch (ResourceException e) {
            e.printStackTrace();
          }
          List viewList = (List) resList.get(appID);
          View c = null;
          if (viewList != null && !viewList.isEmpty()) {
            // An application whose only view has a null unid gets no entry at all. When there are
            // several views, those without a unid are skipped one by one below.
            if (viewList.size() == 1 && ( (View) viewList.get(0)).getUnid() == null) {
              continue;
            }
            sb.append(
                new StringBuffer("<entry id=\"").append(appID == null ? "未分类" : appID).append("\" app=\"").append(StringBase.formatXMLAttribute(appTitle == null ? "未分类" : appTitle)).
                append("\">\n").toString());
            for (Iterator itr = viewList.iterator(); itr.hasNext(); ) {
              c = (View) itr.next();
              String fieldValue = null;
              if(c.getUnid()==null ||c.getUnid().equals("")){
                continue;
              }
              sb.append(
                  new StringBuffer("<entry id=\"").append(c.getUnid()).append("\" app=\"").append(StringBase.formatXMLAttribute(appTitle)).
                  append("\">\n").
                  toString());
              for (Iterator itf = fields.iterator(); itf.hasNext(); ) {
                field = (String) itf.next();
                // appTitle and formTitles are computed here instead of being read through
                // getProperty.
                if(field.equalsIgnoreCase("appTitle")){
                  fieldValue = appTitle;
                }else if(field.equalsIgnoreCase("formTitles")){
                  fieldValue = "";
                  if( c.getFormIds() != null && !c.getFormIds().isEmpty()){
                  try {
                    // Form names are joined with commas in formIds order; for example, two found
                    // forms A and B give A,B. Ids missing from the form cache are skipped, and a
                    // cache failure keeps the names joined so far.
                    formcache = rc.getResourceCache("form");
                    for(Iterator itform = c.getFormIds().iterator();itform.hasNext();){
                      String formid = (String)itform.next();
                      Form form = (Form)formcache.getResource(formid);
                      if(form != null){
                        if(fieldValue != null && !fieldValue.equals("")){
                          fieldValue = new StringBuffer(fieldValue).append(",").toString();
                        }
                        fieldValue = new StringBuffer(fieldValue).append(form.getName()).toString();
                      }
                    }
                  } catch (ResourceException ex) {
                  }}
                }else if(field.equalsIgnoreCase("viewType")){
                  // Turns the view type constant into its display label.
                  switch (c.getViewType()){
                    case View.VIEW_TYPE_COMMON: fieldValue ="普通视图";
                      break;
                    case View.VIEW_TYPE_TODO: fieldValue = "待办视图";
                      break;
                    case View.VIEW_TYPE_ALL: fieldValue = "所有文档视图";
                      break;
                    case View.VIEW_TYPE_DELETED: fieldValue = "回收站" ;
                      break;
                    case View.VIEW_TYPE_SQL: fieldValue = "手工输入查询语句";
                      break;
                  }
                }else{
                  // Any other field is read by property name through getProperty.
                  fieldValue = getProperty(c, field);
                }
                sb.append("\t<value>").append(StringBase.formatXMLValue(fieldValue)).append("</value>\n");
              }
              sb.append("</entry>\n");
            }
            sb.append("</entry>\n");
          }
        }
        sb.append("</entry>\n");
      }
      sb.append("</entries>\n");
    }
    return sb.toString();
  }
}
