/*
 * Builds the list-page XML and a key/value map for one resource type. getListData reads the unids
 * of the type through ResourceViewer, loads each resource from the type's ResourceCache and keeps
 * the results in resList. Later calls reuse that list while it is not empty. getXml wraps a
 * columns block, built from the configured column titles, and an entries block in a views element;
 * each resource gets one entry with one value per configured field. getHashMap pairs each
 * resource's keyName property with its valueName property, and getHashMapXml renders that pairing
 * as map elements.
 */
package com.pelnetro.oa.resource.admin;

import com.pelnetro.oa.resource.Resource;
import com.pelnetro.oa.resource.ResourceCache;
import com.pelnetro.oa.resource.ResourceContext;
import com.pelnetro.oa.resource.ResourceException;
import com.pelnetro.util.StringBase;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

/**
 * 返回资源列表页面的数据
 */
public class ListViewData extends ResourceViewData{
    /**
     *资源列表
     */
    public ArrayList resList;

    /**
     * 返回所有的缓存资源组成的XML文件
     * @return StringBuffer
     * @throws NoResourceException
     */
    public StringBuffer getXml() throws NoResourceException{
        StringBuffer sb = new StringBuffer();
        sb.append("<views resourceType=\"").append(this.getResourceType()).append("\">\n");
        sb.append(getColumnsXml()).append("\n");
        sb.append(getEntriesXml()).append("\n");
        sb.append("</views>").append("\n");
        return sb;
    }

    /**
     * 返回资源组成的HashMap对象的XML
     * @return String
     * @throws NoResourceException
     */
    public String getHashMapXml() throws NoResourceException {
        StringBuffer sb = new StringBuffer();
        HashMap m = getHashMap();
        // getHashMap returns null when there are no resources. These null checks then produce an
        // empty maps element.
        Set s = m != null ? m.keySet() : null;
        Iterator it = s != null ? s.iterator() : null;

        sb.append(new StringBuffer("<maps resourceType=\"").append(this.getResourceType()).append("\">\n").toString() );
        while ( it != null && it.hasNext() ){
            String k = (String)it.next();
            String v = (String)m.get(k);
            sb.append(new StringBuffer("<map unid=\"").append(StringBase.formatXMLAttribute(k)).append("\" caption=\"").append(StringBase.formatXMLAttribute(v)).append("\"/>\n").toString());
        }
        sb.append("</maps>\n");
        return sb.toString();
    }

    /**
     * 返回一个HashMap对象
     * @return HashMap
     * @throws NoResourceException
     */
    public HashMap getHashMap() throws NoResourceException{
        getListData();
        HashMap m = null;
        // With no resources the method returns null, not an empty map. LinkedHashMap keeps resList
        // order. A repeated key keeps its first position but takes the value from the later
        // resource. Properties that cannot be read come back null from getProperty.
        if ( this.resList!= null && this.resList.size() > 0 ){
            m = new LinkedHashMap();
            String kName=getKeyName();
            String vName =getValueName();
            Iterator it = resList.iterator();
            while ( it.hasNext() ){
                Resource c = (Resource)it.next();
                String k = getProperty(c,kName);
                String v = getProperty(c,vName);
                m.put(k,v);
            }
            return m;
        }
        return m;
    }

    /**
     * 得到每条数据的对象链表
     * @throws com.pelnetro.oa.resource.admin.NoResourceException
     */
    protected void getListData() throws NoResourceException{

        if ( resList == null ){
            resList = new ArrayList();
        }
        // A list that is already filled is returned as it is, so this instance does not see
        // resources added later. An empty result is loaded again on every call.
        if ( resList.size() > 0 ){
            return;
        }
        //资源类型
        String resType = this.getResourceType();
        //声明一个ResourceViewer对象
        ResourceViewer sw = new ResourceViewer(resType);
        //资源unid
        String[] rids =  sw.getUnids();
        try{
            //打开某一类资源
            ResourceCache c = ResourceContext.newInstance().getResourceCache(this.getResourceType());
            if ( rids != null && rids.length > 0 ){
              for ( int i = 0; i < rids.length; i++){
                    //读取相应的资源
                    Resource r = c.getResource(rids[i]);
                    //把资源存进一个链表
                    resList.add(r);
                }
            }
        }catch(ResourceException e){
            // Only the message of the ResourceException is kept. Its cause and stack trace are not
            // carried into NoResourceException.
            throw new NoResourceException(e.getMessage());
        }
    }

    /**
     * 从资源配置文件中取得该资源的列名数组
     * @return String
     */
    protected String getColumnsXml(){
        HashMap co = this.getColumns();
        Set titles = co.keySet();
        StringBuffer sb=null;
        // With no columns configured the result is an empty string, and getXml writes only a blank
        // line in its place.
        if ( titles != null && titles.size() > 0 ){
            sb = new StringBuffer();
            sb.append("<columns>\n");
            Iterator it = titles.iterator();
            while ( it.hasNext() ){
                String title = (String)it.next();
                sb.append(new StringBuffer("<column title=\"").append(title).append("\"/>\n").toString());
            }
            sb.append("</columns>\n");
        }
        return sb == null ? "" : sb.toString();
    }

    /**
     * 返回所有的缓存资源
     * @return String
     * @throws NoResourceException
     */
    protected String getEntriesXml() throws NoResourceException{
        this.getListData();
        HashMap co = this.getColumns();
        // values() iterates in the same order as keySet(), so the nth value of each entry lines up
        // with the nth column title. For example, titles Title and Id mapped to fields caption and
        // unid give each entry the caption first and then the unid.
        Collection fields = co.values();
        StringBuffer sb = new StringBuffer();
        //取得资源
        if ( this.resList != null && resList.size() > 0 ){

            sb.append("<entries>\n");
            //创建一个迭代器
            Iterator it = resList.iterator();

            while ( it.hasNext() ){
                //获得resource
                Resource c = (Resource)it.next();
                //拼凑成XML
                sb.append( new StringBuffer("<entry id=\"").append(StringBase.formatXMLAttribute(c.getUnid())).append("\">\n").toString());

                Iterator itf = fields.iterator();
                while ( itf.hasNext() ){
                    String field = (String)itf.next();
                    String fieldValue = getProperty(c,field);
                    sb.append("\t<value>").append(StringBase.formatXMLValue(fieldValue)).append("</value>\n");
                }

                sb.append("</entry>\n");
            }
            sb.append("</entries>\n");
        }
        // With no resources this returns an empty string and no entries element is written.
        return sb.toString();
    }
}
