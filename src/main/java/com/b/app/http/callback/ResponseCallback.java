/*
 * HTTP result callback: subclasses handle responses, while the failure, progress and status-code
 * hooks do nothing by default.
 */
package com.b.app.http.callback;

import com.b.app.http.response.Response;

public abstract class ResponseCallback {
    public abstract void onResponse(Response response);
    public void onFailure() {

    }

    public void onProgress(long current) {

    }

    protected void httpRspCode(int code) {

    }
}
