/*
 * Checked exception raised when resource data cannot be obtained; each constructor passes its
 * arguments to Exception.
 */
package com.pelnetro.oa.resource.admin;

//没有取得此资源
public class NoResourceException extends Exception{
    public NoResourceException() {
    }

    public NoResourceException(String message) {
        super(message);
    }

    public NoResourceException(String message, Throwable cause) {
        super(message, cause);
    }

    public NoResourceException(Throwable cause) {
        super(cause);
    }
}
