/*
 * Checked exception raised when the resource view configuration cannot be read or is incomplete;
 * each constructor passes its arguments to Exception.
 */
package com.pelnetro.oa.resource.admin;

public class NoResourceViewConfigException extends Exception {
    public NoResourceViewConfigException() {
    }

    public NoResourceViewConfigException(String message) {
        super(message);
    }

    public NoResourceViewConfigException(String message, Throwable cause) {
        super(message, cause);
    }

    public NoResourceViewConfigException(Throwable cause) {
        super(cause);
    }
}
