package com.pelnetro.oa.interaction;

import com.pelnetro.oa.resource.interaction.InteractionException;

/**
 * Interaction 交互对象的接口
 * 所有用户扩展的交互对象应该实现该接口
 *
 */
public interface Interaction {
	/**
	 * 用于初始化对象
	 * @param interactionConfig InteractionConfig
	 */
	public void init(InteractionConfig interactionConfig);

	/**
	 * 用户交互的处理方法
	 * @throws InteractionException
	 */
	public void doInteract() throws InteractionException;
	
	/**
	 * 处理后的结果并返回
	 * @return Object
	 */
	public Object fetchResult();
	
	/**
	 * 获取自己的配置对象
	 * @return InteractionConfig
	 */
	public InteractionConfig getInteractionConfig();
}
