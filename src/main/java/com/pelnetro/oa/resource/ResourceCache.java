/*
 * Holds one resource type's settings and its ehcache Cache, and hands out resources of that type
 * by id. Resources are keyed by id, or by type when the type holds a single record. With memory
 * caching on, getResource serves from the cache and loads through the configured factory class on
 * a miss. With it off, every call loads through the factory. setCache must be called before
 * adding, removing or reading through the cache.
 */
package com.pelnetro.oa.resource;

import net.sf.ehcache.Cache;
import net.sf.ehcache.CacheException;
import net.sf.ehcache.Element;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 资源缓存
 */
public class ResourceCache {
    private static final Log LOG = LogFactory.getLog(ResourceCache.class);
    private Cache cache = null;

    private String resourceType;
    private String resourceCaption;
    private String resourceFactory;
    private String resourceConcrete;
    private String resourceDao;
    private String resourceSetter;
    //表中只有一条记录
    private boolean resourceSingle;
    private String scope;

    //记录此资源表是否采用内存缓存,默认采用
    private boolean memoryCache = true;


    public ResourceCache() {
        this.resourceSingle = false;
    }

    /**
     * The key must match the one getResource looks up: the type for single-record resources, the
     * id otherwise.
     */
    public void addResource(Resource res) {
        if (this.resourceSingle)
            this.cache.put(new Element(res.getType(), res));
        else
            this.cache.put(new Element(res.getUnid(), res));
    }
    public void removeResource(Resource res) {
        if (this.resourceSingle)
            this.cache.remove(res.getType());
        else
            this.cache.remove(res.getUnid());
    }
    /**
     * Removes by the given key as is, without checking single; for a single-record type the stored
     * key is the type name.
     */
    public void removeResourceById(String id) {
        this.cache.remove(id);
    }
    /**
     * Removing first and then adding replaces the stored object with res under the same key.
     */
    public void reloadResource(Resource res) {
        removeResource(res);
        addResource(res);
    }
    /**
     * Returns null when the factory yields none or a caught error occurs; errors are logged, not
     * thrown. Example: for single-record type 'config', getResource("abc") looks up key 'config'
     * but still passes 'abc' to the factory on a miss.
     */
    public Resource getResource(String unid) {
        Resource r = null;
        try {
            //采用内存缓存
            if(this.memoryCache){
                Element e;
                    //如果是单表记录
                if (this.resourceSingle)
                    e = cache.get(this.resourceType);
                else
                    e = cache.get(unid);
                if (e == null) {
                    // A new factory object is made by reflection from the configured class name on
                    // every miss, so the class needs a public no-argument constructor.
                    ResourceFactory rf = (ResourceFactory) Class.forName(
                            resourceFactory).newInstance();
                    try {
                        r = rf.produce(unid, resourceType);
                        // A null result is not cached, so the next call for the same key goes to
                        // the factory again.
                        if (r != null) {
                            addResource(r);
                        }
                    }catch (ResourceException ex1) {
                        LOG.error("getResource(String)", ex1);
                    }

                } else {
                    r = (Resource) e.getValue();
                }
            }//采用每次都到数据库中查询数据
            else {
                ResourceFactory rf = (ResourceFactory) Class.forName(
                            resourceFactory).newInstance();
                try {
                    r = rf.produce(unid, resourceType);
                }catch (ResourceException ex1) {
                    LOG.error("getResource(String)", ex1);
                }
            }

        } catch (IllegalStateException ex) {
            LOG.error("getResource(String)", ex);
        } catch (CacheException ex) {
            LOG.error("getResource(String)", ex);
        } catch (InstantiationException ex) {
            LOG.error("getResource(String)", ex);
        } catch (IllegalAccessException ex) {
            LOG.error("getResource(String)", ex);
        } catch (ClassNotFoundException ex) {
            LOG.error("getResource(String)", ex);
        }

        return r;
    }
    public String getResourceCaption() {
        return this.resourceCaption;
    }
    public String getResourceConcrete() {
        return this.resourceConcrete;
    }
    public String getResourceFactory() {
        return this.resourceFactory;
    }
    public String getResourceType() {
        return this.resourceType;
    }
    public void setResourceCaption(String string) {
        this.resourceCaption = string;
    }
    public void setResourceConcrete(String string) {
        this.resourceConcrete = string;
    }
    public void setResourceFactory(String string) {
        this.resourceFactory = string;
    }
    public void setResourceType(String string) {
        this.resourceType = string;
    }

    public void setCache(Cache cache) {
        this.cache = cache;
    }
    public Cache getCache() {
        return this.cache;
    }
    public boolean isResourceSingle() {
        return resourceSingle;
    }
    //标记此资源表仅含有一条记录
    public void setResourceSingle(boolean resourceSingle) {
        this.resourceSingle = resourceSingle;
    }
    public String getResourceDao() {
        return resourceDao;
    }
    public void setResourceDao(String resourceDao) {
        this.resourceDao = resourceDao;
    }
    public String getResourceSetter() {
        return resourceSetter;
    }
    public void setResourceSetter(String resourceSetter) {
        this.resourceSetter = resourceSetter;
    }

    public boolean isMemoryCache() {
        return memoryCache;
    }

    public void setMemoryCache(boolean memoryCache) {
        this.memoryCache = memoryCache;
    }

    public String getResourceScope() {
        return scope;
    }
    public void setResourceScope(String scope) {
        this.scope = scope;
    }


}
