/*
 * Collects the ids of security resources that a user may access, for filtering a view. The keys of
 * the "security" view configuration name the resources. Each resource is loaded from the
 * "security" resource cache, and the document authorization checks the user against it. The user
 * comes from the constructor, setUser or setUserBySession, and must be set before
 * getSecurityIdList is called.
 */
package com.pelnetro.oa.view;

import com.pelnetro.oa.authorization.Authorization;
import com.pelnetro.oa.authorization.AuthorizationException;
import com.pelnetro.oa.authorization.AuthorizationFactory;
import com.pelnetro.oa.authorization.Security;
import com.pelnetro.oa.resource.ResourceCache;
import com.pelnetro.oa.resource.ResourceContext;
import com.pelnetro.oa.resource.ResourceException;
import com.pelnetro.oa.resource.admin.NoResourceException;
import com.pelnetro.oa.resource.admin.NoResourceViewConfigException;
import com.pelnetro.oa.resource.admin.ResourceViewData;
import com.pelnetro.oa.resource.admin.ResourceViewDataFactory;
import com.pelnetro.oa.session.Session;
import com.pelnetro.oa.user.User;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SecurityFilter {
	
	private User user;
	public SecurityFilter(User user){
		this.user = user;
	}
	
	/**
	 * Returns an empty list for a null user. If a lookup or check throws, the error is logged and
	 * the ids gathered so far are returned.
	 */
	public List getSecurityIdList() {
		List list = new ArrayList();
		if(user == null){
			return list;
		}
		try {
			ResourceCache cache = ResourceContext.newInstance()
					.getResourceCache("security");
			// 获取视图配置列表
			ResourceViewDataFactory rvdf = new ResourceViewDataFactory();
			ResourceViewData rvd = rvdf
					.produce("security");
			Authorization da = AuthorizationFactory.getDocumentAuthorization();
			for (Iterator itr = rvd.getHashMap().keySet().iterator(); itr
					.hasNext();) {
				// Configuration keys are cast to String, so the view configuration map must be
				// keyed by strings.
				Security security = (Security) cache
						.getResource((String) itr.next());
				// operation levels 0 and 4 both grant access
				if (da.checkOperationLevel(security, user,
						0)) {
					list.add(security.getUnid());
				} else if (da.checkOperationLevel(security, user,
						4)) {
					// A resource that passes both levels is still added only once, because the
					// second check runs only when the first fails.
					list.add(security.getUnid());
				}
			}
		} catch (ResourceException e) {
			Log LOG = LogFactory.getLog((SecurityFilter.class).getName());
			LOG.error(e);
		} catch (NoResourceViewConfigException e) {
			Log LOG = LogFactory.getLog((SecurityFilter.class).getName());
			LOG.error(e);
		} catch (NoResourceException e) {
			Log LOG = LogFactory.getLog((SecurityFilter.class).getName());
			LOG.error(e);
		} catch (AuthorizationException e) {
			Log LOG = LogFactory.getLog((SecurityFilter.class).getName());
			LOG.error(e);
		}
		return list;
	}
	
	public void setUser(User user) {
		this.user = user;
	}
	
	public void setUserBySession(Session session) {
		// The session's user must be a User, or the cast throws.
		this.user = (User) session.getUser();
	}
	
}
