/*
 * Builds a Resource for an id and type; ResourceCache instantiates implementations by class name.
 */
package com.pelnetro.oa.resource;

public interface ResourceFactory {
    String sql ="select content from ";
    public Resource produce(String unid,String type)throws ResourceException;
}
