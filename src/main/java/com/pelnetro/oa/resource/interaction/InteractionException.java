/*
 * Checked exception for failures during interaction handling; its four constructors mirror
 * Exception, taking a message, a cause, both or neither.
 */
package com.pelnetro.oa.resource.interaction;

/**
 * 交互处理过程中产生的异常。
 */

public class InteractionException extends java.lang.Exception {

    public InteractionException() {
        super();
    }

    public InteractionException(String message) {
        super(message);
    }

    public InteractionException(String message, Throwable cause) {
        super(message, cause);
    }

    public InteractionException(Throwable cause) {
        super(cause);
    }


}
