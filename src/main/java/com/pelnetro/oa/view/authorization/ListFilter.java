/*
 * Narrows lists of application, view and category ids to the ones a user may access. Each id is
 * looked up in a named resource cache ("application", "view" or "appcat"), and the cached object
 * is passed to an authorization check. getAppFilterOfView builds on getAppFilter and on
 * getAllViewByAppId, which uses getViewFilter, so an application is kept only if its own check
 * passes and it has at least one permitted view or one 32-character interaction id.
 * getAllAppByAppcats and getAppcatsFilterOfApp apply that application filter per category and keep
 * action ids by length alone. When no id passes, a filter returns null, not an empty list.
 */
package com.pelnetro.oa.view.authorization;

import com.pelnetro.oa.application.Application;
import com.pelnetro.oa.application.authorization.AppAuthorizationCheck;
import com.pelnetro.oa.authorization.AuthorizationCheck;
import com.pelnetro.oa.portal.Appcat;
import com.pelnetro.oa.portal.Appcats;
import com.pelnetro.oa.resource.ResourceCache;
import com.pelnetro.oa.resource.ResourceContext;
import com.pelnetro.oa.resource.ResourceException;
import com.pelnetro.oa.user.User;
import com.pelnetro.oa.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ListFilter {
	private static final Log LOG = LogFactory
    .getLog(ListFilter.class);
	/**
	 * 对应用数据的有效性进行过滤
	 * 只返回用户有权限访问的应用ID
	 * @param list
	 * @return
	 */
	public List getAppFilter(List list,User user){
		List flist = null;
		if(user == null){
			return null;
		}
		if(list == null || list.isEmpty()){
			return null;
		}
		// If the cache cannot be obtained, the error is only logged and the loop still runs with
		// cache null.
		ResourceCache cache = null;
		AuthorizationCheck ac = new AppAuthorizationCheck();
		ResourceContext rc = ResourceContext.newInstance();
		try{
			cache = rc.getResourceCache("application");
		}catch(ResourceException re){
			LOG.error(re);
		}
		Iterator itr = list.iterator();
		while(itr.hasNext()){
			//取得应用ID
			String appId = (String)itr.next();
			// Only ids whose trimmed length is exactly 32 are checked; a 31-character id is
			// skipped silently, and the id stored in the result is the untrimmed original.
			if(appId != null && appId.trim().length() == 32){
				Application app = null;
				if(cache != null){
					//取得单个应用
					app = (Application)cache.getResource(appId);
				}
				// app stays null when the cache is missing or has no entry, and it is still handed
				// to the check, so the outcome for an unknown id rests on AppAuthorizationCheck.
				boolean ok = ac.checkAuthorization(app, user);
				if(ok){
					//如果flist为空则创建
					if(flist == null){
						flist = new ArrayList();
					}
					//如果该用户有应用权限则添加该应用ID
					flist.add(appId);
				}
			}
			
		}
		return flist;
	}
	/**
	 * 对视图数据的有效性进行过滤
	 * 只保留存在且用户有权限访问的视图ID
	 * @param List 原始数据
	 * @param User 用户
	 * @return List 有效的数据
	 */
	public List getViewFilter(List list,User user){
		List flist = null;
		if(user == null){
			return null;
		}
		if(list == null || list.isEmpty()){
			return null;
		}
		ResourceCache cache = null;
		AuthorizationCheck ac = new ViewAuthorizationCheck();
		ResourceContext rc = ResourceContext.newInstance();
		try{
			cache = rc.getResourceCache("view");
		}catch(ResourceException re){
			LOG.error(re);
		}
		Iterator itr = list.iterator();
		while(itr.hasNext()){
			//取得视图ID
			String viewId = (String)itr.next();
			View view = null;
			// Unlike getAppFilter, a view missing from the cache, or any id when the cache is
			// missing, is dropped before any check, so only existing views reach
			// ViewAuthorizationCheck.
			if(cache != null && viewId != null && 32 == viewId.trim().length()){
				view = (View)cache.getResource(viewId);
			}
			if(view != null){
				boolean ok = ac.checkAuthorization(view, user);
				if(ok){
					//如果flist为空则创建
					if(flist == null){
						flist = new ArrayList();
					}
					//如果该用户有视图权限则添加该视图ID
					flist.add(viewId);
				}
			}
			
		}
		return flist;
	}
	/**
	 * 根据appcatId 取得所有拥有权限的app
	 * @param 应用分类的Id appcatId
	 * @return java.util.List : 应用ID集合
	 */
	public List getAllAppByAppcats(String unid,User user){
		if(unid == null || unid.trim().equals("")){
			return null;
		}
		List interactionIds = null;
		ResourceContext rc = ResourceContext.newInstance();
		ResourceCache cache = null;
		// Here a cache failure ends the method with null, while the two filters above carry on.
		try{
			cache = rc.getResourceCache("appcat");
		}catch(ResourceException re){
			LOG.error(re);
			return null;
		}
		Appcats appcats = null;
		List list = null;
		appcats = (Appcats)cache.getResource(unid);
		if(appcats != null){
			list = appcats.getCats();
		}
		List appIds = null;
		// The Appcats entry holds Appcat objects; each contributes all of its action ids and its
		// non-empty app ids.
		if(list != null && !list.isEmpty()){
			Iterator itr = list.iterator();
			while(itr.hasNext()){
				Appcat appcat = null;
				appcat =  (Appcat)itr.next();
				if(appcat != null){
					// Action ids are collected without filtering here; the 32-character test is
					// applied only when the result is assembled below.
					if(appcat.getActionIds() != null){
						if(interactionIds == null){
							interactionIds = new ArrayList();
						}
						for(int i=0;i<appcat.getActionIds().size();i++){
							interactionIds.add(appcat.getActionIds().get(i));
						}
					}
					List al = appcat.getAppIds();
					if(al != null && !al.isEmpty()){
						Iterator itr1 = al.iterator();
						while(itr1.hasNext()){
							String appId = (String)itr1.next();
							if(appId != null && !appId.equals("")){
								if(appIds == null){
									appIds = new ArrayList();
								}
								appIds.add(appId);
							}
						}
					}
					
				}
			}
		}
		//判断出哪些appId是有权限的
		List canAppIds = this.getAppFilterOfView(appIds,user);
		// canAppIds is the list built by getAppFilterOfView, and action ids are appended to it in
		// place. Example: permitted apps [A] and action ids [X (32 chars), null] give [A, X]. With
		// no permitted app, the raw action id list is returned as collected, including any null or
		// short entries.
		if(canAppIds != null && !canAppIds.isEmpty()){
			if(interactionIds != null && !interactionIds.isEmpty()){
				for(int i=0;i<interactionIds.size();i++){
					if(interactionIds.get(i) != null && interactionIds.get(i).toString().trim().length() == 32){
						canAppIds.add(interactionIds.get(i));
					}
				}
				return canAppIds;
			}else{
				return canAppIds;
			}
		}else{
			return interactionIds;
		}
	}
	/**
	 * 根据appId 取得所有拥有权限的view
	 * @param 应用模块的appId
	 * @return java.util.List : view的ID集合
	 */
	public List getAllViewByAppId(String unid,User user){
		if(unid == null || unid.trim().equals("")){
			return null;
		}
		if(user == null)
			return null;
		ResourceContext rc = ResourceContext.newInstance();
		ResourceCache cache = null;
		try{
			cache = rc.getResourceCache("application");
		}catch(ResourceException re){
			LOG.error(re);
			return null;
		}
		Application app = null;
		app = (Application)cache.getResource(unid);
		List list = null;
		if(app != null){
			list = app.getViewIds();
		}
		// The application's view ids go through getViewFilter, so only views that exist in the
		// view cache and pass the view check come back; null means none did.
		if(list != null && !list.isEmpty()){
			//完成对视图过滤的功能
			List viewIds = this.getViewFilter(list,user);
			return viewIds;
		}else{
			return null;
		}
	}
	/**
	 * 根据传入的Appcats判断是否有权限访问应用分类下的应用或交互
	 * 是否有权限看到应用分类下无应用或交互的应用分类
	 * @param list 有效的应用分类的集合
	 * @param user 用户对象
	 * @return List 有权限的应用分类结合
	 */
	public List getAppcatsFilterOfApp(List list,User user){
		// Null or empty input returns the input as is, and so does a null user, so with no user
		// every category is kept.
		if(list == null || list.isEmpty())
			return list;
		if(user == null)
			return list;
		List appcats = null;
		for(int i=0;i<list.size();i++){
			List appIds = null;
			List actionIds = null;
			Appcat cat = (Appcat)list.get(i);
			List actIds = null;
			if(cat != null){
				appIds = cat.getAppIds();
				actionIds = cat.getActionIds();
			}
			if(appIds != null){
				// The filtered app ids only decide whether the category is kept; the Appcat added
				// to the result is not changed.
				appIds = this.getAppFilterOfView(appIds,user);
			}
			if(actionIds != null && !actionIds.isEmpty()){
				for(int j=0;j<actionIds.size();j++){
					
					if(actionIds.get(j) != null && actionIds.get(j).toString().trim().length() == 32){
						//保留有效的应用交互ID（类型为全局ID）
						if(actIds == null){
							actIds = new ArrayList();
						}
						actIds.add(actionIds.get(j));
					}
				}
			}
			// A category is kept when at least one app passes or at least one action id has
			// trimmed length 32; a null Appcat has neither and is dropped.
			if(appIds != null && !appIds.isEmpty() || (actIds != null && !actIds.isEmpty()) ){
				if(appcats == null){
					appcats = new ArrayList();
				}
				appcats.add(cat);
			}
		}
		return appcats;
	}
	/**
	 * 根据应用Id集合，判断该应用是否有权限被访问
	 * 有权限访问在返回该应用Id在返回
	 * 判断依据是看有无视图或应用交互的权限
	 * 否则不返回
	 * @param list 操作应用的集合
	 * @param user 用户对象
	 * @return 有权限的应用Id结合
	 */
	public List getAppFilterOfView(List list,User user){
		List appIds = null;
		List fappIds = null;
		// First pass keeps only applications whose own check passes; the loop then requires each
		// one to offer a view or an interaction.
		appIds = this.getAppFilter(list,user);
		if(appIds != null && !appIds.isEmpty()){
			Iterator itr = appIds.iterator();
			while(itr.hasNext()){
				String appId = null;
				List viewIds = null;
				appId =(String)itr.next();
				if(appId != null && !appId.trim().equals("")){
					//提取应用交互ID集合
					List interactionIds = null;
					List iids = null;
					//判断该应用是否有视图权限
					viewIds = this.getAllViewByAppId(appId,user);
					//取得应用
					ResourceContext rc = ResourceContext.newInstance();
					// The application is fetched once more for its interaction ids; on a cache
					// error this is logged and the app is judged by its views alone.
					try{
						ResourceCache acache = rc.getResourceCache("application");
						Application app = (Application)acache.getResource(appId);
						if(app != null){
							interactionIds =  app.getInterationIds();
						}
					}catch(ResourceException re){
						LOG.error(re);
					}
					//判断应用交互ID（类型为全局ID）是否有效，有效保留，无效去除
					if(interactionIds != null && !interactionIds.isEmpty()){
						for(int j=0;j<interactionIds.size();j++){
							String id = (String)interactionIds.get(j);
							if(id != null && id.trim().length() == 32){
								if(iids == null){
									iids = new ArrayList();
								}
								iids.add(id);
							}
						}
					}
					// Example: an app with no permitted view but one 32-character interaction id
					// is kept, and an app with neither is dropped.
					if((viewIds != null && !viewIds.isEmpty()) || (iids != null && !iids.isEmpty() )){
						if(fappIds == null)
							fappIds = new ArrayList();
						fappIds.add(appId);
					}
				}
			}
			return fappIds;
		}else{
			return null;
		}
	}
}
