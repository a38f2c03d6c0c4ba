/*
 * Single-method contract: turn a Portlet and a Session into a DataFetcherResult, or throw
 * DataFetchException.
 */
package com.pelnetro.oa.portal.data;

import com.pelnetro.oa.portal.Portlet;
import com.pelnetro.oa.session.Session;

/**
 * 门户栏目的数据提取器
 */
public interface DataFetcher {

    public DataFetcherResult fetch(Portlet portlet, Session session) throws DataFetchException;
}
