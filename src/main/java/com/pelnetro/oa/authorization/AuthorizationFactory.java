/*
 * Hands out a new DocumentAuthorization on each call.
 */
package com.pelnetro.oa.authorization;

/**
 * 取得权限验证的实现
 */
public class AuthorizationFactory {

    public static Authorization getDocumentAuthorization() {
        return new DocumentAuthorization();
    }
}
