/*
 * Builds analytics event records. Either constructor first stamps action type, app version,
 * country, device, imei, language, OS, channel and a seconds timestamp from global and device
 * state, then sets user_id. toJson and obtainMap both emit the same eleven keys, one as JSON text
 * and the other as a map whose values are strings or null.
 */
package com.sysadex.sevennujoom.android.jsonbean;

import android.os.Build;

import com.alibaba.fastjson.JSONObject;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.util.DeviceUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Analytics event stamped with app, device and locale data when constructed. It is serialized by
 * toJson or obtainMap.
 */
public class BaseEvent {

    /**
     * action_type
     * app_version
     * country
     * dev
     * imei
     * language
     * os_name
     * os_version
     * promotion_id
     * time
     * user_id
     */
    private String action_type;
    private String user_id;
    private String app_version;
    private String country;
    private String dev;
    private String imei;
    private String language;
    private String os_name;
    private int os_version;

    private String promotion_id;

    private long time;

    private String category;

    /**
     * Null becomes "" here and in getAction_type; the other getters return what is stored, null
     * included.
     */
    public String getCategory() {
        return category == null ? "" : category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getAction_type() {
        return action_type == null ? "" : action_type;
    }

    public void setAction_type(String action_type) {
        this.action_type = action_type;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getApp_version() {
        return app_version;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getDev() {
        return dev;
    }

    public void setDev(String dev) {
        this.dev = dev;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getOs_name() {
        return os_name;
    }

    public void setOs_name(String os_name) {
        this.os_name = os_name;
    }

    public int getOs_version() {
        return os_version;
    }

    public void setOs_version(int os_version) {
        this.os_version = os_version;
    }

    public String getPromotion_id() {
        return promotion_id;
    }

    public void setPromotion_id(String promotion_id) {
        this.promotion_id = promotion_id;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * Stamps the base fields, then takes user_id from MyApplication.getLoginInfo(1); whatever that
     * returns, null included, is what the serializers emit.
     */
    public BaseEvent(String action_type) {
        super();
        initBaseData(action_type);
        this.user_id = MyApplication.getLoginInfo(1);
    }

    /**
     * For callers that already hold a user id; it is stored as given, with no check.
     */
    public BaseEvent(String action_type,String user_id) {
        super();
        initBaseData(action_type);
        this.user_id = user_id;

    }

    /**
     * Public, so calling it again refreshes every stamped value, time included, and replaces
     * action_type, but leaves user_id and category untouched.
     */
    public void initBaseData(String action_type) {
        this.action_type = action_type;
        this.app_version = ApiConstants.pendingHost;
        this.country = DeviceUtils.countryCode;
        // Brand and model joined by one space; for example, brand X with model Y gives "X Y".
        this.dev = String.valueOf(Build.BRAND + " " + Build.MODEL);
        this.imei = DeviceUtils.getImei();
        // Taken from the locale of the app resources, not from the language preference that
        // ActivityCommonConfig reads, so the two can differ.
        this.language = MyApplication.getInstance().getResources().getConfiguration().locale
                .getLanguage();
        this.os_name = "android";
        this.os_version = android.os.Build.VERSION.SDK_INT;
        this.promotion_id = MyApplication.channelName;
        // Whole seconds: milliseconds divided by 1000 with the remainder dropped, so 12345678999
        // becomes 12345678.
        this.time = System.currentTimeMillis() / 1000;
    }

    /**
     * os_name, os_version and promotion_id are read afresh here, not from the fields. Their
     * setters therefore do not change the output. category is never written.
     */
    public String toJson() {
        JSONObject object = new JSONObject();
        object.put("action_type", action_type);
        object.put("app_version", app_version);
        object.put("country", country);
        object.put("dev", dev);
        object.put("imei", imei);
        object.put("language", language);
        object.put("os_name", "android");
        object.put("os_version", android.os.Build.VERSION.SDK_INT);
        object.put("promotion_id", MyApplication.channelName);
        // The stamp from construction or the last initBaseData call, not the moment of
        // serialization.
        object.put("time", time);
        // With fastjson's default settings a null value is left out of the text, so a missing
        // user_id drops the key here, while obtainMap keeps the key with a null value.
        object.put("user_id", user_id);
        return object.toJSONString();
    }

    /**
     * Same keys and the same fresh lookups as toJson. os_version and time are converted to
     * strings, while the other values go in as stored, nulls included.
     */
    public Map<String, Object> obtainMap() {

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("action_type", action_type);
        map.put("app_version", app_version);
        map.put("country", country);
        map.put("dev", dev);
        map.put("imei", imei);
        map.put("language", language);
        map.put("os_name", "android");
        map.put("os_version", android.os.Build.VERSION.SDK_INT + "");
        map.put("promotion_id", MyApplication.channelName);
        map.put("time", String.valueOf(time));
        map.put("user_id", user_id);
        return map;
    }

}
