/*
 * Reads resourceviewcfg.xml from the resource root and turns the view element whose type attribute
 * matches a resource type into a configured ResourceViewData. The one-argument constructor loads
 * the document and keeps its root element. parseXMLFile then selects the view with XPath and reads
 * its xslt, fetcher, columns, fields, idName and valueName attributes. It pairs column titles with
 * field names, creates the fetcher class by reflection and copies the settings into it. Read,
 * lookup and reflection failures are reported as NoResourceViewConfigException.
 */
package com.pelnetro.oa.resource.admin;

import com.pelnetro.oa.resource.ResourceContext;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.xpath.XPathAPI;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * 利用DOM解析资源配置文件
 */
public class ResourcViewDataDomParser {
    /**
     * 日志
     */
    private static final Log LOG = LogFactory.getLog(ResourcViewDataDomParser.class);
    /**
     * 资源类型
     */
    private String resourceType;
    /**
     * 资源（各种类型）配置文件路径
     */
    private String filePath;
    /**
     * DOM模型的整个文档
     */
    private Document doc = null;
    /**
     * 根元素
     */
    private Element root = null;
    /**
     * ResourceViewData类提取的资源配置文件中XSLT属性
     */
    private String xslt;
    /**
     * resource类提取的资源配置文件中fetcher值
     */
    private String fetcher;
    /**
     * ResourceViewData类中的资源类型
     */
    private String type;
    /**
     * 列名与对象属性名的对应关系
     */
    private LinkedHashMap columns;
    /**
     * ResourceViewData类中的columns对应的属性值如：unid 序号
     */
    private String columnsAttr;
    /**
     * ResourceViewData类中的fields对应的属性值
     */
    private String fieldsAttr;
    /**
     * HashMap的key值
     */
    private String idName;
    /**
     * HashMap的value值
     */
    private String valueName;

    /**
     * Leaves doc, root and columns unset, while parseXMLFile needs the document and columns map
     * that only the one-argument constructor prepares.
     */
    public ResourcViewDataDomParser(){

    }

    /**
     * 构造函数，生成resourceType为标志的资源配置对象
     *
     */
    public ResourcViewDataDomParser(String resourceType) throws NoResourceViewConfigException {

        // columns must exist before parseXMLFile fills it. LinkedHashMap keeps the column order of
        // the configuration file.
        columns = new LinkedHashMap();

        this.resourceType = resourceType;

        //取得资源视图配置文件路径
        getFilePath();

        //读入xml文件
        readXMLFile();
    }

    /**
     * 提供文件路径
     *
     */
    private void getFilePath() {
        ResourceContext rcontext = ResourceContext.newInstance();
        // The configuration file sits directly under the resource root, e.g.
        // /res/resourceviewcfg.xml. String.valueOf turns a null root into the text null here
        // rather than throwing.
        filePath = new StringBuffer(String.valueOf(rcontext.getResourceRoot())).append(File.separator).append("resourceviewcfg.xml").toString();
    }

    /**
     * 读入XML文档
     *
     */
    private void readXMLFile() throws NoResourceViewConfigException {
        DocumentBuilderFactory dbf =DocumentBuilderFactory.newInstance();
        DocumentBuilder db = null;
        try {
            db = dbf.newDocumentBuilder();
            // Each parse or I/O failure below is logged and rethrown with its cause, so the
            // constructor fails instead of leaving doc unset.
            doc = db.parse(filePath); //读入xml文件
            root = doc.getDocumentElement(); //取得根元素
        }catch (DOMException dom){
            LOG.error("--解析DOM出错-----\n", dom );
            throw new NoResourceViewConfigException("资源视图配置文件读入出错", dom);
        }catch (IOException ioe){
            LOG.error("--输入文件出错-----\n", ioe );
            throw new NoResourceViewConfigException("资源视图配置文件读入出错", ioe);
        }catch (ParserConfigurationException pce){
            LOG.error("--解析配置出错-----\n", pce );
            throw new NoResourceViewConfigException("资源视图配置文件读入出错", pce);
        }catch (SAXException saxe){
            LOG.error("--SAX出错-----\n", saxe );
            throw new NoResourceViewConfigException("资源视图配置文件读入出错", saxe);
        }
    }

    /**
     * 分析读入后的XML文档，使用XPath分析此文档 取得对应于资源类型resourceType的属性值
     * @return 返回一个ResourceViewData对象
     */
    public ResourceViewData parseXMLFile() throws NoResourceViewConfigException {

        Node node = null;
        ResourceViewData rvd = null;

        //取得此资源类型对应的view结点
        try {
            // The type is placed inside single quotes in the XPath, e.g. form gives
            // /views/view[@type='form']. Only the first matching view is used.
            node = XPathAPI.selectSingleNode(root, new StringBuffer("/views/view[@type='").append(resourceType).append("']").toString());
        } catch (TransformerException e) {
            LOG.error(new StringBuffer("XPath解析有误").append(e.toString()).toString() );
            throw new NoResourceViewConfigException("XPath解析有误", e);
        }

        // 判断取得的结点 是否为空
        if ( node == null ){ //没有取得此资源类型对应的配置
            throw new NoResourceViewConfigException(new StringBuffer("资源视图配置文件中没有类型").append(resourceType).append("对应的配置项！").toString());
        }

        //类型转换
        Element view = (Element)node;
        this.xslt = view.getAttribute("xslt");
        this.fetcher = view.getAttribute("fetcher");
        this.columnsAttr = view.getAttribute("columns");
        this.fieldsAttr = view.getAttribute("fields");
        // stringToHashMap reads columnsAttr and fieldsAttr, so it must run after both are set and
        // before columns is handed to the view data.
        stringToHashMap();
        this.idName = view.getAttribute("idName");
        this.valueName = view.getAttribute("valueName");

        try {
            // fetcher must name an accessible ResourceViewData subclass with a no-argument
            // constructor. The three reflective failures are wrapped. A class of another type
            // fails the cast with ClassCastException, which is not caught here.
            rvd = (ResourceViewData)Class.forName(fetcher).newInstance();
        } catch (InstantiationException e1) {
            LOG.error(new StringBuffer("解析ResourceViewData出错").append(e1.toString()).toString());
            throw new NoResourceViewConfigException("解析ResourceViewData出错", e1);
        } catch (IllegalAccessException e1) {
            LOG.error(new StringBuffer("解析ResourceViewData出错").append(e1.toString()).toString());
            throw new NoResourceViewConfigException("解析ResourceViewData出错", e1);
        } catch (ClassNotFoundException e1) {
            LOG.error(new StringBuffer("解析ResourceViewData出错").append(e1.toString()).toString());
            throw new NoResourceViewConfigException("解析ResourceViewData出错", e1);
        }

        // The parser's own map is handed over and setColumns stores that reference, so the view
        // data and this parser share one columns map.
        rvd.setColumns(columns);
        rvd.setResourceType(resourceType);
        rvd.setXslt(xslt);
        rvd.setKeyName(idName);
        rvd.setValueName(valueName);

        return rvd;
    }

    /**
     * 解析columnsAttr,fieldsAttr出构造map
     */
    private void stringToHashMap() throws NoResourceViewConfigException {
        // Titles and field names are split on single spaces and paired by position. For example,
        // columns="Title Id" and fields="caption unid" give Title to caption and Id to unid. A
        // repeated title keeps one entry, holding the later field.
        String[] columnNames = columnsAttr.split(" ");
        String[] fieldNames = fieldsAttr.split(" ");
        // Counts that differ, e.g. two titles and three fields, reject the whole view instead of
        // pairing part of it.
        if (columnNames.length == fieldNames.length){
            for (int i=0; i<columnNames.length; i++){
                columns.put(columnNames[i],fieldNames[i]);
            }
        }else{
            throw new NoResourceViewConfigException(new StringBuffer("配置文件有错！类型").append(resourceType).append("的columns与fields个数不同").toString());
        }
    }

    public String getFetcher() {
        return fetcher;
    }

    public void setFetcher(String fetcher) {
        this.fetcher = fetcher;
    }
}
