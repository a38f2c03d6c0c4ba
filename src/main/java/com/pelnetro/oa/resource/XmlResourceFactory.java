package com.pelnetro.oa.resource;

import com.pelnetro.db.JDBCTool;

import java.io.StringReader;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * 从RES_资源类型表的content字段读出资源的xml（资源getXml()的结果），交给子类解析成资源对象
 */
public abstract class XmlResourceFactory implements ResourceFactory {
    private static final Log LOG = LogFactory.getLog(XmlResourceFactory.class);

    /**
     * Reads the content column of table RES_ followed by the type, e.g. type "dept" reads
     * RES_dept, and builds the resource from its XML.
     */
    public Resource produce(String unid, String resType) throws ResourceException {
        if (resType == null) {
            LOG.error("资源类型参数为空，无法获取配置资源。");
            throw new ResourceException("资源类型参数为空，无法获取配置资源");
        }
        String sqlString = sql + "RES_" + resType;
        // Throws if the type is not configured. Single types read the table without a where
        // clause, and only the first data row is used.
        if (!ResourceContext.newInstance().getResourceCache(resType).isResourceSingle()) {
            // 单引号转义，防止拼接SQL注入
            sqlString += " where unid='" + String.valueOf(unid).replace("'", "''") + "'";
        }
        String[][] ss;
        try {
            ss = JDBCTool.doSQLQuery(sqlString);
        } catch (SQLException e) {
            LOG.error(sqlString, e);
            throw new ResourceException("无法读取到数据库相应资源文件:" + e.getMessage());
        }
        // Row 0 is not data. Returns null when there is no row or the content is null.
        if (ss == null || ss.length < 2 || ss[1][0] == null) {
            return null;
        }
        try {
            return build(DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader(ss[1][0]))).getDocumentElement());
        } catch (Exception e) {
            LOG.error(e);
            throw new ResourceException("解析资源XML出错:" + e.getMessage());
        }
    }

    /**
     * 由资源xml的根元素构造资源对象
     */
    protected abstract Resource build(Element root);

    /**
     * 取属性值，空串返回null
     */
    protected static String attr(Element e, String name) {
        String v = e.getAttribute(name);
        // getAttribute returns "" for a missing attribute, so missing and empty both give null.
        return v.equals("") ? null : v;
    }

    /**
     * 取以空格分隔的id列表
     */
    protected static List list(Element e, String name) {
        String v = attr(e, name);
        // Always returns a new mutable list, empty when the attribute is absent.
        return v == null ? new ArrayList() : new ArrayList(Arrays.asList(v.split(ResourceSeparator.VALUE_INPUT_SEPARATOR)));
    }

    /**
     * 取名为name的子元素
     */
    protected static List children(Element e, String name) {
        List l = new ArrayList();
        // getElementsByTagName matches all descendants, not only direct children.
        NodeList nl = e.getElementsByTagName(name);
        for (int i = 0; i < nl.getLength(); i++) {
            l.add(nl.item(i));
        }
        return l;
    }

    /**
     * 将id列表写成以空格分隔的串，供资源的getXml()使用
     */
    public static String join(List ids) {
        StringBuffer sb = new StringBuffer();
        // A null or empty list gives an empty string.
        for (Iterator it = ids == null ? null : ids.iterator(); it != null && it.hasNext();) {
            if (sb.length() > 0) {
                sb.append(ResourceSeparator.VALUE_OUTPUT_SEPARATOR);
            }
            sb.append(it.next());
        }
        return sb.toString();
    }
}
