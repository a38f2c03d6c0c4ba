/*
 * Loads an InteractionResource from the database. It reads the content column of table RES_ plus
 * the resource type, filtering by unid unless the resource cache for that type is marked single.
 * It then parses the XML text in the first column of the second returned row with
 * InteractionResourceSAXParser.
 */
package com.pelnetro.oa.interaction;

import com.pelnetro.db.JDBCTool;
import com.pelnetro.oa.resource.Resource;
import com.pelnetro.oa.resource.ResourceCache;
import com.pelnetro.oa.resource.ResourceContext;
import com.pelnetro.oa.resource.ResourceException;
import com.pelnetro.oa.resource.ResourceFactory;

import java.sql.SQLException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * InteractionResourceFactory 扩展交互资源对象的生成工厂类
 * 实现资源接口生成工厂
 * @see ResourceFactory
 */
public class InteractionResourceFactory implements ResourceFactory {
    private static final Log LOG = LogFactory.getLog(InteractionResourceFactory.class);
    
    /**
     * Holds the last query result on the factory instance itself, so it is shared between calls on
     * the same instance.
     */
    private String[][] ss;

	public InteractionResourceFactory() {
	}

	public Resource produce(String name, String resType) throws ResourceException {
		String tblName = "RES_" + resType;
		String sqlString = "select content from " + tblName;
		ResourceContext rcontext = ResourceContext.newInstance();
		if (resType != null) {
			ResourceCache rcache = rcontext.getResourceCache(resType);
			boolean single = rcache.isResourceSingle();
			if (!single) {
				// 单引号转义，防止拼接SQL注入
				sqlString = sqlString + " where unid='" + String.valueOf(name).replace("'", "''") + "'";
			}
			try {
				InteractionResourceSAXParser irsp = new InteractionResourceSAXParser();
				ss = JDBCTool.doSQLQuery(sqlString);
				// With fewer than two rows, parse is never called. Because the parser creates its
				// interaction only in startDocument, produce then returns null rather than
				// throwing.
				if (ss != null && !ss.equals("") && ss.length > 1) {
					String fis = ss[1][0];
					irsp.parse(fis);
				}
				return irsp.getInteraction();
			} catch (SQLException e1) {
				e1.printStackTrace();
				throw new ResourceException("InteractionResourceFactory produce(String,String)出错:无法读取到数据库相应资源文件。");
			} catch (Exception e) {
				e.printStackTrace();
				throw new ResourceException("InteractionResourceFactory produce(String,String)出错:解析资源XML出错。");
			}
		} else {
			LOG.error("InteractionResourceFactory produce(String,String)出错:资源类型参数为空，无法获取配置资源。");
			throw new ResourceException("InteractionResourceFactory produce(String,String)出错:资源类型参数为空，无法获取配置资源");
		}
	}
}
