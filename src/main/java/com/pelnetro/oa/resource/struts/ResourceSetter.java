/*
 * Contract for building a Resource from an HTTP request and its CommonForm; implementations report
 * failures as ResourceException.
 */
package com.pelnetro.oa.resource.struts;

import com.pelnetro.oa.resource.Resource;
import com.pelnetro.oa.resource.ResourceException;

import javax.servlet.http.HttpServletRequest;

/**
 * @abstract 根据请求和表单构造资源，各资源类型的设置器都需要实现该接口。
 */

public interface ResourceSetter {

    public Resource set(HttpServletRequest request, CommonForm form) throws ResourceException;
}
