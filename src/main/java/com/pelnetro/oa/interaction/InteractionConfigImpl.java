/*
 * Holds the settings one interaction instance works from. init resets its state, stores the
 * resource and session as attributes under the interface's two key constants, and copies the
 * interaction class name, result class name and init parameters out of an InteractionResource. The
 * getters then answer from that copy, so adding or removing entries on the resource's parameter
 * list later does not reach an initialised config.
 */
package com.pelnetro.oa.interaction;

import com.pelnetro.oa.resource.Resource;
import com.pelnetro.oa.session.Session;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * InteractionConfigImpl 交互的配置类
 * 
 *
 */
public class InteractionConfigImpl implements InteractionConfig {
	/**
	 * attributes 保存的属性值列表
	 */
	private HashMap attributes = new HashMap();
	/**
	 * Entries are expected to be InitParameter objects, because getInitParameter and
	 * getInitParameterNames cast each one.
	 */
	private List params = new ArrayList();
	private String className = null;
	private String resultClassName;
	
	private String value;

	public InteractionConfigImpl() {

	}

	/**
	 * Both collections are replaced first, so a repeated init drops attributes set earlier,
	 * including ones added with setAttribute. A null parameter list leaves params empty.
	 */
	public void init(Resource dealResource, Session session, InteractionResource interactionResource) {
		attributes = new HashMap();
		params = new ArrayList();
		this.attributes.put(RESOURCE_ATTRIBUTE_NAME, dealResource);
		this.attributes.put(SESSION_ATTRIBUTE_NAME, session);
		this.className = interactionResource.getClassName();
		this.resultClassName = interactionResource.getResultClassName();
		if (interactionResource.getInitParameters() == null) {
			return;
		}
		Iterator itr = interactionResource.getInitParameters().iterator();
		while (itr.hasNext()) {
			params.add(itr.next());
		}
	}
	
	public void init(Resource dealResource, Session session, InteractionResource interactionResource, String addValue) {
		init(dealResource,session,interactionResource);
		this.value=addValue;
	}

	/**
	 * Names are matched ignoring case and the first hit wins, so with entries "Mode" and "mode"
	 * only the earlier one counts. name must not be null, since it is dereferenced.
	 */
	public String getInitParameter(String name) {
		Iterator itr = this.params.iterator();
		InitParameter param;
		while (itr.hasNext()) {
			param = (InitParameter) itr.next();
			if (name.equalsIgnoreCase(param.getName())) {
				return param.getValue();
			}
		}
		return null;
	}

	public Iterator getInitParameterNames() {
		List names = new ArrayList();
		Iterator itr = this.params.iterator();
		while (itr.hasNext()) {
			names.add(((InitParameter) itr.next()).getName());
		}
		return names.iterator();
	}

	public String getInteractionName() {
		return className;
	}

	public Iterator getAttributeNames() {
		return this.attributes.keySet().iterator();
	}

	public void setAttribute(String name, Object object) {
		this.attributes.put(name, object);
	}

	public Object getAttribute(String name) {
		if (this.attributes.containsKey(name)) {
			return attributes.get(name);
		}
		return null;
	}

	public String getResultClassName(){
		return resultClassName;
	}
	
	public String getValue(){
		return value;
	}
	
	public void setValue(String value){
		this.value=value;
	}
}
