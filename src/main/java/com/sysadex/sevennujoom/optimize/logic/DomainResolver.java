/*
 * Picks the API host and recovers when it cannot be reached. The constructor does all the work: it
 * sets ApiConstants.baseHost from the saved domain or a system-property default, loads the ip_list
 * resource, and sends the bootstrap request. On success the host is saved, held requests are
 * started, auto-login runs and the bootstrap data is cached. On failure each ip_list entry is
 * requested in turn; its JSON field "a" gives a host list whose first entry becomes baseHost, and
 * bootstrap is tried again. ipIndex is shared by all retries and is never reset, so once every
 * entry has been tried, the resolver stops and nothing more is sent.
 */
package com.sysadex.sevennujoom.optimize.logic;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.b.app.http.client.HttpUtils;
import com.core.app.http.request.HttpRequestBuilder;
import com.b.app.http.response.Response;
import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.util.ConfigPrefs;
import com.sysadex.sevennujoom.android.util.JsonUtil;
import com.sysadex.sevennujoom.optimize.callback.BaseCallback;
import com.sysadex.sevennujoom.optimize.request.ApiRequests;

import java.util.List;

/**
 * @desc request_domain_interface
 */
public class DomainResolver {

  private static final String PREFS_NAME = "domain";
  /**
   * Both the constructor and saveDomain use this key string, so a saved host is only found again
   * if it stays unchanged.
   */
  private static final String KEY_DOMAIN = "dmoain";

  /**
   * Starts at -1 so that the first nextHost call increments it to 0 and returns the first entry.
   */
  private int ipIndex = -1;
  private String[] ipList;

  /**
   * Creating an instance starts network requests and changes the global baseHost, so it should be
   * done once, at startup.
   */
  public DomainResolver() {
    SharedPreferences prefs = MyApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    String domain = prefs.getString(KEY_DOMAIN, "");
    if (!TextUtils.isEmpty(domain)) {
      ApiConstants.baseHost = domain;
    } else {
      ApiConstants.baseHost = System.getProperty("api.host", "http://www.fallback-host.example");
    }
    ipList = MyApplication.getInstance().getResources().getStringArray(R.array.ip_list);
    requestBootstrap();
  }

  private void requestBootstrap() {
    HttpUtils.enqueueSync(ApiRequests.buildSignedParams(new String[]{"bootstrap"}), new BaseCallback() {
      @Override
      public void onResponse(Response httpResponse) {
        super.onResponse(httpResponse);
        // Must run first: saveDomain persists the host that just worked and starts held requests,
        // which autoLogin then relies on.
        saveDomain();
        UserSessionManager.autoLogin();
        // the static data answer keeps each item under dataInfo, as DataCache reads it
        final String responseBody = JsonUtil.getField(JsonUtil.getField(httpResponse.getContentType(), "dataInfo"), "bootstrap");
        // An empty field leaves any earlier cached bootstrap value in place instead of overwriting
        // it with an empty one.
        if (TextUtils.isEmpty(responseBody)) {
          ConfigPrefs.getResponseCache("bootstrap");
        } else {
          ConfigPrefs.putResponseCache("bootstrap", responseBody);
        }
      }

      @Override
      public void onFailure() {
        super.onFailure();
        // Any bootstrap failure, including one after switching to a host from ip_list, moves on to
        // the next entry.
        tryNextIp();
      }
    });

  }

  private void tryNextIp() {
    String host = nextHost();
    // A null host means the list is exhausted; the chain ends here with no further callback or
    // notice.
    if (!TextUtils.isEmpty(host)) {
      HttpUtils.enqueueSync(new HttpRequestBuilder().url(host),
          new BaseCallback() {
            @Override
            public void onResponse(Response httpResponse) {
              super.onResponse(httpResponse);
              String content = httpResponse.getContentType();
              handleDomainResponse(content);
            }
            @Override
            public void onFailure() {
              super.onFailure();
              tryNextIp();
            }
          });
    }
  }

  private void handleDomainResponse(String content) {
    if (TextUtils.isEmpty(content)) {
      tryNextIp();
      return;
    }
    DomainResponse response = JsonUtil.parseBean(content, DomainResponse.class);
    if (response != null && response.domains != null && response.domains.size() >= 1) {
      String host = response.domains.get(0);
      if (TextUtils.isEmpty(host)) {
        tryNextIp();
        return;
      }
      ApiConstants.baseHost = host;
      requestBootstrap();
    } else {
      tryNextIp();
    }
  }

  /**
   * With three entries, successive calls return entries 0, 1 and 2, then null from then on.
   */
  private String nextHost() {
    ipIndex++;
    if (ipIndex >= ipList.length) {
      return null;
    }
    return ipList[ipIndex];
  }

  private void saveDomain() {
    SharedPreferences prefs = MyApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    prefs.edit().putString(KEY_DOMAIN, ApiConstants.baseHost).apply();
    HttpUtils.startPending();
  }

  private static class DomainResponse {
    // 可用的请求域名，取第一个使用
    @JSONField(name = "a")
    public List<String> domains;
  }

}
