package com.pelnetro.oa.interaction;

import com.pelnetro.oa.resource.Resource;
import com.pelnetro.oa.resource.interaction.InteractionException;
import com.pelnetro.oa.session.Session;

/**
 * InteractionFactory 扩展交互对象的生成器接口
 * 描述 生产交互对象的基本方法接口
 */
public interface InteractionFactory {
	/**
	 * 产生Interaction方法
	 * @param preParseResource Resource
	 * @param curSession Session
	 * @param interactionResource InteractionResource
	 * @return Interaction
	 * @throws InteractionException
	 */
	public Interaction produce(Resource preParseResource, Session curSession, InteractionResource interactionResource) throws InteractionException;

	/**
	 * Same as the three-argument produce, but passes value to the four-argument
	 * InteractionConfig.init, so the config can carry an extra value alongside the resource.
	 */
	public Interaction produce(Resource preParseResource, Session curSession, InteractionResource interactionResource, String value) throws InteractionException;
}
