/*
 * Base HTTP response handler. On status 200 it calls the onBody hook. Then, if the request's
 * parser is a BaseParser whose code is 99, it logs a login_code_99 event with the request URL and
 * the current time. Any other status goes to httpRspCode instead.
 */
package com.sysadex.sevennujoom.optimize.callback;

import com.b.app.http.callback.ResponseCallback;
import com.b.app.http.response.Response;
import com.core.app.http.request.HttpRequestBuilder;
import com.sysadex.sevennujoom.android.events.EventLogger;
import com.sysadex.sevennujoom.android.util.Logger;
import com.sysadex.sevennujoom.optimize.response.BaseParser;

public class BaseCallback extends ResponseCallback {

    @Override
    public void onResponse(Response httpResponse) {
        Logger.debug("OK_HTTP", httpResponse.getRequest().getRequestUrl());
        Logger.debug("OK_HTTP", httpResponse.getContentType());
        int code = httpResponse.getCode();
        if (code == 200) {
            // Subclasses handle the body here before the parser code is checked.
            onBody(httpResponse);
            HttpRequestBuilder httpRequest = httpResponse.getRequest();
            if (httpRequest.getParser() != null && httpRequest.getParser() instanceof BaseParser) {
                BaseParser parser = (BaseParser) httpRequest.getParser();
                Logger.verbose("LogAbsCallBack", "parser.rspCode:" + parser.code +
                        ",httpRequest.realurl:" + httpRequest.getRequestUrl());
                if (parser.code == 99) {
                    String realUrl = httpRequest.getRequestUrl();
                    // When getMethod() returns 2, the request parameters are appended to the
                    // logged URL.
                    if (httpRequest.getMethod() == 2) {
                        realUrl += httpRequest.getParams().toString();
                    }
                    EventLogger.logClick(
                            "login_code_99",
                            "requestUrl:" + realUrl + ",time:" + System.currentTimeMillis());
                }
            }

        } else {

            httpRspCode(code);

        }

    }

    /**
     * Empty hook that subclasses override to read the body of a 200 response.
     */
    protected void onBody(Response response) {

    }

}
