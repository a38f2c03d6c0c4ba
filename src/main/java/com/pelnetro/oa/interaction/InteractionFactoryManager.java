/*
 * Resolves an InteractionFactory by class name, falling back to InteractionFactoryImpl when the
 * given name is null or empty. It creates a new instance through the no-argument constructor on
 * every call, so callers never share a factory.
 */
package com.pelnetro.oa.interaction;

import com.pelnetro.oa.resource.interaction.InteractionException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * InteractionFactoryManager 扩展交互对象的生产工厂类的管理类
 * 
 *
 */
public class InteractionFactoryManager {
    private static final Log LOG = LogFactory.getLog(InteractionFactoryManager.class);

	/**
	 * InteractionFactoryManager 构造器
	 */
	public InteractionFactoryManager() {

	}

	/**
	 * 返回扩展交互对象生产的工厂对象
	 * @param factoryClassName String 扩展交互生产的工厂全路经名
	 * @return InteractionFactory
	 * @throws InteractionException
	 */
	public static InteractionFactory getInteractionFactory(String factoryClassName) throws InteractionException {
		String clsName = "com.pelnetro.oa.interaction.InteractionFactoryImpl";
		InteractionFactory ifactory = null;
		// Only null and "" select the default; a name made of spaces goes to Class.forName as it
		// is and fails as not found. The error messages quote the argument, so when the default
		// fails they show null or an empty name.
		if (factoryClassName != null && !factoryClassName.equals("")) {
			clsName = factoryClassName;
		}
		try {
			ifactory = (InteractionFactory) Class.forName(clsName).newInstance();
			return ifactory;
		} catch (InstantiationException e) {
			LOG.error(e);
			throw new InteractionException("InteractionFactoryManager.getInteractionFactory() Error:实例化生成工厂对象的管理对象时发生错误 " + factoryClassName,e);
		} catch (IllegalAccessException e) {
			LOG.error(e);
			throw new InteractionException("InteractionFactoryManager.getInteractionFactory() Error:非法访问生成工厂对象的管理对象 " + factoryClassName,e);
		} catch (ClassNotFoundException e) {
			LOG.error(e);
			throw new InteractionException("InteractionFactoryManager.getInteractionFactory() Error:生成工厂对象的管理对象未找到，请确认Classpath是否正确 " + factoryClassName,e);
		}
	}
}
