/*
 * Builds a ResourceConfig from the resource configuration XML through SAX callbacks. The root
 * attribute of the resources element gives the resource root. Each resource element's attributes
 * are held in fields at its start and turned into a ResourceBean at its end. getResourceConfig
 * must be called after parsing, because startDocument creates the config and the list it returns.
 */
package com.pelnetro.oa.resource;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * SAX解析资源配置文件
 */

public class ResourceConfigSAXParser extends SAXParserBase {
    /**
     * Element names are pushed and popped to track nesting but are not otherwise read by this
     * class.
     */
    Stack tags = null;
    ResourceConfig rc = null;

    private String factory;
    private String bean;
    private String type;
    private String caption;
    private String single;
    private String dao;
    private String memoryCache;
    private String setter;
    private String root;
    private List list;
    private String scope;
    private boolean isRST = false;

    public void startDocument() throws SAXException {
        this.tags = new Stack();
        this.rc = new ResourceConfig();
        this.list = new ArrayList();
    }

    public void startElement(String uri, String localName,
                             String qName, Attributes attributes) throws
            SAXException {
        if (qName.equals("resources")) {
            //得到根目录
            this.root = attributes.getValue("root");

        } else if (qName.equals("resource")) {
            // Every attribute is read again for each resource element, so nothing carries over
            // from the previous one; absent attributes become null.
            this.factory = attributes.getValue("factory");
            this.bean = attributes.getValue("bean");
            this.type = attributes.getValue("type");
            this.caption = attributes.getValue("caption");
            this.single = attributes.getValue("single");
            this.dao = attributes.getValue("dao");
            this.setter = attributes.getValue("setter");
            this.memoryCache = attributes.getValue("memoryCache");
            this.scope = attributes.getValue("scope");
            String isRSTStr = attributes.getValue("isRST");
            // Missing memoryCache and single default to the strings 'true' and 'false', so
            // addToContainer can compare them without a null check.
            if(this.memoryCache == null){
                memoryCache = "true";
            }
            if(this.single == null){
                single = "false";
            }
            // Only a value that trims and lower-cases to 'false' turns table storage off, so
            // 'False ' disables it and a missing or any other value enables it.
            if(isRSTStr != null && isRSTStr.trim().toLowerCase().equals("false")){
                this.isRST = false;
            }else{
                this.isRST = true;
            }
        }
        this.tags.push(qName);
    }

    public void characters(char[] ch, int start, int length) throws
            SAXException {
    }

    public void endElement(String uri, String localName, String qName) throws
            SAXException {
        this.tags.pop();
        if (qName.equals("resource")) {
            this.addToContainer();
        }
    }

    public void endDocument() throws SAXException {
        return;
    }

    public void addToContainer() {
        ResourceBean rb = new ResourceBean();
        rb.setBean(bean);
        rb.setCaption(caption);
        rb.setFactory(factory);
        rb.setType(type);
        rb.setDao(dao);
        rb.setSetter(setter);
        // These comparisons are case-sensitive: single="TRUE" gives false, unlike isRST.
        rb.setSingle(this.single.equals("true")?true:false);
        rb.setMemoryCache(this.memoryCache.equals("true")?true:false);
        rb.setScope(scope);
        rb.setIsRST(isRST);
        this.list.add(rb);
    }
    public ResourceConfig getResourceConfig() {
        this.rc.setRoot(this.root);
        this.rc.setResourceBean(this.list);
        return this.rc;
    }

}
