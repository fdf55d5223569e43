package com.sysadex.sevennujoom.optimize.logic;

import com.b.app.http.client.HttpUtils;
import com.sysadex.sevennujoom.android.util.LogUtil;

import g.ab;
import g.ac;
import g.ad;
import g.w;
import g.y;

import java.io.IOException;

public class BinaryUploader {

  public static void postBinary(String url, byte[] content, boolean zipped) {
    try {
      y okhttpClient = HttpUtils.httpClient;
      ac requestBody = ac.a(w.a("application/octet-stream"), content);
      ab request;

      if (zipped) {
        request =
            new ab.a_2().b("Content-Encoding", "gzip").b("user-agent", System.getProperty("http.agent")).a(
                requestBody).a(url).d();

      } else {
        request =
            new ab.a_2().b("user-agent", System.getProperty("http.agent")).a(requestBody).a(url)
                .d();
      }
      okhttpClient.a(request).a(new g.f_2() {
        @Override
        public void onFailure(g.e_2 call, IOException e) {
          LogUtil.debug("", "");
        }

        @Override
        public void onResponse(g.e_2 call, ad response) throws IOException {

        }
      });

    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
