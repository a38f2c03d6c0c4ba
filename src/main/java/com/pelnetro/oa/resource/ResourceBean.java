/*
 * Holds the attributes of one configured resource type, plus two flags that default to true:
 * whether the type uses the memory cache and whether it is stored in a database table.
 * ResourceConfigSAXParser fills one per resource element, ResourceContext copies it into a
 * ResourceCache, and RESTableWrapper reads its type, single and table-storage flags.
 */
package com.pelnetro.oa.resource;

/**
 * 用来装载资源定义描述
 */
class ResourceBean{
    private String factory;
    private String bean;
    private String type;
    private String caption;
    private String dao;
    private String setter;

    /**
     * True when the type holds one record, which ResourceCache then keys by type instead of by id.
     */
    private boolean single;

    //是否激活内存缓存
    private boolean memoryCache = true;

    private String scope;

    //是否采用数据库表来持久存储该资源
    private boolean isRST = true;

    public String getBean() {
        return bean;
    }
    public void setBean(String bean) {
        this.bean = bean;
    }

    public String getCaption() {
        return caption;
    }
    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getFactory() {
        return factory;
    }
    public void setFactory(String factory) {
        this.factory = factory;
    }

    public String getType() {
        return type;
    }
    public void setType(String type) {
        this.type = type;
    }
    public boolean getSingle() {
        return single;
    }
    public void setSingle(boolean single) {
        this.single = single;
    }
    public String getDao() {
        return dao;
    }
    public void setDao(String dao) {
        this.dao = dao;
    }

    public String getSetter() {
        return setter;
    }
    public void setSetter(String setter) {
        this.setter = setter;
    }
    public boolean isMemoryCache() {
        return memoryCache;
    }
    public void setMemoryCache(boolean memoryCache) {
        this.memoryCache = memoryCache;
    }
    public String getScope() {
        return scope;
    }
    public void setScope(String scope) {
        this.scope = scope;
    }

    public boolean getIsRST(){
        return this.isRST;
    }
    public void setIsRST(boolean isRST){
        this.isRST = isRST;
    }

}
