package com.miraro.chatbot.model;

/**
 * The host app's registration with the support service, filled by ChatManager.init. Each value is
 * written under one name and read under another, so the pairs below share one field.
 */
public class SdkInfo {
    // appId: setChannel / getChannel / getAppId
    private String appId;
    // the app secret: setUuid / getUuid / getAppKey
    private String appKey;
    // the service domain: setDeviceId / getDeviceId
    private String domain;
    // the host application's name: setSdkVersion / getAppName
    private String applicationName;
    // the host app's version: setBuildNumber / getAppVersion
    private String appVersion;
    // the host package name: setAppName / getApplicationIdentifier
    private String packageName;
    // the user id: setPlatform / getUserId
    private String userId;

    public String getChannel() {
        return appId;
    }

    public void setChannel(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public String getUuid() {
        return appKey;
    }

    public void setUuid(String appKey) {
        this.appKey = appKey;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getDeviceId() {
        return domain;
    }

    public void setDeviceId(String domain) {
        this.domain = domain;
    }

    public void setSdkVersion(String applicationName) {
        this.applicationName = applicationName;
    }

    public String getAppName() {
        return applicationName;
    }

    public void setBuildNumber(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppName(String packageName) {
        this.packageName = packageName;
    }

    public String getApplicationIdentifier() {
        return packageName;
    }

    public void setPlatform(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
