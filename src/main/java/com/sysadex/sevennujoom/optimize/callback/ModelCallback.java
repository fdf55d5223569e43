/*
 * Passes the response to the request's own parser object, which fills itself from it, then posts
 * onSuccess with that object on the main thread. A non-200 status goes through httpRspCode to
 * onFailure, which posts onError.
 */
package com.sysadex.sevennujoom.optimize.callback;

import com.b.app.http.listener.ResponseListener;
import com.b.app.http.response.Response;
import com.core.app.http.request.HttpRequestBuilder;
import com.sysadex.sevennujoom.android.constant.MyApplication;

public abstract class ModelCallback<T extends ResponseListener> extends BaseCallback {

    @Override
    public void onFailure() {
        super.onFailure();
        MyApplication.getInstance().mainHandler.post(new Runnable() {
            @Override
            public void run() {
                onError();
            }
        });
    }

    @Override
    protected void onBody(Response response) {
        super.onBody(response);
        final HttpRequestBuilder httpRequest = response.getRequest();
        // Fills the request's own object from the response before posting. onSuccess gets that
        // same object, or null when getParser() is null.
        if (httpRequest.getParser() != null)
            httpRequest.getParser().onResponse(response);

        MyApplication.getInstance().mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The cast to T is unchecked, so the request's parser must be of the type this
                // callback was declared with.
                onSuccess((T) httpRequest.getParser());
            }
        });
    }

    @Override
    protected void httpRspCode(int code) {
        // Routes every non-200 status to the same onError path as a transport failure.
        onFailure();
    }

    protected abstract void onError();

    protected abstract void onSuccess(T data);
}
