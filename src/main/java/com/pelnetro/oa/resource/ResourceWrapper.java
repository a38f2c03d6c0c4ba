/*
 * Handles deleting a resource of one type. newInstance looks up the resource cache for the type,
 * reads the DAO class name that cache reports and creates that class by reflection. removeResource
 * then finds the resource by unid in the cache for the type it is given and passes it to that DAO.
 * Lookup, reflection and removal failures that the code catches are logged and reach the caller as
 * InteractionException. The constructor is private, so a usable wrapper comes only from
 * newInstance, which sets the DAO.
 */
package com.pelnetro.oa.resource;

import com.pelnetro.oa.resource.dao.DAOException;
import com.pelnetro.oa.resource.dao.ResourceDAO;
import com.pelnetro.oa.resource.interaction.InteractionException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 对Resource操作的包装类
 */
public class ResourceWrapper {

    /**
     * LOG
     */
    private static final Log LOG = LogFactory.getLog(ResourceWrapper.class);

    /**
     *  资源DAO对象
     */
    private ResourceDAO rd;

    /**
     * 构造函数， 私有类型，只能通过newInstance()获得
     */
    private ResourceWrapper() {

    }

    /**
     * 新建新的包装类
     *
     * @param type 资源类别
     * @return  包装类实例
     * @exception InteractionException
     */
    public static ResourceWrapper newInstance(String type) throws InteractionException {
        ResourceWrapper rr = new ResourceWrapper();
        if (rr.rd == null) {
            try {
                rr.rd = newResourceDAO(type);
            } catch (InteractionException ie) {
                // A failure to build the DAO is wrapped again, so the caller gets an
                // InteractionException whose cause is the one raised in newResourceDAO.
                throw new InteractionException(ie);
            }
        }
        return rr;
    }

    /**
     * 删除相应资源
     *
     * @param ot  --资源类别
     * @param oid --资源unid
     * @exception com.pelnetro.oa.resource.interaction.InteractionException
     */
    public void removeResource(String ot, String oid)
        throws InteractionException
    {
        try {
            // Null and empty unids are rejected before any cache lookup. The handlers below catch
            // only ResourceException and DAOException, so the InteractionException thrown here
            // reaches the caller unchanged.
            if (oid == null || "".equals(oid)) {
                throw new InteractionException("欲删除的资源unid为空或者无效，故无法删除此资源!");
            }
            // 获取相应的 ResourceCache对象
            ResourceCache cache = null;
            // 获取资源缓存单件对象
            cache = ResourceContext.newInstance().getResourceCache(ot);
            if (cache == null) {
                throw new InteractionException("无法取得此资源对象的缓存！");
            }
            Resource r = cache.getResource(oid);
            if (r == null) {
                throw new InteractionException("取得资源对象为空！");
            }

            // 删除相应资源 缓存资源对象同时被清除
            rd.remove(r);

        } catch (ResourceException e) {
            // A ResourceException from the cache lookup becomes a message naming type and unid,
            // e.g. 无法取得资源对象[Type:form,Unid:[abc]. The original exception is logged but not
            // attached as a cause.
            LOG.error("资源删除操作失败", e);
            throw new InteractionException(new StringBuffer("无法取得资源对象").append("[Type:").append(ot).append(",Unid:[").append(
                    oid).append("]").toString());
        } catch (DAOException e) {
            // A DAOException from removal is reported by the resource's file name, type/unid.xml.
            // Its cause again appears only in the log.
            LOG.error("资源删除操作失败", e);
            throw new InteractionException(new StringBuffer("无法删除资源:").append(ot).append("/").append(oid).append(".xml！").toString());
        }
    }

    /**
     * 新建一个ResourceDAO
     *
     * @param resType 资源类别
     * @return 实例ResourceDAO
     * @exception InteractionException
     */
    private static ResourceDAO newResourceDAO(String resType)
        throws InteractionException
    {
        String resourceDAOName = null;
        ResourceDAO rdao = null;

        try {
            // 打开相应资源对象缓存 缓存单件对象
            ResourceCache c = ResourceContext.newInstance().getResourceCache(resType);
            // 取得DAO类 名字
            resourceDAOName = c.getResourceDao();
            // The class named by the cache must be on the classpath and have an accessible
            // no-argument constructor. The three reflective failures below each become an
            // InteractionException that keeps the original as its cause.
            rdao = (ResourceDAO) (Class.forName(resourceDAOName).newInstance());
            return rdao;
        } catch (InstantiationException e) {
            LOG.error("newResourceDAO操作失败", e);
            throw new InteractionException(e);
        } catch (IllegalAccessException e) {
            LOG.error("newResourceDAO操作失败", e);
            throw new InteractionException(e);
        } catch (ClassNotFoundException e) {
            LOG.error("newResourceDAO操作失败", e);
            throw new InteractionException(e);
        } catch (ResourceException e) {
            // A ResourceException while opening the cache for the type is wrapped the same way.
            LOG.error("获取缓存",e);
            throw new InteractionException(e);
        }
    }
}
