/*
 * Receives a Response and defines two string key constants.
 */
package com.b.app.http.listener;

import com.b.app.http.response.Response;

public interface ResponseListener {
    String CODE = "code";
    String DATA_INFO = "dataInfo";

    void onResponse(Response response);
}
