/*
 * Receives PK request results: time, code and bean, or an error code.
 */
package com.sysadex.sevennujoom.android.pk;

/**
 * pk api回调监听
 */

public interface PkCallback<T> {
    void onSuccess(long time, int code, T data);

    void onError(int code);
}
