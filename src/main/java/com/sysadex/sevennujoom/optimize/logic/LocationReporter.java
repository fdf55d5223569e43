/*
 * Turns the device's last known network location into a country and a city and publishes them. It
 * runs only when coarse location permission is granted and a cached location exists; no fresh fix
 * is requested. The geocode answer's first result is scanned: a country component sets
 * MyApplication.pushToken, MyApplication.streamerUrl and the stored local country name. The first
 * locality or administrative_area_level_1 component gives the place name, which is stored in
 * MyApplication.sessionId, sent with gisModify and announced with ACTION_GET_LOCATION_SUCCESS.
 */
package com.sysadex.sevennujoom.optimize.logic;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.ActivityCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.b.app.http.response.Response;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.chat.chat.ChatManager;
import com.sysadex.sevennujoom.optimize.ActionBroadcaster;
import com.sysadex.sevennujoom.optimize.callback.BaseCallback;
import com.sysadex.sevennujoom.optimize.request.ApiRequests;
import com.sysadex.sevennujoom.shortvideo.util.PreferenceStore;

/**
 * @description : 上传用户地理位置
 */
public class LocationReporter {

  public static void reportLastLocation() {

    if (ActivityCompat.checkSelfPermission(MyApplication.getInstance(),
        Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
      LocationManager locationManager =
          (LocationManager) MyApplication.getInstance().getSystemService(Context.LOCATION_SERVICE);
      // 获取上次的位置
      final Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
      if (location != null) {
        ApiRequests.geocodeRequest(location).enqueue(new BaseCallback() {
          // Because this is a field of the callback object, each request gets its own flag.
          boolean found=false;
          @Override
          public void onResponse(Response httpResponse) {
            super.onResponse(httpResponse);
            try {
              JSONObject json = JSON.parseObject(httpResponse.getContentType());
              JSONArray results = json.getJSONArray("results");
              // A missing results array makes json or results null; the resulting exception is
              // caught below and nothing is published.
              if (results.size() > 0) {
                JSONObject address = results.getJSONObject(0);
                JSONArray addressComponents = address.getJSONArray("address_components");
                String area = "";
                String city = "";

                for (int i = 0; i < addressComponents.size(); i++) {
                  JSONObject addressComponent = addressComponents.getJSONObject(i);
                  // types is read as the array's JSON text, e.g. ["locality","political"], so the
                  // checks below are substring matches on that text.
                  String type = addressComponent.getString("types");
                  if (type.contains("country")) {
                    MyApplication.pushToken = addressComponent.getString("short_name");
                    String country =
                        MyApplication.streamerUrl = addressComponent.getString("long_name");
                    ChatManager.getInstance().getSelectedCountry((ChatManager.CountryInfoCallback) null);
                    PreferenceStore.getInstance().setLocalCountryName(country);
                  }

                  // Only the first matching component is used: if the administrative area comes
                  // before the locality, city stays empty and the area is used below.
                  if (!found) {
                    // The quotes make it match only the whole word, so ["sublocality","political"]
                    // does not count as a city.
                    if (type.contains("\"locality\"")) {
                      city = addressComponent.getString("long_name");
                      found=true;
                    } else if (type.contains("administrative_area_level_1")) {
                      area = addressComponent.getString("long_name");
                      found=true;
                    }
                  }
                }
                // For example, city "" and area "Bavaria" gives city "Bavaria"; if both are empty,
                // nothing is reported.
                if ("".equals(city) && !"".equals(area)) {//优先取城市，其次是地区
                  city = area;
                }

                if (!"".equals(city)) {
                  MyApplication.sessionId = city;
                  ApiRequests.gisModify(city);
                  ActionBroadcaster.sendLocalBroadcast(ActionBroadcaster.ACTION_GET_LOCATION_SUCCESS);
                }
              }

            } catch (Exception ex) {
              ex.printStackTrace();
            }
          }
        });
      }
    }
  }
}
