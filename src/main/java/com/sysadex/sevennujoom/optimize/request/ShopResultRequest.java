package com.sysadex.sevennujoom.optimize.request;

import com.net.app.http.builder.HttpRequestBuilder;
import com.b.app.http.client.HttpUtils;
import transport.RawResponse;

public class ShopResultRequest extends HttpRequestBuilder {

    @Override
    public HttpRequestBuilder build() {
        return enableFlag();
    }

    public ShopResultRequest enableFlag(){
        flag = true;
        return this;
    }

    /**
     * Passes an already received raw response to HttpUtils.enqueueRaw.
     */
    public void deliverResponse(RawResponse response){
        HttpUtils.enqueueRaw(this,response);
    }
}
