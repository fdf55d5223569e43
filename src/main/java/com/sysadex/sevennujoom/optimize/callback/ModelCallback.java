package com.sysadex.sevennujoom.optimize.callback;

import com.sysadex.sevennujoom.android.constant.MyApplication;

public abstract class ModelCallback<T extends com.b.a.a.c.a_2> extends BaseCallback {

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
    protected void onBody(com.b.a.a.a.a_2 response) {
        super.onBody(response);
        final com.b.a.a.f.b_2 httpRequest = response.a();
        // Fills the request's own object from the response before posting. onSuccess gets that
        // same object, or null when d() is null.
        if (httpRequest.d() != null)
            httpRequest.d().a(response);

        MyApplication.getInstance().mainHandler.post(new Runnable() {
            @Override
            public void run() {
                onSuccess((T) httpRequest.d());
            }
        });
    }

    @Override
    protected void httpRspCode(int code) {
        onFailure();
    }

    protected abstract void onError();

    protected abstract void onSuccess(T data);
}
