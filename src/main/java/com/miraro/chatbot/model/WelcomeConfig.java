package com.miraro.chatbot.model;

/**
 * The chat session's data: who the user is, the chat language and the flags the server and the
 * host set.
 */
public class WelcomeConfig {
    private String userId = "";
    private String userName = "";
    private String serverId = "";
    private String language = "";
    private String deviceToken = "";
    private String fcmToken = "";
    private String parseRegisterId = "";
    private String customData = "";
    private String vipFlag = "0";
    private boolean localLoginDisabled;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getServerId() {
        return serverId;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     * The bot's language, read under this name where the language is read elsewhere.
     */
    public String getSessionValue() {
        return language;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public String getFcmToken() {
        return fcmToken;
    }

    public String getParseRegisterId() {
        return parseRegisterId;
    }

    public String getCustomData() {
        return customData;
    }

    public String getVipFlag() {
        return vipFlag;
    }

    public boolean isLocalLoginDisabled() {
        return localLoginDisabled;
    }
}
