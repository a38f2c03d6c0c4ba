/*
 * Builds XML strings for the application admin screens from cached resources. getXml joins a
 * column header block with entries in which applications are grouped under their category. Those
 * entries come from the resList map, which getListData fills once and then reuses, and getHashMap
 * and getHashMapXml read the same map for key/caption lists. getMenuXml works separately: it walks
 * the Appcat list of one Appcats resource and filters it through ListFilter for the user stored by
 * the two-argument overload. It then emits each category with its applications and its
 * application-type interactions. Cache failures surface as NoResourceException.
 */
package com.pelnetro.oa.view.admin;

import com.pelnetro.oa.application.Application;
import com.pelnetro.oa.interaction.InitParameter;
import com.pelnetro.oa.interaction.InteractionResource;
import com.pelnetro.oa.portal.Appcat;
import com.pelnetro.oa.portal.Appcats;
import com.pelnetro.oa.resource.ResourceCache;
import com.pelnetro.oa.resource.ResourceContext;
import com.pelnetro.oa.resource.ResourceException;
import com.pelnetro.oa.resource.admin.NoResourceException;
import com.pelnetro.oa.resource.admin.ResourceViewData;
import com.pelnetro.oa.resource.admin.ResourceViewer;
import com.pelnetro.oa.user.User;
import com.pelnetro.oa.view.authorization.ListFilter;
import com.pelnetro.util.StringBase;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * <p>Title: OA系统</p>
 * <p>Description: 将应用系统信息转化为XML</p>
 */

public class ApplicationViewData
    extends ResourceViewData {

  /**
   * 保存对应的应用系统列表
   */
  private HashMap resList = null;
  /**
   * 应用系统分类ID
   */
  private String appcatsID =
      "6F19583ED5B547D400000B0000000000";

  /**
   * Set only by getMenuXml(String, User) and read by the ListFilter calls. It stays null if the
   * no-argument getMenuXml is called first.
   */
  private User user;
  /**
   * 保存当前类别信息
   */
  private Appcats appcats;

  /**
   * 构造器
   */
  public ApplicationViewData() {
  }

  /**
   * 返回应用系统所属的分类ID
   * @return String
   */
  public String getAppcatsID() {
    return appcatsID;
  }

  /**
   * 设置应用系统分类ID
   * @param appcatsID String
   */
  public void setAppcatsID(String appcatsID) {
    this.appcatsID = appcatsID;
  }

  /**
   * 返回应用系统的分类信息
   * @return Appcats
   */
  public Appcats getAppcats() {
    return appcats;
  }

  /**
   * 设置应用系统分类信息
   * @param appcats Appcats
   */
  public void setAppcats(Appcats appcats) {
    this.appcats = appcats;
  }

  /**
   * 返回应用系统管理首页需要的XML对象，主要用于前台应用分类树与表格的显示
   *  <views resourceType="">
   *    <columns>
   *      <column title="xxx"/>
   *      <column title="xxx"/>
   *      ……
   *    </columns>
   *    <entries>
   *      <entry id="uuid" caption="xxx">
   *        <entry id="uuid" caption="xxx">
   *          <value>返回各字段的值</value>
   *          ……
   *        </entry>
   *        <entry id="uuid" caption="xxx">
   *        <value>返回各字段的值</value>
   *          ……
   *        </entry>
   *      </entry>
   *      <entry id="uuid" caption="xxx">
   *        <entry id="uuid" caption="xxx">
   *          <value>返回各字段的值</value>
   *          ……
   *        </entry>
   *        <entry id="uuid" caption="xxx">
   *        <value>返回各字段的值</value>
   *          ……
   *        </entry>
   *      </entry>
   *      ……
   *    </entries>
   *  </views>
   * @throws NoResourceException
   * @return StringBuffer
   */
  public StringBuffer getXml() throws NoResourceException {
    StringBuffer sb = new StringBuffer();
    sb.append("<views resourceType=\"").append(getResourceType()).append("\">\n");
    // Columns and entries are optional. Each helper returns null when it has nothing, and that
    // block is then left out, so the result is at least an empty views element.
    String cols = getColumnsXml();
    if (cols != null) {
      sb.append( cols ).append("\n");
    }
    String entries = getEntriesXml();
    if(entries != null) {
      sb.append( entries ).append("\n");
    }
    sb.append("</views>").append("\n");
    return sb;
  }

  /**
   * 遍历应用系统分类列表时，过滤权限
   * @param catsID String
   * @param user User
   * @throws NoResourceException
   * @return StringBuffer
   */
  public StringBuffer getMenuXml(String catsID,User user) throws NoResourceException {
    // A null or empty catsID keeps the current appcatsID, which starts as the built-in default id.
    if( catsID != null && !catsID.equals("")) {
      appcatsID = catsID;
    }
    // Without a user, no menu is built and null is returned. Otherwise the user is stored in the
    // field so the no-argument overload filters with it.
    if( user == null ) {
      return null;
    } else {
      this.user = user;
      return getMenuXml();
    }
  }

  /**
   * 取应用分类列表菜单的xml
   * @throws NoResourceException
   * @return StringBuffer
   *
   * <categories>
   *   <category unid="" name="" caption="">
   *     <application unid="" name="" caption="" sort=""/>
   *     <application unid="" name="" caption="" sort=""/>
   *     ……
   *   </category>
   *   <category unid="" name="" caption="">
   *     <application unid="" name="" caption="" sort=""/>
   *     <application unid="" name="" caption="" sort=""/>
   *     ……
   *   </category>
   *   ……
   * </categories>
   */
  public StringBuffer getMenuXml() throws NoResourceException {
    ResourceContext rc = ResourceContext.newInstance();
    StringBuffer sb = new StringBuffer();
    try {
      ResourceCache cache = rc.getResourceCache("appcat");
      Appcats cats = null;
      // An Appcats passed to setAppcats takes precedence. Only when that is null is appcatsID
      // looked up in the appcat cache.
      if( appcats != null ) {
        cats = appcats;
      } else {
        cats = (Appcats) cache.getResource(appcatsID);
      }
      // A missing Appcats, or one with no categories, raises an error instead of producing an
      // empty menu.
      if (cats == null || cats.getCats() == null || cats.getCats().isEmpty()) {
        throw new NoResourceException("无法找到应用系统" + appcatsID + "的分类配置");
      }
      ListFilter lf = new ListFilter();
      // ListFilter narrows the categories for the user. An empty result also throws, and the
      // message includes the Appcats caption.
      List appcats = lf.getAppcatsFilterOfApp(cats.getCats(),user);
      if( appcats == null || appcats.isEmpty()) {
        throw new NoResourceException(cats.getCaption()+"系统没有配置相应模块，或者您没有访问的权限！");
      }
      sb.append("<categories>");
      Appcat cat = null;
      ResourceCache appCache = null;
      for (Iterator itr = appcats.iterator(); itr.hasNext(); ) {
        cat = (Appcat) itr.next();
        if (cat != null) {
          sb.append("<category unid=\"");
          sb.append(cat.getUnid());
          sb.append("\" name=\"");
          sb.append(StringBase.formatXMLAttribute(cat.getName()));
          sb.append("\" caption=\"");
          sb.append(StringBase.formatXMLAttribute(cat.getCaption()));
          sb.append("\">");
          //列出分类下的应用
          List appids = cat.getAppIds();
          // Application ids are filtered for the user a second time here, per category, before any
          // application is loaded.
          List fAppids = lf.getAppFilterOfView(appids,user);
          if( fAppids != null && !fAppids.isEmpty()) {
            appCache = rc.getResourceCache("application");
            Application app = null;
            for (Iterator appIT = fAppids.iterator(); appIT.hasNext(); ) {
              String appid = (String) appIT.next();
              if (appid != null && !appid.equals("")) {
                app = (Application) appCache.getResource(appid);
                // Ids missing from the application cache are skipped. A found application is
                // listed unless its scope is none in any letter case, so a null scope is still
                // listed.
                if ( (app != null) &&
                     ( (app.getScope() == null ) ||
                      (! app.getScope().equalsIgnoreCase("none")))) {
                  sb.append("<application ");
                  sb.append(new StringBuffer("unid=\"").append(app.getUnid()).append("\" ").toString());
                  //应用标识名称
                  sb.append(new StringBuffer("name=\"").append(StringBase.formatXMLAttribute(app.getName())).append("\" ").toString());
                  //应用描述
                  sb.append(new StringBuffer("caption=\"").append(StringBase.formatXMLAttribute(app.getCaption())).append("\" ").toString());
                  //排序
                  sb.append(new StringBuffer("sort=\"").append(app.getSort()).append("\"").toString());
                  sb.append("/>\n");
                }
              }
            }
          }
          List actionids = cat.getActionIds();
          if( actionids != null && !actionids.isEmpty()) {
            ResourceCache itCache = rc.getResourceCache("interaction");
            InteractionResource action = null;
            for (Iterator it = actionids.iterator(); it.hasNext(); ) {
              String itid = (String) it.next();
              if (itid != null && !itid.equals("")) {
                action = (InteractionResource) itCache.getResource(itid);
                if ( (action != null) ) {
                  // Only interactions of the application type are written. Other types, and ids
                  // not found in the interaction cache, are dropped.
                  if ( (action.getInteractionType() == InteractionResource.INTERACTION_TYPE_APPLICATION)) {
                    sb.append("\n<interaction");
                    //交互标识
                    sb.append(" unid=\"");
                    sb.append(action.getUnid());
                    sb.append("\"");

                    // Each of the three parameters is always written as a lowercased attribute,
                    // left empty when the parameter or its value is missing. For example:
                    // caption="Mail" script="" name="m".
                    String[] paras ={"CAPTION","SCRIPT","NAME"};
                    for(int k=0;k<paras.length;k++){
                      InitParameter ip = action.getInitParameterByName(paras[k]);
                      sb.append(new StringBuffer(" ").append(paras[k].toLowerCase()).append("=\"").toString());                      
                      if(ip != null){
                        if(ip.getValue()!=null 
                           && !ip.getValue().equals(""))
                        sb.append(StringBase.formatXMLAttribute(ip.getValue()));
                      }
                      sb.append("\"");
                    }
                    sb.append(" />");
                  }
                }
              }
            }
          }
          sb.append("</category>");
        }
      }
      sb.append("</categories>");
    } catch (ResourceException e1) {
      // Cache failures are rethrown as NoResourceException with only the message, so the original
      // exception is not attached.
      throw new NoResourceException(e1.getMessage());
    }
    return sb;
  }

  /**
   * 取得应用系统列表
   * @throws NoResourceException
   */
  protected void getListData() throws NoResourceException {
    // resList works as a cache. Once it holds any entry this method returns at once, so later
    // calls see the same grouping, while an empty result is rebuilt on every call.
    if (resList == null) {
      resList = new HashMap();
    }
    if (resList.size() > 0) {
      return;
    }
    String resType = getResourceType();
    ResourceViewer sw = new ResourceViewer(resType);
    // ResourceViewer supplies the unids to list, and each one is loaded from the cache for this
    // resource type.
    String[] rids = sw.getUnids();
    Application r = null;
    ResourceCache c;
    try {
      c = ResourceContext.newInstance().getResourceCache(getResourceType());
      if (rids != null && rids.length > 0) {
        for (int i = 0; i < rids.length; i++) {
          r = (Application) c.getResource(rids[i]);
          // Applications are grouped by their scope, which holds their category key. A null scope
          // becomes the null key of the HashMap.
          String appcatId = r.getScope(); //系统关键字
          // The first application of a scope creates its list, and later ones with the same scope
          // are appended to it.
          if (resList.get(appcatId) != null) {
            List tmpList = (List) resList.get(appcatId);
            tmpList.add(r);
            resList.put(appcatId, tmpList);
          }
          else {
            ArrayList tmpList = new ArrayList();
            tmpList.add(r);
            resList.put(appcatId, tmpList);
          }
        }
      }
    }
    catch (ResourceException e) {
      throw new NoResourceException(e.getMessage());
    }
  }

  /**
   * 取表格的标题
   * @return String
   */
  protected String getColumnsXml() {
    // Column titles are the keys of getColumns, and getEntriesXml uses the values as field names.
    // Titles and values line up only when both come from the same unchanged HashMap, since both
    // then follow its iteration order.
    HashMap co = getColumns();
    Set titles = co.keySet();
    StringBuffer sb = null;
    if (titles != null && titles.size() > 0) {
      sb = new StringBuffer();
      sb.append("<columns>\n");
      String title;
      for (Iterator it = titles.iterator(); it.hasNext(); ) {
        title = (String) it.next();
        sb.append(new StringBuffer("<column title=\"").append(title).append("\"/>\n").toString());
      }
      sb.append("</columns>\n");
    }
    // Returns null when there are no columns, which getXml treats as having no columns block.
    return sb == null ? null : sb.toString();
  }

  /**
   * 为应用系统作分类
   * @return String
   */
  protected String getEntriesXml() throws NoResourceException {
    // resList is filled on the first call, so the entries show the applications loaded at that
    // time.
    getListData();
    HashMap co = getColumns();
    Collection fields = co.values();
    StringBuffer sb = null;
    if (resList != null && resList.size() > 0) {
      sb = new StringBuffer();
      sb.append("<entries>\n");
      String field = null;
      ResourceContext rc = ResourceContext.newInstance();
      ResourceCache cache;
      for (Iterator itr = resList.keySet().iterator(); itr.hasNext(); ) {
        String appcatId = (String) itr.next(); //应用系统分类关键字
        String systemName = null; //应用系统分类的描述
        // The caption 未分类 is used in four cases: scope none, a null scope, a category id not found
        // in the appcat cache, and a failed lookup.
        if (appcatId != null && !appcatId.equalsIgnoreCase("none")) {
          try {
            cache = rc.getResourceCache("appcat");
            Appcats appcats = (Appcats) cache.getResource(appcatId);
            if (appcats != null) { //如果找到了此应用系统分类
              systemName = appcats.getCaption(); //取得此应用系统的分类描述
            }
            else { //若没有找到则用“未分类”表示
              systemName = "未分类";
            }
          }
          catch (ResourceException e) {
            systemName = "未分类";
          }
        }
        else {
          systemName = "未分类";
        }
        // 利用应用系统分类唯一性标识将应用系统进行过滤
        List appList = (List) resList.get(appcatId);
        // 如果有此类应用系统，且应用系统数不为0
        Application c = null;
        if (appList != null && !appList.isEmpty()) {
          // A null category key is written as id none. Applications with no scope and those with
          // scope none therefore both show id none, but in separate outer entries.
          sb.append(new StringBuffer("<entry id=\"").append(appcatId == null ? "none" : appcatId).append(
              "\" caption=\"").append(StringBase.formatXMLAttribute(systemName)).append("\">\n").toString());
          // 取此应用系统分类下所有的应用系统
          for (Iterator it = appList.iterator(); it.hasNext(); ) {
            c = (Application) it.next();
            // Each application becomes an inner entry that holds one value element per column, in
            // column order.
            sb.append(new StringBuffer("<entry id=\"").append(c.getUnid()).append("\" caption=\"").append(StringBase.formatXMLAttribute(c.
                getCaption())).append("\">\n").toString());
            //取要显示的表格字段值
            String fieldValue;
            for (Iterator itf = fields.iterator(); itf.hasNext(); ) {
             field = (String) itf.next();
             fieldValue = getProperty(c, field);
             // The scope column shows the category caption instead of the raw scope key. For
             // example, an application with scope none shows 未分类.
             if( field.equalsIgnoreCase("scope") ) {
               fieldValue = systemName;
             }
             sb.append("\t<value>").append(StringBase.formatXMLValue(fieldValue)).append("</value>\n");
            }
            sb.append("</entry>\n");
          }
          sb.append("</entry>\n");
        }
      }
      sb.append("</entries>\n");
      return sb.toString();
    }
    else {
      // Returns null so that getXml leaves out the entries block.
      return null;
    }
  }
  /**
   * 根据应用系统分类ID,获取分类下信息
   * @param unid String
   * @param appcatsid String
   * @return Appcat
   */
  private Appcat getAppcatByUnid(String unid, String appcatsid) {
    // Looks up the Appcats by appcatsid and returns the first Appcat whose unid matches unid,
    // ignoring case. It returns null when there is no match or when a ResourceException occurs.
    Appcat appcat = null;
    try {
      ResourceCache cache = ResourceContext.newInstance().getResourceCache("appcat");
      Appcats appcats = (Appcats) cache.getResource(appcatsid);
      List cats = appcats.getCats();
      Appcat cat = null;
      for (Iterator itr = cats.iterator(); itr.hasNext(); ) {
        cat = (Appcat) itr.next();
        if (cat.getUnid().equalsIgnoreCase(unid)) {
          appcat = cat;
          break;
        }
      }
    }
    catch (ResourceException e) {
    }
    return appcat;
  }

  /**
   * 返回该应用系统分类下，应用系统名称的XML
   * 提供给利用getHashMap()进行二次处理的资源标识
   * @return String
   * @throws NoResourceException
   */
  public String getHashMapXml() throws NoResourceException {
    // A null map from getHashMap still produces a maps element, carrying only the resource type.
    StringBuffer sb = new StringBuffer();
    HashMap m = getHashMap();
    Set s = m != null ? m.keySet() : null;
    Iterator it = s != null ? s.iterator() : null;
    String k;
    String v;
    sb.append(new StringBuffer("<maps resourceType=\"").append(getResourceType()).append("\">\n").toString());
    while (it != null && it.hasNext()) {
      k = (String) it.next();
      v = (String) m.get(k);
      sb.append(new StringBuffer("<map unid=\"").append(k).append("\" caption=\"").append(StringBase.formatXMLAttribute(v)).append("\"/>\n").
                toString());
    }
    sb.append("</maps>\n");
    return sb.toString();
  }

  /**
   * 返回系统名称
   * @return HashMap
   * @throws NoResourceException
   */
  public HashMap getHashMap() throws NoResourceException {
    // Builds one pair per application from the properties named by getKeyName and getValueName.
    // Applications whose scope is none in any letter case are left out.
    getListData();
    HashMap m = null;
    if (resList != null && resList.size() > 0) {
      m = new HashMap();
      Application c;
      String k;
      String v;
      String kName = getKeyName(); //属性名
      String vName = getValueName();
      for (Iterator it = resList.keySet().iterator(); it.hasNext(); ) {
        String key = (String) it.next();
        List tmpList = (List) resList.get(key);
        if (tmpList != null && !tmpList.isEmpty()) {
          for (Iterator itr = tmpList.iterator(); itr.hasNext(); ) {
            c = (Application) itr.next();
            if( c.getScope() != null &&
                c.getScope().equalsIgnoreCase("none")) {
              continue;
            }
            k = getProperty(c, kName);
            v = getProperty(c, vName);
            // Keys are not checked for duplicates, so a later application with the same key
            // property replaces the earlier value.
            m.put(k, v);
          }
        }
      }
      return m;
    }
    else {
      // Returns null, not an empty map, when no applications were loaded.
      return m;
    }
  }
}
