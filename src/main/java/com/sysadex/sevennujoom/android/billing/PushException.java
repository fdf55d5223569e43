/*
 * Plain checked exception with either no detail or a message, and no cause.
 */
package com.sysadex.sevennujoom.android.billing;

public class PushException extends Exception {
    private static final long serialVersionUID = 1L;

    public PushException() {
        super();
    }

    public PushException(String message) {
        super(message);
    }
}
