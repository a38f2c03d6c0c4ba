/*
 * Base class for interaction actions: it keeps the InteractionConfig given to init and reads the
 * "session" and "resource" attributes from it, cast to Session and Resource. The constants are
 * parameter keys that several actions share.
 */
package com.pelnetro.oa.interaction.action;

import com.pelnetro.oa.interaction.Interaction;
import com.pelnetro.oa.interaction.InteractionConfig;
import com.pelnetro.oa.resource.Resource;
import com.pelnetro.oa.session.Session;

public abstract class BaseAction implements Interaction
{
	/**
	 * 一些动作有共同的属性，这边列出来
	 */
	public final static String PARAMETER_NAME = "NAME";
	public final static String PARAMETER_UI = "UI";
	public final static String PARAMETER_CAPTION = "CAPTION";
	public final static String PARAMETER_IMG = "IMG";
	
	public final static String PARAMETER_SCRIPT = "SCRIPT";
	
	public final static String PARAMETER_BELONGTO = "BELONGTO";
	
	public final static String PARAMETER_FIELD = "FIELD";
	public final static String PARAMETER_FIELD_VALUE = "VALUE";
	public final static String PARAMETER_TYPE = "TYPE";
	public final static String PARAMETER_FORMAT = "FORMAT";
	public final static String PARAMETER_PROMPT = "PROMPT";
	
	public final static String PARAMETER_TARGET = "TARGET";
	
	public final static String PARAMETER_ACTION = "ACTION";
	
	public final static String PARAMETER_NOTIFY = "NOTIFY";
	public final static String PARAMETER_TITLE = "TITLE";
	
	public final static String PARAMETER_SHORTCUT = "SHORTCUT";

	/**
	 * Stays null until init is called, so getSession and getResource need init to run first or
	 * they throw NullPointerException.
	 */
	private InteractionConfig config = null;
	public BaseAction()
	{
		
	}
	
	public InteractionConfig getInteractionConfig()
	{
		return config;
	}
	
	public void init(InteractionConfig config)
	{
		this.config = config;
	}
	
	public Session getSession()
	{
		// The cast throws ClassCastException if the "session" attribute holds another type.
		return (Session)config.getAttribute("session");
	}
	
	public Resource getResource()
	{
		return (Resource)config.getAttribute("resource");
	}
	
}
