/*
 * Sends a byte array as an application/octet-stream POST on the shared OkHttp client without
 * waiting for the answer. When zipped is true, only a Content-Encoding: gzip header is added; the
 * bytes are not compressed here, so the caller must pass data that is already gzip-compressed. The
 * result is not reported back: failures are only logged and a successful response is just closed.
 */
package com.sysadex.sevennujoom.optimize.logic;

import com.b.app.http.client.HttpUtils;
import com.sysadex.sevennujoom.android.util.Logger;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.IOException;

public class BinaryUploader {

  public static void postBinary(String url, byte[] content, boolean zipped) {
    try {
      OkHttpClient okhttpClient = HttpUtils.httpClient;
      // The body wraps the caller's array directly, so the array should not be changed until the
      // request has been sent.
      RequestBody requestBody = RequestBody.create(MediaType.parse("application/octet-stream"), content);
      Request request;

      if (zipped) {
        request =
            new Request.Builder().addHeader("Content-Encoding", "gzip").addHeader("user-agent", System.getProperty("http.agent")).post(
                requestBody).url(url).build();

      } else {
        request =
            new Request.Builder().addHeader("user-agent", System.getProperty("http.agent")).post(requestBody).url(url)
                .build();
      }
      // enqueue returns at once; the callbacks run later on OkHttp's worker threads, not on the
      // caller's thread.
      okhttpClient.newCall(request).enqueue(new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
          Logger.debug("", "");
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
          // Closing the response releases its connection back to the client's pool even though the
          // body is never read.
          response.close();
        }
      });

    } catch (Exception e) {
      // Errors while building the request, for example a malformed url, end here and the upload is
      // dropped.
      e.printStackTrace();
    }
  }
}
