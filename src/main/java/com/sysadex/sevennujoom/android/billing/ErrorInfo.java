package com.sysadex.sevennujoom.android.billing;

/**
 * The result of a billing step: code 0 is success, anything else a failure with its message.
 */
public class ErrorInfo {
    public static final int OK = 0;
    /** The billing service is not available on this device or build. */
    public static final int BILLING_UNAVAILABLE = 3;

    private final int code;
    private final String message;

    public ErrorInfo(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return code == OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "ErrorInfo: " + code + " " + message;
    }
}
