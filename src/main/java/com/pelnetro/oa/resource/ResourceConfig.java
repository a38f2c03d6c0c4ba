/*
 * Holds the resource root path and the list of ResourceBean objects that the configuration parser
 * builds and ResourceContext reads.
 */
package com.pelnetro.oa.resource;

import java.util.List;

/**
 * 资源化配置信息
 *
 */
class ResourceConfig {
    private String root;
    private List resources;

    public ResourceConfig() {
    }

    public String getRoot() {
        return root;
    }

    public void setRoot(String s){
        this.root = s;
    }

    public void setResourceBean(List l){
        this.resources = l;
    }

    public List getResourceBean(){
        return this.resources;
    }
}
