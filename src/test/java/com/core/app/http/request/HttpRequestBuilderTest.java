/*
 * Checks that cancelling by tag fails only the calls that carry that tag. A local server socket
 * accepts connections but never answers, so both requests stay in flight. After cancelByTag the
 * tagged callback must report a failure while the untagged one is still waiting; the remaining
 * calls are then cancelled and the sockets closed.
 */
package com.core.app.http.request;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.b.app.http.callback.ResponseCallback;
import com.b.app.http.client.HttpUtils;
import com.b.app.http.listener.ResponseListener;
import com.b.app.http.response.Response;

import org.junit.Test;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;

public class HttpRequestBuilderTest {
    /** Hands the answer to the request's parser, as the app's ModelCallback does. */
    static class ParsingCallback extends ResponseCallback {
        final CountDownLatch done = new CountDownLatch(1);
        Response response;
        boolean failed;

        @Override
        public void onResponse(Response response) {
            this.response = response;
            // Runs the parser set on the request before releasing the latch, so a waiting test
            // sees the parsed result.
            response.getRequest().getParser().onResponse(response);
            done.countDown();
        }

        @Override
        public void onFailure() {
            failed = true;
            done.countDown();
        }

        void await() throws InterruptedException {
            // Fails the test rather than hanging if neither callback method runs within ten
            // seconds.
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
    public void cancelByTagCancelsOnlyTheTaggedCalls() throws Exception {
        try (ServerSocket silent = new ServerSocket(0)) {
            silent.setSoTimeout(10000);
            String url = "http://127.0.0.1:" + silent.getLocalPort() + "/room";
            ParsingCallback tagged = new ParsingCallback();
            ParsingCallback untagged = new ParsingCallback();
            new HttpRequestBuilder().get(url).tag("fission_live").parser(new JsonParser()).execute(tagged);
            new HttpRequestBuilder().get(url + "/other").parser(new JsonParser()).execute(untagged);
            // Both accepts must return before the cancel, so each request is known to be running
            // on its own connection rather than still queued.
            Socket first = silent.accept();
            Socket second = silent.accept();

            HttpUtils.cancelByTag("fission_live");

            tagged.await();
            assertTrue(tagged.failed);
            // This 300 ms wait must time out: the untagged call, still unanswered, must not have
            // been completed by the cancel.
            assertFalse(untagged.done.await(300, TimeUnit.MILLISECONDS));
            // Cancels the untagged call still running on the shared client, so it does not outlive
            // the test.
            for (Call call : HttpUtils.httpClient.dispatcher().runningCalls()) {
                call.cancel();
            }
            first.close();
            second.close();
        }
    }
}
