/*
 * Serves one resource record of the type named by getResourceType. getSingleData fetches that
 * record from the resource cache through ResourceContext and stores it in res. getXml and
 * getHashMap both call it first, so each works on a fresh read. getHashMap turns the record into a
 * one-entry map from its key property to its value property, and getHashMapXml wraps that map in a
 * maps element for a drop-down. A failed cache lookup reaches callers as NoResourceException.
 */
package com.pelnetro.oa.resource.admin;

import com.pelnetro.oa.resource.Resource;
import com.pelnetro.oa.resource.ResourceCache;
import com.pelnetro.oa.resource.ResourceContext;
import com.pelnetro.oa.resource.ResourceException;
import com.pelnetro.util.StringBase;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * <p>
 * Title: oa
 * </p>
 * <p>
 * Description: 单一对象的视图数据类，即没有树形结构，返回一个对象的所有数据<br>
 * 它继承了{@link com.pelnetro.oa.resource.admin.ResourceViewData}
 * 并重写了{@link com.pelnetro.oa.resource.admin.ResourceViewData#getXml()}和
 * {@link com.pelnetro.oa.resource.admin.ResourceViewData#getHashMap()}方法
 * </p>
 */
public class SingleViewData extends ResourceViewData {
    /** 保存一条记录 */
    Resource res;

    /**
     *
     * 重写了父类的 getXml，返回该记录的 xml
     * */
    public StringBuffer getXml() throws NoResourceException {
        // 从缓存中取到节点内容
        getSingleData();

        // When the cache returned no record, res is null and the buffer is returned empty, not
        // null.
        StringBuffer sb = new StringBuffer();
        if (res != null) {
            sb.append(res.getXml());
        }

        return sb;
    }

    /**
     * 取得可用于填报下拉框XML
     *
     * @return xml
     */
    public String getHashMapXml() throws NoResourceException {
        StringBuffer sb = new StringBuffer();
        HashMap m = getHashMap();

        // getHashMap returns null when there is no record; these null checks then leave only the
        // empty maps element.
        Set s = m != null ? m.keySet() : null;
        Iterator it = s != null ? s.iterator() : null;

        // 增加根节点
        sb.append(new StringBuffer("<maps resourceType=\"").append(
            getResourceType()).append("\">\n").toString());

        if (it != null) {
            // getHashMap holds at most one entry, so at most one map element is written, with both
            // key and caption escaped for use as attributes.
            if (it.hasNext()) {
                String k = (String) it.next();
                String v = (String) m.get(k);

                sb.append(new StringBuffer("<map unid=\"").append(StringBase.formatXMLAttribute(k)).append(
                    "\" caption=\"").append(StringBase.formatXMLAttribute(v)).append("\"/>\n").toString());
            }
        }

        sb.append("</maps>\n");

        return sb.toString();
    }

    /**
     * 取得可用于填报下拉框的HashMap
     *
     * @return HashMap
     */
    public HashMap getHashMap() throws NoResourceException {
        getSingleData();

        HashMap m = null;

        // The key and caption are the record's properties named by getKeyName and getValueName,
        // read through the inherited getProperty.
        if (res != null) {
            m = new HashMap();

            String kName = getKeyName();
            String vName = getValueName();
            String k = getProperty(res, kName);
            String v = getProperty(res, vName);

            m.put(k, v);
        }

        return m;
    }

    /**
     * 从缓存中读出一条记录
     *
     */
    protected void getSingleData() throws NoResourceException {
        ResourceCache c = null;

        try {
            // Only the message of the ResourceException is carried into NoResourceException; the
            // original exception is not attached.
            c = ResourceContext.newInstance().getResourceCache(getResourceType());
        } catch (ResourceException e) {
            throw new NoResourceException(e.getMessage());
        }

        // Every call replaces res, so the next read overwrites an earlier record.
        res = c.getResource("");
    }
}
