/*
 * Declares the persistence contract for resources: insert, update and delete, each reporting
 * failures as DAOException.
 */
package com.pelnetro.oa.resource.dao;

import com.pelnetro.oa.resource.Resource;

/**
 * @abstract  数据访问类接口
 */
public interface ResourceDAO{
    public void save(Resource res) throws DAOException;
    public void update(Resource res) throws DAOException;
    public void remove(Resource res) throws DAOException;
}
