package com.sysadex.fission_iroom.utils;

/**
 * Result of a room server request: the parsed response, or an error code (10000 no response,
 * 10001 unparsable response, or the server's code).
 */
public interface RsCallback<T> {
    void onResponse(T response);

    void onFailure(int errorCode);
}
