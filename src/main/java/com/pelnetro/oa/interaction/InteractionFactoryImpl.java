/*
 * Builds a ready interaction from an InteractionResource by reflection, in two steps. It first
 * instantiates the class named by getConfigConcrete through its no-argument constructor and
 * initialises it with the resource, session and interaction resource. It then instantiates the
 * class named by getClassName and hands it that config through init. The config must exist first
 * because Interaction.init receives it. The two produce overloads differ only in whether the extra
 * value reaches the config. Each of the three reflective checked exceptions is logged and rethrown
 * as an InteractionException whose message says which of the two objects failed.
 */
package com.pelnetro.oa.interaction;

import com.pelnetro.oa.resource.Resource;
import com.pelnetro.oa.resource.interaction.InteractionException;
import com.pelnetro.oa.session.Session;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * InteractionFactoryImpl 扩展交互Interaction和InteractionConfig对象的生成器
 * 工厂类实现
 * @see InteractionFactory
 */
public class InteractionFactoryImpl implements InteractionFactory {
    private static final Log LOG = LogFactory.getLog(InteractionFactoryImpl.class);

	/**
	 * InteractionFactoryImpl 构造器
	 */
	public InteractionFactoryImpl() {

	}

	public Interaction produce(Resource preParseResource, Session curSession, InteractionResource interactionResource) throws InteractionException {
		InteractionResource ir = interactionResource;
		Interaction ins = null;
		InteractionConfig ic = null;
		try {
			// A class that does not implement InteractionConfig fails here with
			// ClassCastException, which none of the catch clauses handle.
			ic = (InteractionConfig) Class.forName(ir.getConfigConcrete()).newInstance();
			ic.init(preParseResource, curSession, interactionResource);
		} catch (InstantiationException e) {
			LOG.error(e);
			throw new InteractionException("InteractionFactory.produce() Error:实例化扩展交互对象的配置对象时发生错误！", e);
		} catch (IllegalAccessException e) {
			LOG.error(e);
			throw new InteractionException("InteractionFactory.produce() Error:非法访问扩展交互对象的配置对象！", e);
		} catch (ClassNotFoundException e) {
			LOG.error(e);
			throw new InteractionException("InteractionFactory.produce() Error:扩展交互对象的配置对象未找到，请确认Classpath是否正确！", e);
		}
		try {
			// If this step fails, the config built above is dropped, since nothing else holds it.
			ins = (Interaction) Class.forName(ir.getClassName()).newInstance();
			ins.init(ic);
			return ins;
		} catch (InstantiationException e) {
			LOG.error(e);
			throw new InteractionException("InteractionFactory.produce() Error:实例化扩展交互对象时发生错误！", e);
		} catch (IllegalAccessException e) {
			LOG.error(e);
			throw new InteractionException("InteractionFactory.produce() Error:非法访问扩展交互对象！", e);
		} catch (ClassNotFoundException e) {
			LOG.error(e);
			throw new InteractionException("InteractionFactory.produce() Error:扩展交互对象未找到，请确认Classpath是否正确！",e);
		}
	}
	
	public Interaction produce(Resource preParseResource, Session curSession, InteractionResource interactionResource, String value) throws InteractionException {
		InteractionResource ir = interactionResource;
		Interaction ins = null;
		InteractionConfig ic = null;
		try {
			ic = (InteractionConfig) Class.forName(ir.getConfigConcrete()).newInstance();
			// With InteractionConfigImpl, the four-argument init runs the three-argument one and
			// then stores value, so the config's getValue returns it.
			ic.init(preParseResource, curSession, interactionResource,value);
		} catch (InstantiationException e) {
			LOG.error(e);
			throw new InteractionException("InteractionFactory.produce() Error:实例化扩展交互对象的配置对象时发生错误！", e);
		} catch (IllegalAccessException e) {
			LOG.error(e);
			throw new InteractionException("InteractionFactory.produce() Error:非法访问扩展交互对象的配置对象！", e);
		} catch (ClassNotFoundException e) {
			LOG.error(e);
			throw new InteractionException("InteractionFactory.produce() Error:扩展交互对象的配置对象未找到，请确认Classpath是否正确！", e);
		}
		try {
			ins = (Interaction) Class.forName(ir.getClassName()).newInstance();
			ins.init(ic);
			return ins;
		} catch (InstantiationException e) {
			LOG.error(e);
			throw new InteractionException("InteractionFactory.produce() Error:实例化扩展交互对象时发生错误！", e);
		} catch (IllegalAccessException e) {
			LOG.error(e);
			throw new InteractionException("InteractionFactory.produce() Error:非法访问扩展交互对象！", e);
		} catch (ClassNotFoundException e) {
			LOG.error(e);
			throw new InteractionException("InteractionFactory.produce() Error:扩展交互对象未找到，请确认Classpath是否正确！", e);
		}
	}
}
