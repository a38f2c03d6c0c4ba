package com.pelnetro.oa.interaction;

import com.pelnetro.oa.resource.Resource;
import com.pelnetro.oa.session.Session;

import java.util.Iterator;

/**
 * InteractionConfig 扩展交互的配置类的接口
 * 主要设置处理对象的依据
 * 
 *
 */
public interface InteractionConfig {
	/**
	 * InteractionResource 中 resource的标识
	 */
	public static final String RESOURCE_ATTRIBUTE_NAME = "resource";
	
	/**
	 * 属性中 session的标识
	 */
	public static final String SESSION_ATTRIBUTE_NAME = "session";

	/**
	 * 初始化配置对象
	 * @param dealResource 预处理资源对象
	 * @param session 当前会话对象
	 * @param interactionResource interactionResource对象
	 */
	public void init(Resource dealResource, Session session, InteractionResource interactionResource);

	/**
	 * 初始化配置对象
	 * @param dealResource 预处理资源对象
	 * @param session 当前会话对象
	 * @param interactionResource interactionResource对象
	 * @param addValue String
	 */
	public void init(Resource dealResource, Session session, InteractionResource interactionResource,String addValue);

	/**
	 * 根据Name返回 相应的初始化String
	 * 返回null如果不存在
	 *
	 * @param name String
	 * @return String
	 */
	public String getInitParameter(String name);
	
	/**
	 * 返回所有的初始化参数的Name
	 * @return Iterator
	 */
	public Iterator getInitParameterNames();
	
	/**
	 * 返回扩展交互实现的名称
	 * @return String
	 */
	public String getInteractionName();

	/**
	 * 返回所有 属性的Name集合
	 * @return Iterator
	 */
	public Iterator getAttributeNames();

	/**
	 * 设置 属性
	 * @param name String
	 * @param object Object
	 */
	public void setAttribute(String name, Object object);

	/**
	 * 得到属性值 返回null如果不存在
	 * @param name String
	 * @return Object
	 */
	public Object getAttribute(String name);
	
	/**
	 * 处理后的结果类的类名
	 * @return String
	 */
	public String getResultClassName();
	
	/**
	 * 扩展对象附加的value
	 * @return String
	 */
	public String getValue();
}
