package com.pelnetro.oa.authorization;

/**
 * 权限验证中产生的异常
 */
public class AuthorizationException extends Exception {
}
