package com.miraro.chatbot.model;

/**
 * What the SDK keeps about this device: the key is the device's stored uuid, used as the device
 * id, and the value the advertising id gathered at init.
 */
public class ConfigEntry {
    private String key = "";
    private String value = "";
    private String appId;
    private String userName;
    private boolean enabled;

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getDeviceId() {
        return key;
    }

    public String getAdvertiseId() {
        return value;
    }

    public String getAppId() {
        return appId;
    }

    public String getUserName() {
        return userName;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
