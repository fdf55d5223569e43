/*
 * Fetches the activity configuration and mirrors its top-level fields into the template
 * SharedPreferences as strings. Each successful parse replaces the whole file, so keys missing
 * from the new answer are removed. If the text cannot be parsed or the request fails, the stored
 * values stay as they were.
 */
package com.sysadex.sevennujoom.optimize.logic;

import android.content.SharedPreferences;

import com.alibaba.fastjson.JSONObject;
import com.b.app.http.callback.ResponseCallback;
import com.b.app.http.response.Response;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.util.ConfigPrefs;
import com.sysadex.sevennujoom.android.util.JsonUtil;
import com.sysadex.sevennujoom.android.util.Logger;
import com.sysadex.sevennujoom.optimize.request.ApiRequests;

/**
 * 拉取配置并保存到本地
 */
public class ConfigSyncer {

  public static void syncConfig() {
    ApiRequests.activityConfig().enqueue(new ResponseCallback() {
      @Override
      public void onResponse(Response httpResponse) {
        Logger.debug("OK_HTTP", httpResponse.getRequest().getUrl());
        Logger.debug("OK_HTTP", httpResponse.getContentType());
        // The response text comes from getContentType, which the other callers in this code also
        // treat as the body.
        JSONObject json = JsonUtil.parseJson(httpResponse.getContentType());
        if (json != null) {
          SharedPreferences prefs = ConfigPrefs.getTemplatePrefs(MyApplication.getInstance());
          SharedPreferences.Editor editor = prefs.edit();
          // Clearing is applied before the puts, so old keys are gone even if the loop stores
          // nothing.
          editor.clear().apply();
          for (String key : json.keySet()) {
            // getString turns nested objects or arrays into their JSON text, so readers must parse
            // those values again.
            editor.putString(key, json.getString(key));
          }
          editor.apply();
        }
      }

      @Override
      public void onFailure() {
        super.onFailure();
      }
    });
  }

}
