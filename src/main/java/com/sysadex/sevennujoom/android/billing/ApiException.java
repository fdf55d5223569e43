/*
 * Checked exception that carries an ErrorInfo. Every constructor ends in the (ErrorInfo,
 * Exception) one, which uses the info's message as the exception message and keeps the optional
 * cause.
 */
package com.sysadex.sevennujoom.android.billing;

public class ApiException extends Exception {

    ErrorInfo error;

    public ApiException(ErrorInfo error) {
        this(error, null);
    }

    public ApiException(int code, String msg) {
        this(new ErrorInfo(code, msg));
    }

    public ApiException(ErrorInfo error, Exception internalException) {
        super(error.getMessage(), internalException);
        this.error = error;
    }

    public ApiException(int code, String msg, Exception internalException) {
        this(new ErrorInfo(code, msg), internalException);
    }

    public ErrorInfo getError() {
        return error;
    }

}
