/*
 * Decides whether the user held in the HTTP session may open a requested URL. On denial it returns
 * false after storing a message on the session, and for application or view denials it also stores
 * a return page in a request attribute. The public entries build the URL from the request, or from
 * a redirect after login, and pass it to checkRequestUrl. That method picks an application
 * category from the request path and checks it with a system check loaded by name. It then
 * requires at least one reachable application or action through ListFilter, and finally checks the
 * application named by oid and the view named by sid. getParameter pulls a single query value out
 * of a raw URL string.
 */
package com.pelnetro.oa.view.authorization;

import com.pelnetro.oa.application.Application;
import com.pelnetro.oa.authorization.AuthorizationCheck;
import com.pelnetro.oa.portal.Appcats;
import com.pelnetro.oa.resource.ResourceCache;
import com.pelnetro.oa.resource.ResourceContext;
import com.pelnetro.oa.resource.ResourceException;
import com.pelnetro.oa.session.Session;
import com.pelnetro.oa.user.User;
import com.pelnetro.oa.view.View;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * @function 用户验证权限和访问页面重定向
 */
public class RequestAuthorizationCheck {
	private static final Log LOG = LogFactory
    .getLog(RequestAuthorizationCheck.class);
	/**
	 * Name of the request attribute under which a denial stores the page to send the user back to.
	 */
	public static final String REQUESTAUCHORIZATIONCHECK_FORWORD = "forword";
	/**
	 * 根据URL进行权限判断
	 * @param HttpServletRequest,含用户信息
	 * @return boolean true表示有权限 false表示没有权限
	 */
	public boolean checkRequestAuthorization(HttpServletRequest request){
		String url = null;
		if(request == null){
			return false;
		}
		// The full URL plus its query string is checked as a non-login request.
		url = request.getRequestURL().toString();
		if(request.getQueryString() != null){
			url = url + "?" + request.getQueryString();
		}
		if(url == null){
			return true;
		}
		return  checkRequestUrl(request,url,false);
	}
	/**
	 * 根据URL在登陆成功后进行权限判断
	 * @param HttpServletRequest,含用户信息
	 * @return boolean true表示有权限 false表示没有权限
	 */
	public boolean checkRequestAuthority(HttpServletRequest request,String redirect){
		if(request == null){
			return false;
		}
		String urlHeader = request.getRequestURL().toString();
		if(urlHeader != null && urlHeader.length() >= urlHeader.indexOf("/lwoaapp")+"/lwoaapp".length()){
			urlHeader = urlHeader.substring(0, urlHeader.indexOf("/lwoaapp") + "/lwoaapp".length());
		}
		// A redirect already containing the base is used unchanged; a null redirect is passed on
		// and, with isLogin true, leads to the default category.
		if(redirect != null && redirect.indexOf(urlHeader) < 0){
			redirect = new StringBuffer(urlHeader).append(redirect).toString();
		}
		return  checkRequestUrl(request,redirect,true);
	}
	/**
	 * 用于判断用户访问模块的权限（通过appcats.id）
	 * @param HttpServletRequest,含用户信息
	 * @return boolean true表示有权限 false表示没有权限
	 */
	private  boolean checkRequestUrl(HttpServletRequest request,String url,boolean isLogin){
		boolean result = false;
		User user = null;
		Session session = null;
		Appcats appcats = null;
		Application app = null;
		AuthorizationCheck ac = null;
		String forword = null;
		//取得用户信息
		session = (Session)request.getSession().getAttribute("session");
		if(session == null){
			return false;
		}
		user = (User)session.getUser();
		
		if(user == null){
			session.setMessage("对不起，用户对象为空！");
			return false;
		}
		//进行权限分析
		String appcatId = null;

		//url为空且不是登陆，则不做验证
		if(url == null 
		   && !isLogin){
			return true;	
		}
		//分类只按请求的路径判断，不看查询串
		String path = url;
		if(url != null && url.indexOf("?") >= 0){
			path = url.substring(0, url.indexOf("?"));
		}
		//如果是登陆且url为空：使用默认分类
		if(url == null 
		  && isLogin){
			appcatId = "6F19583ED5B547D400000B0000000000";
		}
		//如果有实例路径
		else if (path.indexOf("supervise") >= 0) {			
			appcatId = "03D624635389BBA956499E5C65FAB97B";
		}
		else if (path.indexOf("leaderOffice") >= 0) {
			String verb = null;
			if (request != null) {
				verb = request.getParameter("verb");
			}
			if (verb == null || verb.trim().equals("")) {
				verb = this.getParameter(url, "verb");
			}
			// Under leaderOffice, admin.jsp and document.jsp with verb "newdocument" (any case)
			// map to the second id, and every other page maps to the first; verb is read from the
			// request and, when blank, parsed from the URL.
			if (path.indexOf("admin.jsp") < 0
					&& (path.indexOf("document.jsp") < 0 || (verb == null || !verb
							.trim().equalsIgnoreCase("newdocument")))) {
				appcatId = "9E30EE04131F5021C60F284A3ADFE512";
			} else {
				appcatId = "6256E7FB3EC91398139B5800DA15A4A4";
			}			
		}
		// 其余使用默认分类
		else {
			appcatId = "6F19583ED5B547D400000B0000000000";
		}
		//初步判断是否有此分类权限
		try{
			// The category must exist in the "appcat" cache and pass the system-level check. Then
			// getAllAppByAppcats must return a non-empty list of applications or action ids,
			// otherwise the user is turned away with a message naming the category.
			ResourceContext rc = ResourceContext.newInstance();
			ResourceCache cache = rc.getResourceCache("appcat");
			appcats = (Appcats)cache.getResource(appcatId);
			if (appcats == null) {
				session.setMessage("对不起，应用系统对象为空，请您与管理员联系！");
				return false;
			}
			// 利用系统级别的权限验证来判断是否有应用模块权限
			ac = getAuthorizationCheckImpl("com.pelnetro.oa.portal.authorization.SysAuthorizationCheck");
			result = ac.checkAuthorization(appcats, user);
			if (!result) {
				session.setMessage(user.getCommonName()
						+ ":您没有访问“" + appcats.getCaption() + "”的权限，请您与管理员联系！");
				return false;
			}
			//遍历出该appcats下的所有应用ID集合
			ListFilter lf = new ListFilter();
			List allAppIds = lf.getAllAppByAppcats(appcatId,user);
			//判断用户对该分类下的应用模块是否有权限访问
			if(allAppIds == null || allAppIds.isEmpty()){
				session.setMessage(user.getCommonName() + ":您对“" + appcats.getCaption()
						+ "”系统的应用模块都没有访问权限，请您与管理员联系！");
				return false;
			}
		}catch(ResourceException re){
			LOG.error(re);
			return false;
		}
		//如果进行权限判断中的应用模块的操作
		if(path != null && path.indexOf("/app.jsp") >= 0){
			//判断视图或应用交互的权限
			forword = url.substring(0,url.indexOf("/app.jsp"));
			forword = new StringBuffer(forword).append("/index.jsp").toString();
			String appId = request.getParameter("oid");
			if(appId == null || appId.trim().equals("")){
				appId = getParameter(url,"oid");
			}
			//如果没有对应的应用ID,则不对该模块进行权限验证
			if(appId == null || appId.trim().equals("")){
				return true;
			}
			try{
				ResourceContext rc = ResourceContext.newInstance();
				ResourceCache cache = rc.getResourceCache("application");
				app = (Application)cache.getResource(appId);
				if(app == null){
					session.setMessage("对不起，您要访问的应用模块为空，请您与管理员联系!");
					request.setAttribute(REQUESTAUCHORIZATIONCHECK_FORWORD, forword);
					return false;
				}
				
				//利用该应用的权限进行权限验证
				ac = getAuthorizationCheckImpl("com.pelnetro.oa.application.authorization.AppAuthorizationCheck");
				result =  ac.checkAuthorization(app, user);
				//如果有权限进行应用模块的，则进一步判断该模块下的对应的视图或应用交互是否有权限
				if(result){
					ListFilter lf = new ListFilter();
					List viewids = lf.getViewFilter(app.getViewIds(), user);
					//取得该应用交互的ID集合
					List interactionIds = app.getInterationIds();
					// An authorized application must still have at least one interaction id,
					// counted without filtering, or one view passing getViewFilter.
					if((interactionIds == null || interactionIds.isEmpty()) && (viewids == null || viewids.isEmpty() )){
						session.setMessage(user.getCommonName()+"：您对“"
								+ (app.getCaption()!= null ? app.getCaption(): "此")
								+ "”模块的所有视图无访问权限，请与管理员联系！");
						request.setAttribute(REQUESTAUCHORIZATIONCHECK_FORWORD, forword);
						return false;	
					}
				}
				//没有应用模块权限则拒绝访问
				if(!result){
					session.setMessage(user.getCommonName()+"："
							+ "您没有访问“"
							+ (app.getCaption()!= null ? app.getCaption(): "此")
							+ "”模块的权限，请与管理员联系！");
					request.setAttribute(REQUESTAUCHORIZATIONCHECK_FORWORD, forword);
					return false;
				}
			}catch(ResourceException re){
				LOG.error(re);
				return false;
			}
		}
		//如果进行权限判断中的视图或交互的操作
		if((path != null && path.indexOf("/app.jsp") >= 0 && url.indexOf("?") > 0)
			|| (path != null && path.indexOf("/admin.jsp") >= 0 && appcatId.equals("6256E7FB3EC91398139B5800DA15A4A4"))){
			// This stage runs for app.jsp requests with a query and for admin.jsp under the second
			// leaderOffice category; an app.jsp request arrives here only after its application
			// check passed.
			String oid = request.getParameter("oid");
			String sid = request.getParameter("sid");
			if(oid == null || oid.trim().equals("")){
				oid = getParameter(url,"oid");
			}
			//判断视图或应用交互的权限
			if(url.indexOf("?") >= 0){
				// The return page keeps only oid from the query, e.g. .../app.jsp?oid=A&sid=B
				// gives .../app.jsp?oid=A.
				forword = url.substring(0,url.indexOf("?"));
				forword = new StringBuffer(forword).append("?oid=").append(oid).toString();
			}else{
				forword = url;
			}
			
			if(sid == null || sid.trim().equals("")){
				sid = getParameter(url,"sid");
			}
			//如果没有对应的应用ID,则不对该模块进行权限验证
			if(oid == null || oid.trim().equals("")){
				return true;
			}
			//如果没有视图或交互ID，则结束，不做权限验证
			if(sid == null || sid.trim().equals("")){
				return true;
			}
			//取得视图对象
			View view = null;
			try{
				ResourceContext rc = ResourceContext.newInstance();
				ResourceCache vcache = rc.getResourceCache("view");
				view = (View)vcache.getResource(sid);
			}catch(ResourceException re){
				LOG.error(re);
				return false;
			}
			// A sid that is not found in the view cache is allowed, not denied.
			if(view == null){
				return true;
			}
			//取得视图或交互的权限验证方法
			ac = getAuthorizationCheckImpl("com.pelnetro.oa.view.authorization.ViewAuthorizationCheck");
			result =  ac.checkAuthorization(view, user);
			if(!result){
				session.setMessage(user.getCommonName()+":您没有访问"
						+ (view.getName()!= null ? "”"+view.getName() + "“": "此")
						+ "视图的权限,请与管理员联系！");
				request.setAttribute(REQUESTAUCHORIZATIONCHECK_FORWORD, forword);
				return result;
			}
		}
		// Every path that reaches this line has had each of its checks pass, so result is true
		// here.
		return result;
	}
	/**
	 * 从url中截取参数
	 * @param url String 上一页地址
	 * @return String 参数
	 */
	private String getParameter(String url,String aim){
		// Finds the first "aim=" anywhere in the string and returns the text after it up to the
		// next '&', e.g. aim "oid" in "a.jsp?oid=12&sid=3" gives "12". It returns null when the
		// name is absent and the input itself when the input is null or empty. The match is a
		// plain substring test, so "xoid=5" also matches "oid".
		String s = null;
		if(url == null || url.equals("")){
			return url;
		}
		else{
			 if(url.indexOf(new StringBuffer(aim).append("=").toString()) >= 0){
			 	s = url.substring(url.indexOf(new StringBuffer(aim).append("=").toString()) + aim.length() + 1);
			 }
			 if(s != null && s.indexOf("&") >= 0){
				 s = s.substring(0,s.indexOf("&"));
			 }
			 return s;
		}
	}
	/**
	 * 根据要绑定类的原名称来反射绑定类的实现接口
	 * @param className 绑定类的原名称
	 */
	private AuthorizationCheck getAuthorizationCheckImpl(String className){
		//通过反射创建权限验证的实现类
		AuthorizationCheck ac = null;
		try {
			// Uses the no-argument constructor; if the class cannot be loaded or built, the error
			// is logged and null is returned.
			ac = (AuthorizationCheck)Class.forName(className).newInstance();
		} catch (InstantiationException e) {
			LOG.error(e);
		} catch (IllegalAccessException e) {
			LOG.error(e);
		} catch (ClassNotFoundException e) {
			LOG.error(e);
		}
		return ac;
	}
	

}
