/*
 * Holds the chat SDK's process-wide state in one lazily created instance: app config, user cache,
 * session data, flags and counters that other classes read and write directly. `init` copies
 * host-supplied settings into the app config and records the activity. It then prepares
 * `SettingsStore`, resets `initComplete` and gathers device info on a background thread.
 * `sendInitRequest` and `sendFcmTokenRequest` then pass the recorded activity to `TaskDispatcher`.
 * `initComplete` becomes true only through `completeInit`, and only when an `InitCallback` was
 * registered beforehand.
 */
package com.miraro.chatbot.config;

import android.app.Activity;

import com.miraro.chatbot.device.Callbacks.InitCallback;
import com.miraro.chatbot.facade.SettingsStore;
import com.miraro.chatbot.model.ConfigEntry;
import com.miraro.chatbot.model.SdkInfo;
import com.miraro.chatbot.model.Survey;
import com.miraro.chatbot.model.User;
import com.miraro.chatbot.model.WelcomeConfig;
import com.miraro.chatbot.utils.CommonUtils;
import com.miraro.chatbot.utils.DeviceInfoHelper;
import com.miraro.chatbot.view.ActivityTracker;

import java.util.Map;

public final class ChatManager {

    private ChatManager() {
    }

    /**
     * The holder class is initialized on the first `getInstance` call, so the instance is created
     * lazily, and class initialization guarantees it is created once.
     */
    private static class InstanceHolder {
        private static final ChatManager instance = new ChatManager();
    }

    public static ChatManager getInstance() {
        return InstanceHolder.instance;
    }

    private boolean ready;
    public int sessionState;

    public boolean isReady() {
        return this.ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    private boolean initializing = false;

    public void setInitializing(boolean initializing) {
        this.initializing = initializing;
    }

    public boolean isInitializing() {
        return this.initializing;
    }

    public boolean enabled = true;

    private User userInfo;

    public User getUserInfo() {
        return this.userInfo;
    }

    public void setUserInfo(User userInfo) {
        this.userInfo = userInfo;
    }

    public boolean debugMode = false;

    public String locale = "";

    public boolean chatOpened;

    public boolean chatVisible;

    private boolean hasUnread = false;

    public void setHasUnread(boolean hasUnread) {
        this.hasUnread = hasUnread;
    }

    public boolean isHasUnread() {
        return hasUnread;
    }

    private boolean initComplete = false;

    public boolean isInitComplete() {
        return initComplete;
    }

    public int messageCount = 0;

    public int getMessageCount() {
        return this.messageCount;
    }

    public void setMessageCount(int messageCount) {
        this.messageCount = messageCount;
    }

    public void addMessageCount(int count) {
        // No bound check; adding past `Integer.MAX_VALUE` wraps to a negative count.
        this.messageCount += count;
    }

    private SdkInfo appConfig = new SdkInfo();

    public SdkInfo getAppConfig() {
        return appConfig;
    }

    public void setAppConfig(SdkInfo appConfig) {
        this.appConfig = appConfig;
    }

    private WelcomeConfig sessionData = new WelcomeConfig();

    public WelcomeConfig getSessionData() {
        return sessionData;
    }

    public void setSessionData(WelcomeConfig sessionData) {
        this.sessionData = sessionData;
    }

    private ConfigEntry userCache = new ConfigEntry();

    public ConfigEntry getUserCache() {
        return userCache;
    }

    public void setUserCache(ConfigEntry userCache) {
        this.userCache = userCache;
    }

    /**
     * Writes the platform field of the current app config; replacing the config through
     * `setAppConfig` discards this value.
     */
    public void setUserId(String userId) {
        getAppConfig().setPlatform(userId);
    }

    /**
     * Writes the same channel field that `init` fills from appId and that the FAQ and ping tasks
     * send as appid.
     */
    public void setAppId(String appId) {
        getAppConfig().setChannel(appId);
    }

    private String sessionKey = "";

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    /**
     * When set, the chat topic and login use the cached device id instead of the session user id.
     */
    public boolean hasNewMessage = false;

    private Survey survey;

    public void setSurvey(Survey survey) {
        this.survey = survey;
    }

    /**
     * Each flag is false only while the matching FAQ task imports sections; that task's finally
     * block sets it back to true however the run ends.
     */
    public boolean faqLoaded = true;
    public boolean faqYYLoaded = true;
    public boolean faqFormLoaded = true;

    /**
     * `author` must be non-null; a missing key yields null, which is stored as is. The config is
     * written before the activity check, so a null activity still updates it but skips the
     * settings, chat reset and device info steps.
     */
    public void init(Activity activity, Map<String, String> author) {
        String appSecret = author.get("appSecret");
        String domain = author.get("domain");
        String appId = author.get("appId");
        String hostPackageName = author.get("hostPackageName");
        String hostAppVersion = author.get("hostAppVersion");
        String hostApplicationName = author.get("hostApplicationName");
        // The map keys land in differently named `SdkInfo` fields, e.g. appSecret goes to uuid and
        // hostApplicationName to sdkVersion.
        getAppConfig().setUuid(appSecret);
        getAppConfig().setDeviceId(domain);
        getAppConfig().setChannel(appId);
        getAppConfig().setSdkVersion(hostApplicationName);
        getAppConfig().setBuildNumber(hostAppVersion);
        getAppConfig().setAppName(hostPackageName);

        if (activity == null) {
            return;
        }
        // Recorded so the device info thread below and `sendInitRequest`/`sendFcmTokenRequest` can
        // fetch it later.
        ActivityTracker.setCurrentActivity(activity);

        SettingsStore settingsStore = SettingsStore.getInstance();
        try {
            settingsStore.init();
            // If `init` or this read throws, the catch resets the cache key to an empty string.
            getUserCache().setKey(settingsStore.getUuid());
            // An empty appId leaves whatever appId the store already holds.
            if (!CommonUtils.isEmpty(appId)) {
                settingsStore.setAppId(appId);
            }

        } catch (Exception e) {
            getUserCache().setKey("");
            e.printStackTrace();
        }

        // Calls `MqttChatClient.enableAutoConnect` through the dispatcher before each init cycle.
        TaskDispatcher.getInstance().stopChat();
        System.out.println("Elva init------");
        // Cleared on every init, so `isInitComplete` reports false until `completeInit` runs again
        // with a callback set.
        this.initComplete = false;
        // Until this thread finishes, the user cache value keeps its previous content; a failure
        // leaves it unchanged.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    DeviceInfoHelper deviceInfoHelper = DeviceInfoHelper.getInstance(ActivityTracker.getCurrentActivity());
                    String deviceInfo = deviceInfoHelper.getDeviceInfo();
                    getUserCache().setValue(deviceInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Passes the key to `SettingsStore.changeLanguage`; nothing is kept on this object.
     */
    public void storeFaqKey(String faqKey) {
        SettingsStore settingsStore = SettingsStore.getInstance();
        settingsStore.changeLanguage(faqKey);

    }


    private InitCallback initCallback;

    public void setInitCallback(InitCallback initCallback) {
        this.initCallback = initCallback;
    }


    /**
     * Without a registered callback this does nothing and `initComplete` stays false. `FaqTask`
     * calls it on every non-empty response, so one run can fire the callback twice when the first
     * attempt returns false and the English retry also answers.
     */
    public void completeInit() {
        if (this.initCallback != null) {
            this.initCallback.onComplete();
            this.initComplete = true;
        }
    }

    /**
     * Needs an activity recorded by `init`; `startSession` further drops the request when
     * `MqttChatClient` is not enabled.
     */
    public void sendInitRequest() {

        if (ActivityTracker.getCurrentActivity() != null) {
            TaskDispatcher.getInstance().startSession(ActivityTracker.getCurrentActivity());
        } else {
            System.out.println("Elva sendInitRequest currentActivity null ----");
        }
    }

    /**
     * Same precondition as `sendInitRequest`; the activity goes to `syncSettings`, which starts
     * `SendFcmTokenTask`.
     */
    public void sendFcmTokenRequest() {
        if (ActivityTracker.getCurrentActivity() != null) {
            TaskDispatcher.getInstance().syncSettings(ActivityTracker.getCurrentActivity());
        } else {
            System.out.println("Elva sendFcmTokenRequest currentActivity null ----");
        }
    }
}
