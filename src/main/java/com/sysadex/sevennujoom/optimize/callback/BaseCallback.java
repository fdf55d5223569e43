package com.sysadex.sevennujoom.optimize.callback;

import com.sysadex.sevennujoom.android.events.EventLogger;
import com.sysadex.sevennujoom.android.util.Logger;
import com.sysadex.sevennujoom.optimize.response.BaseParser;

/**
 * HTTP 200 goes to onBody. Any other status goes to httpRspCode.
 */
public class BaseCallback extends com.b.a.a.b.a_2 {

    @Override
    public void onResponse(com.b.a.a.a.a_2 httpResponse) {
        Logger.debug("OK_HTTP", httpResponse.a().o);
        Logger.debug("OK_HTTP", httpResponse.d());
        int code = httpResponse.b();
        if (code == 200) {
            // onBody runs first. In ModelCallback it fills the request's parser, so parser.code is
            // read only after that.
            onBody(httpResponse);
            com.b.a.a.f.b_2 httpRequest = httpResponse.a();
            if (httpRequest.d() != null && httpRequest.d() instanceof BaseParser) {
                BaseParser parser = (BaseParser) httpRequest.d();
                Logger.verbose("LogAbsCallBack", "parser.rspCode:" + parser.code +
                        ",httpRequest.realurl:" + httpRequest.o);
                // Here code 99 is only logged. Any re-login handling is left to onBody.
                if (parser.code == 99) {
                    String realUrl = httpRequest.o;
                    if (httpRequest.h() == 2) {
                        realUrl += httpRequest.p().toString();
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

    protected void onBody(com.b.a.a.a.a_2 response) {

    }

}
