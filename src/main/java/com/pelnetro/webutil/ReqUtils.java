/*
 * Copies HTTP request parameters onto a bean's matching properties with BeanUtils.populate and
 * rethrows any failure as ServletException, with the original as its cause.
 */
package com.pelnetro.webutil;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.beanutils.BeanUtils;

/**
 * 请求工具
 */
public class ReqUtils {

    /**
     * 用请求参数设置bean的同名属性
     */
    public static void populate(Object bean, HttpServletRequest request) throws ServletException {
        try {
            BeanUtils.populate(bean, request.getParameterMap());
        } catch (Exception e) {
            throw new ServletException("设置bean属性出错", e);
        }
    }
}
