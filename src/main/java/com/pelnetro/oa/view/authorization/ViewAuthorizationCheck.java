/*
 * Authorizes a resource for a user. A View is checked against the Security object that its
 * security id names in the "security" cache, first for the user and then for each user that
 * UserOfAgentGetter returns for them, and it passes if any one of them passes. Any other resource,
 * including null, is allowed.
 */
package com.pelnetro.oa.view.authorization;

import com.pelnetro.oa.authorization.AuthorizationCheck;
import com.pelnetro.oa.authorization.Security;
import com.pelnetro.oa.resource.Resource;
import com.pelnetro.oa.resource.ResourceCache;
import com.pelnetro.oa.resource.ResourceContext;
import com.pelnetro.oa.resource.ResourceException;
import com.pelnetro.oa.user.User;
import com.pelnetro.oa.user.UserOfAgentGetter;
import com.pelnetro.oa.view.View;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * @function 视图和交互的权限验证
 */
public class ViewAuthorizationCheck extends AuthorizationCheck{
	private static final Log LOG = LogFactory
    .getLog(ViewAuthorizationCheck.class);
	
	/**
	 * 根据视图对应的安全设置中的信息来确定用户是否有视图的权限
	 * @param user : com.pelnetro.oa.user.User
	 * @param res : com.pelnetro.oa.resource.Resource
	 * @return boolean result : true 表示能访问，false 表示 不能访问
	 */
	public boolean checkAuthorization(Resource res,User user){
		if(user == null){
			// With no user, a non-View passes and a View is judged by the inherited checkSecurity
			// overload that takes the security id itself.
			return !(res instanceof View) || this.checkSecurity(((View)res).getSecurityId(), user);
		}
		if(res != null && res instanceof View){			
			//取出视图及其安全设置
			View view = (View)res;
			ResourceCache scache = null;
			try{
				ResourceContext rc = ResourceContext.newInstance();
				scache = rc.getResourceCache("security");
			}catch(ResourceException re){
				LOG.error(re);
			}
			Security sec = null;
			// A blank security id leaves sec null, and that null is passed to checkSecurity; a
			// non-blank id missing from the cache denies at once.
			if(!(view.getSecurityId() == null || view.getSecurityId().trim().equals(""))){
				sec = (Security)scache.getResource(view.getSecurityId());
				if(sec == null){
					return false;
				}
			}
			//验证用户对安全设置对象的权限
			UserOfAgentGetter uag = new UserOfAgentGetter();
			boolean result = this.checkSecurity(sec, user);
			if(result){
				result = true;
			}else{
				//取得该用户代理的用户，逐个验证权限
				List list = uag.getUserOfAgent(user);
				if(list != null && !list.isEmpty()){
					for(int i=0; i < list.size();i++){
						User us = (User)list.get(i);
						boolean resultAgent = this.checkSecurity(sec, us);
						//如果有一个有相应的权限，则直接为有权限
						if(resultAgent){
							result = true;
						}
					}
				}
			}
			return result;
		}
		return true;
	
	}

}
