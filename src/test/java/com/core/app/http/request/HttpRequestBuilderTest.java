package com.core.app.http.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.b.app.http.callback.ResponseCallback;
import com.b.app.http.client.HttpUtils;
import com.b.app.http.listener.ResponseListener;
import com.b.app.http.response.Response;
import com.sysadex.stub.api.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;

public class HttpRequestBuilderTest {
    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = ApiServer.start(0, new File("stubs/api-data"));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Hands the answer to the request's parser, as the app's ModelCallback does. */
    static class ParsingCallback extends ResponseCallback {
        final CountDownLatch done = new CountDownLatch(1);
        Response response;
        boolean failed;

        @Override
        public void onResponse(Response response) {
            this.response = response;
            response.getRequest().getParser().onResponse(response);
            done.countDown();
        }

        @Override
        public void onFailure() {
            failed = true;
            done.countDown();
        }

        void await() throws InterruptedException {
            assertTrue(done.await(10, TimeUnit.SECONDS));
        }
    }

    static class JsonParser implements ResponseListener {
        JSONObject json;

        @Override
        public void onResponse(Response response) {
            json = JSON.parseObject(response.getContentType());
        }
    }

    @Test
    public void getOfStaticDataReachesParserAndCallback() throws Exception {
        // as ApiRequests.buildParams: one parameter per item with the version held, then get(url)
        HttpRequestBuilder builder = new HttpRequestBuilder();
        builder.param("gift", "").param("car", "1");
        builder.get(server.getBaseUrl() + "/data/static/v4");
        JsonParser parser = new JsonParser();
        ParsingCallback callback = new ParsingCallback();
        builder.parser(parser).execute(callback);
        callback.await();

        assertEquals(200, callback.response.getCode());
        assertEquals(0, parser.json.getIntValue("code"));
        JSONObject gift = JSON.parseObject(parser.json.getJSONObject("dataInfo").getString("gift"));
        assertEquals(2, JSON.parseArray(gift.getString("d")).size());
        // the version held is the current one: no data comes back
        assertFalse(parser.json.getJSONObject("dataInfo").getJSONObject("car").containsKey("d"));
        assertTrue(builder.getRequestUrl().contains("gift=&car=1"));
    }

    @Test
    public void postOfEmailLoginChecksThePassword() throws Exception {
        // as ApiRequests.loginRequest: post(url) then the login fields
        JsonParser parser = new JsonParser();
        ParsingCallback callback = new ParsingCallback();
        new HttpRequestBuilder().post(server.getBaseUrl() + "/service/user/v3/login/mobile/v5")
                .param("loginName", "demo@example.com").param("password", "demo123")
                .param("fromType", "1").param("ability", "0")
                .setParser(parser).execute(callback);
        callback.await();
        assertEquals(0, parser.json.getIntValue("code"));
        assertEquals("100001", parser.json.getJSONObject("dataInfo").getString("userId"));
        assertNotNull(parser.json.getString("loginKey"));

        JsonParser wrong = new JsonParser();
        ParsingCallback wrongCallback = new ParsingCallback();
        new HttpRequestBuilder().post(server.getBaseUrl() + "/service/user/v3/login/mobile/v5")
                .param("loginName", "demo@example.com").param("password", "nope")
                .param("fromType", "1").setParser(wrong).execute(wrongCallback);
        wrongCallback.await();
        assertEquals(1, wrong.json.getIntValue("code"));
    }

    @Test
    public void cancelByTagCancelsOnlyTheTaggedCalls() throws Exception {
        try (ServerSocket silent = new ServerSocket(0)) {
            silent.setSoTimeout(10000);
            String url = "http://127.0.0.1:" + silent.getLocalPort() + "/room";
            ParsingCallback tagged = new ParsingCallback();
            ParsingCallback untagged = new ParsingCallback();
            new HttpRequestBuilder().get(url).tag("fission_live").parser(new JsonParser()).execute(tagged);
            new HttpRequestBuilder().get(url + "/other").parser(new JsonParser()).execute(untagged);
            Socket first = silent.accept();
            Socket second = silent.accept();

            HttpUtils.cancelByTag("fission_live");

            tagged.await();
            assertTrue(tagged.failed);
            assertFalse(untagged.done.await(300, TimeUnit.MILLISECONDS));
            for (Call call : HttpUtils.httpClient.dispatcher().runningCalls()) {
                call.cancel();
            }
            first.close();
            second.close();
        }
    }
}
