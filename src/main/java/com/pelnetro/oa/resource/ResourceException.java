/*
 * Checked exception for resource operations, made from a message or wrapping a cause.
 */
package com.pelnetro.oa.resource;

/**
 * 资源操作中产生的异常
 */
public class ResourceException extends Exception {

    public ResourceException(String message) {
        super(message);
    }

    public ResourceException(Throwable cause) {
        super(cause);
    }
}
