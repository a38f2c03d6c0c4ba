/*
 * Turns interaction XML into one InteractionResource as SAX events arrive. startDocument creates
 * the resource. startElement reads the xid and interactionType attributes of interaction and opens
 * a new InitParameter for each initParam. characters collects the text of the known leaf elements
 * into value, and endElement trims that text and stores it in the resource or the current
 * parameter. endDocument attaches the gathered parameter list, so getInteraction returns a
 * complete resource only after the whole document is parsed.
 */
package com.pelnetro.oa.interaction;

import com.pelnetro.oa.resource.Resource;
import com.pelnetro.oa.resource.SAXParserBase;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * InteractionResourceSAXParser <strong>InteractionResource</strong>的xml解析器
 * 扩展至SAXParserBase 
 * @see SAXParserBase
 * 
 *
 */
class InteractionResourceSAXParser extends SAXParserBase {
	private InteractionResource itt = null;
	private String elementFlag = "";
	private List params = new ArrayList();
	private InitParameter param = null;
	private String value = null;

	public InteractionResourceSAXParser() {
		super();
	}

	public void startDocument() throws SAXException {
		itt = new InteractionResource();
	}

	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		if (qName.equals("interaction")) {
			if (attributes.getValue("xid") != null) {
				itt.setUnid(attributes.getValue("xid"));
			}
			if (attributes.getValue("interactionType") != null) {
				// A non-integer interactionType makes Integer.parseInt throw
				// NumberFormatException.
				itt.setInteractionType(Integer.parseInt(attributes.getValue("interactionType")));
			}
		}
		if (qName.equals("initParam")) {
			param = new InitParameter();
		}
		// Recording the open element lets characters decide whether text belongs to a field.
		// endElement resets it to "", so whitespace between elements is not collected.
		elementFlag = qName;
	}

	/**
	 * Only text inside the seven listed elements is kept; text lying directly in interaction or
	 * initParam is ignored.
	 */
	public void characters(char[] ch, int start, int length) throws SAXException {
		String chValue = new String(ch, start, length);
		if (elementFlag != null
				&& (elementFlag.equalsIgnoreCase("description") || elementFlag.equalsIgnoreCase("className")
						|| elementFlag.equalsIgnoreCase("resultClassName") || elementFlag.equalsIgnoreCase("name")
						|| elementFlag.equalsIgnoreCase("value") || elementFlag.equalsIgnoreCase("interactionFactory") || elementFlag
						.equalsIgnoreCase("configConcrete"))) {
			if (value != null) {
				value = value.concat(chValue);
			} else {
				value = chValue;
			}
		}
	}

	public void endElement(String uri, String localName, String qName) throws SAXException {
		// 实体引用会把文本分成几段，整段读完后再去掉首尾空白
		if (value != null) {
			value = value.trim();
		}
		if (qName.equals("description")) {
			itt.setDescription(value);
			value = null;
		}
		if (qName.equals("className")) {
			itt.setClassName(value);
			value = null;
		}
		if (qName.equals("resultClassName")) {
			itt.setResultClassName(value);
			value = null;
		}
		// name and value elements are expected inside initParam, since param is created only when
		// an initParam starts.
		if (qName.equals("name")) {
			param.setName(value);
			value = null;
		}
		if (qName.equals("value")) {
			param.setValue(value);
			value = null;
		}
		// Empty text leaves the resource's default factory and config class names in place.
		if (qName.equals("interactionFactory")) {
			if (value != null && !value.equals("")) {
				itt.setInteractionFactory(value);
				value = null;
			}
		}
		if (qName.equals("configConcrete")) {
			if (value != null && !value.equals("")) {
				itt.setConfigConcrete(value);
				value = null;
			}
		}
		elementFlag = "";
		if (qName.equals("initParam")) {
			params.add(param);
		}
	}

	public void endDocument() throws SAXException {
		itt.setInitParameters(params);
	}

	public com.pelnetro.oa.resource.Resource getInteraction() {
		return itt;
	}
}
