/*
 * Registers a push token with the server, sending it together with the app language and the device
 * time zone. Only type 1 maps to an endpoint; any other type sends nothing. When the request
 * answers, the type decides the value written to the stored push-registered flag.
 */
package com.sysadex.sevennujoom.optimize.logic;

import android.text.TextUtils;

import com.b.app.http.response.Response;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.url.UrlBuilder;
import com.sysadex.sevennujoom.android.util.ConfigPrefs;
import com.sysadex.sevennujoom.optimize.callback.BaseCallback;
import com.sysadex.sevennujoom.optimize.request.AppRequest;

import java.util.TimeZone;

/**
 * @description : 推送工具类
 */
public class PushRegistrar {

  /**
   * 注册推送
   *
   * @param token 推送token
   */
  public static void registerPush(int type, String token) {
    String url = null;
    switch (type) {
      case 1:
        // An empty or null url skips the whole request below.
        url = UrlBuilder.serviceUrl("/push/v3/reg");
        break;
      default:
        break;
    }
    if (!TextUtils.isEmpty(url)) {
      String language =
          MyApplication.appStatusPrefs.getString("language", ApiConstants.AppPrefs.trCode);
      AppRequest appRequest = new AppRequest();
      appRequest.setUrl(url);
      appRequest.addParam("d", token);
      appRequest.addParam("ld", language);
      // Sends the zone ID, for example "Europe/Istanbul", rather than a numeric offset.
      appRequest.addParam("tz", TimeZone.getDefault().getID());
      appRequest.enqueue(new BaseCallback() {
        @Override
        public void onResponse(Response httpResponse) {
          super.onResponse(httpResponse);
          switch (type) {
            case 1:
              // The flag is set on any delivered response; the answer's content and code are not
              // checked.
              ConfigPrefs.putGuideBoolean(MyApplication.getInstance(), ConfigPrefs.keyGcmPushRegistered, true);
              break;
            case 2:
              ConfigPrefs.putGuideBoolean(MyApplication.getInstance(), ConfigPrefs.keyGcmPushRegistered, false);
              break;
          }
        }
      });
    }
  }
}
