/*
 * Describes one configured interaction: its id, numeric interaction type, description,
 * implementation and result class names, init parameters, and the class names of the config and
 * factory to use, which default to InteractionConfigImpl and InteractionFactoryImpl.
 * InteractionResourceSAXParser fills it from XML, and getXml writes it back using the same element
 * and attribute names. InteractionFactoryImpl reads the config and implementation class names to
 * build objects, and InteractionConfigImpl copies the class names and parameters.
 */
package com.pelnetro.oa.interaction;

import com.pelnetro.oa.resource.Resource;
import com.pelnetro.util.StringBase;

import java.util.Iterator;
import java.util.List;

/**
 * InteractionResource 扩展交互资源对象
 * 
 *
 */
public class InteractionResource implements Resource {
	/**
	 * DEFAULT_CONFIG_CONCRETE 默认配置对象
	 */
	private static final String DEFAULT_CONFIG_CONCRETE = "com.pelnetro.oa.interaction.InteractionConfigImpl";
	/**
	 * DEFAULT_INTERACTION_FACTORY 默认工厂类
	 */
	private static final String DEFAULT_INTERACTION_FACTORY = "com.pelnetro.oa.interaction.InteractionFactoryImpl";

	//INTERACTION_TYPE_DOCUMENT_ACTION 文档动作扩展
	public static final int INTERACTION_TYPE_DOCUMENT_ACTION = 0;
	//INTERACTION_TYPE_VIEW_* 视图扩展
	public static final int INTERACTION_TYPE_VIEW_FORMULAR = 1;
	// INTERACTION_TYPE_ITEM_* 字段扩展
	public static final int INTERACTION_TYPE_ITEM_DEFAULT = 2;
	public static final int INTERACTION_TYPE_ITEM_DICT = 3;
	public static final int INTERACTION_TYPE_ITEM_READONLY = 4;
	public static final int INTERACTION_TYPE_ITEM_HIDDEN = 5;
	//INTERACTION_TYPE_FLOW_* 流程扩展
	public static final int INTERACTION_TYPE_FLOW_CONDITION = 6;
	public static final int INTERACTION_TYPE_ACTION_HIDDEN = 7;
	// INTERACTION_TYPE_COMMON_* 自定义动作扩展
	public static final int INTERACTION_TYPE_COMMON_ACTION = 8;
	// INTERACTION_TYPE_PORTLET_* 门户动态数据源擴展
	public static final int INTERACTION_TYPE_PORTLET_DATA_FETCHER = 9;
	// INTERACTION_TYPE_APPLICATION_* 系统应用类型扩展
	public static final int INTERACTION_TYPE_APPLICATION = 10;
	// INTERACTION_TYPE_VIEW_ACTION 视图上动作扩展
	public static final int INTERACTION_TYPE_VIEW_ACTION = 11;
	
	public static final int INTERACTION_TYPE_VIEW = 12;
	
	/**
	 * This code stands apart from the 0 to 13 range of the other types; setInteractionType accepts
	 * any int and nothing here checks it against these constants.
	 */
	public static final int INTERACTION_TYPE_COMMON = 100;
	
	public final static int INTERACTION_TYPE_VIEWCOLUMN_FORMULA = 13;
	private String unid;
	private String type = "interaction";
	/**
	 * Stays 0, the same code as INTERACTION_TYPE_DOCUMENT_ACTION, when no interactionType
	 * attribute is parsed or set.
	 */
	private int interactionType = 0;
	private String description;
	private String className;
	private String resultClassName;
	/**
	 * The caller's list is kept as given, not copied. getXml casts every entry to InitParameter,
	 * while getInitParameterByName skips entries that are null or of another type.
	 */
	private List initParameters;

	/**
	 * Both defaults stay unless a setter replaces them. The parser replaces them only with
	 * non-empty text, so a blank configConcrete element keeps InteractionConfigImpl.
	 */
	private String configConcrete = DEFAULT_CONFIG_CONCRETE;
	private String interactionFactory = DEFAULT_INTERACTION_FACTORY;

	public InteractionResource() {

	}

	public String getClassName() {
		return this.className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getDescription() {
		return this.description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public List getInitParameters() {
		return this.initParameters;
	}

	public void setInitParameters(List initParameters) {
		this.initParameters = initParameters;
	}

	public String getResultClassName() {
		return this.resultClassName;
	}

	public void setResultClassName(String resultClassName) {
		this.resultClassName = resultClassName;
	}

	public String getUnid() {
		return this.unid;
	}

	public String getType() {
		return this.type;
	}

	public void setUnid(String unid) {
		this.unid = unid;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Builds the XML that InteractionResourceSAXParser reads. The id and type go into attributes,
	 * and each non-null text property goes into its own element, escaped through
	 * StringBase.formatXMLValue. The unid is appended without that call, and a null unid prints as
	 * the text null.
	 */
	public StringBuffer getXml() {
		StringBuffer sb = new StringBuffer();
		sb.append("<interaction");
		sb.append(" xid=\"").append(this.getUnid()).append("\"").append(" interactionType=\"").append(this.getInteractionType()).append("\">");
		if (this.getDescription() != null) {
			sb.append("<description>").append(StringBase.formatXMLValue(this.getDescription())).append("</description>");
		}
		if (this.getClassName() != null) {
			sb.append("<className>").append(StringBase.formatXMLValue(this.getClassName())).append("</className>");
		}
		if (this.getResultClassName() != null) {
			sb.append("<resultClassName>").append(StringBase.formatXMLValue(this.getResultClassName())).append("</resultClassName>");
		}
		if (this.getInteractionFactory() != null) {
			sb.append("<interactionFactory>").append(StringBase.formatXMLValue(this.getInteractionFactory())).append("</interactionFactory>");
		}
		if (this.getConfigConcrete() != null) {
			sb.append("<configConcrete>").append(StringBase.formatXMLValue(this.getConfigConcrete())).append("</configConcrete>");
		}
		Iterator itr;
		InitParameter param;
		if (this.getInitParameters() != null) {
			itr = this.getInitParameters().iterator();
			while (itr.hasNext()) {
				param = (InitParameter) itr.next();
				sb.append("<initParam>");
				// A parameter with a null or empty name or value is written as an initParam
				// element with no children. For example, name "mode" with value "" produces such
				// an element, and the parser turns it into an InitParameter with no name or value
				// set.
				if (param.getName() != null && !param.getName().equals("") && param.getValue() != null && !param.getValue().equals("")) {
					sb.append("<name>").append(StringBase.formatXMLValue(param.getName())).append("</name>");
					sb.append("<value>").append(StringBase.formatXMLValue(param.getValue())).append("</value>");
				}
				sb.append("</initParam>");
			}
		}
		sb.append("</interaction>");
		return sb;
	}

	public String getConfigConcrete() {
		return configConcrete;
	}

	public void setConfigConcrete(String configConcrete) {
		this.configConcrete = configConcrete;
	}

	public String getInteractionFactory() {
		return interactionFactory;
	}

	public void setInteractionFactory(String interactionFactory) {
		this.interactionFactory = interactionFactory;
	}

	/**
	 * Returns the same XML as getXml, so printing a resource shows its full definition, including
	 * parameter values.
	 */
	public String toString() {
		return this.getXml().toString();
	}

	public int getInteractionType() {
		return interactionType;
	}

	public void setInteractionType(int interactionType) {
		this.interactionType = interactionType;
	}
	
	/**
	 * 根据名称获取参数
	 * @param name name
	 * @return 未找到返回null，否则返回对应的<tt>InitParameter</tt>
	 */
	public InitParameter getInitParameterByName(String name) {
		// Names are compared ignoring case and the first match is returned. A null name never
		// matches because equalsIgnoreCase(null) is false, and a null or empty list gives null.
		if (initParameters != null && !initParameters.isEmpty()) {
			for (int i = 0; i < initParameters.size(); i++) {
				if (initParameters.get(i) != null && initParameters.get(i) instanceof InitParameter) {
					InitParameter ip = (InitParameter) initParameters.get(i);
					if (ip != null && ip.getName() != null && ip.getName().equalsIgnoreCase(name)) {
						return (InitParameter) initParameters.get(i);
					}
				}
			}
			return null; // 如果没有找到返回为空
		}
		return null;
	}
}
