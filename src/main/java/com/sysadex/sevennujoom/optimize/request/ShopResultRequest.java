/*
 * AppRequest variant whose build step sets the inherited flag and returns this same builder; it
 * can also pass itself to HttpUtils.enqueueRaw with a raw OkHttp callback.
 */
package com.sysadex.sevennujoom.optimize.request;

import com.core.app.http.request.HttpRequestBuilder;
import com.b.app.http.client.HttpUtils;
import okhttp3.Callback;

public class ShopResultRequest extends AppRequest {

    @Override
    public HttpRequestBuilder build() {
        return enableFlag();
    }

    public ShopResultRequest enableFlag(){
        flag = true;
        return this;
    }

    public void deliverResponse(Callback response){
        HttpUtils.enqueueRaw(this,response);
    }
}
