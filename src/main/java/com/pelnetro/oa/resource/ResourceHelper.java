package com.pelnetro.oa.resource;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ResourceHelper {
    private static Log LOG = LogFactory.getLog(ResourceHelper.class);

    /**
     * 根据资源类型与那在某个资源缓存表中的某个编号，获取这条记录数据
     *
     * @param oid 编号，在该类型的资源缓存表中唯一
     * @param type 资源类型，由使用者决定
     * @return Resource 返回某个指定的资源数据
     */
    public static Resource getResource(String oid,String type)throws ResourceException{
        ResourceContext context = ResourceContext.newInstance();
        ResourceCache cache = context.getResourceCache(type);
        Resource res = cache.getResource(oid);
        // A missing resource is only logged, and the caller gets null rather than an exception.
        if(res==null){
            String msg = "类型=["+type+"],unid=["+oid+"]的资源不存在!";
            LOG.error(msg);
        }
        return res;
    }

    /**
     * 根据资源类型与那在某个资源缓存表中的某个编号，获取这条记录数据，但不抛出异常
     * @param oid 编号，在该类型的资源缓存表中唯一
     * @param type 资源类型，由使用者决定
     * @return Resource 返回某个指定的资源数据
     */
    public static Resource getResourceNoException(String oid,String type){
        Resource res = null;
        try {
            ResourceContext context = ResourceContext.newInstance();
            ResourceCache cache = context.getResourceCache(type);
            res = cache.getResource(oid);
        }catch (ResourceException ex1) {
            LOG.error(ex1.getMessage(), ex1);
        }

        if(res==null){
            String msg = "类型=["+type+"],unid=["+oid+"]的资源不存在!";
            LOG.error(msg);
        }
        return res;
    }

    /**
     * 根据资源类型与那在某个资源缓存表中的某个编号组，获取这批记录数据
     *
     * @param oids 编号组，在该类型的资源缓存表中唯一
     * @param type 资源类型，由使用者决定
     * @return List 返回某类指定的资源数据集合
     */
    public static List getResources(String[] oids,String type)throws ResourceException{
        List list = new ArrayList();
        // The cache is resolved before oids is checked, so a bad type throws even when oids is
        // empty.
        ResourceContext context = ResourceContext.newInstance();
        ResourceCache cache = context.getResourceCache(type);

        // Null or empty oids give an empty list. Missing entries are skipped, so the result can be
        // shorter than oids.
        if (oids !=null && oids.length>0) {
            for (int i = 0; i < oids.length; i++) {
                Resource res = cache.getResource(oids[i]);
                if(res != null)
                    list.add(res);
            }
            return list;
        }
        return list;
    }

     /**
     * 根据资源类型 获取ResourceCache对象实例，
     *
     * @param  resType 资源类型
     * @return ResourceCache 返回资源类型对应的ResourceCache对象
     */
    public static ResourceCache getResourceCache(String resType){
        ResourceContext rcontext = ResourceContext.newInstance();
            ResourceCache rcache = null;
            try {
                 // On failure this returns null instead of throwing, so callers must check the
                 // result.
                 rcache = rcontext.getResourceCache(resType);
            }catch (ResourceException ex1) {
                LOG.error("获取["+resType+"]缓存操作失败！",ex1);
            }
        return rcache;
    }




}
