/*
 * Downloads the main FAQ sections and imports them when the server reports a change, retrying once
 * in English when the first attempt returns false. Each non-empty server answer also completes SDK
 * init through `ChatManager.completeInit`. It also forwards any welcome message to
 * `MqttChatClient`. The import goes through `FaqRepository`, and the new key is saved with
 * `setFaqDbKey`. `faqLoaded` is cleared during an import and set true again when `run` ends.
 */
package com.miraro.chatbot.task;

import android.text.TextUtils;

import com.miraro.chatbot.config.ChatManager;
import com.miraro.chatbot.data.MqttChatClient;
import com.miraro.chatbot.facade.FaqRepository;
import com.miraro.chatbot.facade.SettingsStore;
import com.miraro.chatbot.model.SdkInfo;
import com.miraro.chatbot.utils.CommonUtils;
import com.miraro.chatbot.utils.Config;
import com.miraro.chatbot.utils.HttpDownloader;
import com.miraro.chatbot.utils.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FaqTask implements Runnable {

    public FaqTask() {
    }

    public void run() {
        try {
            SettingsStore settingsStore = SettingsStore.getInstance();

            String faqKey = settingsStore.getFaqDbKey();
            String language = settingsStore.getLanguage();
            SdkInfo appInfo = ChatManager.getInstance().getAppConfig();

            Map<String, String> params = new HashMap<String, String>();
            params.put("appid", appInfo.getChannel());
            params.put("l", language);
            params.put("faqkey", faqKey);
            params.put("sdkVersion", Config.sdkVersion);

            // Only a false return leads to the retry; exceptions skip it and land in the catch.
            if (this.sendFaqRequest(params)) {
                return;
            }
            //if failed send again in en
            String evLanguage = CommonUtils.normalizeLanguage(language);
            // A language whose normalized lowercase form is "en" is not retried, since the retry
            // would repeat the same request.
            String lowerLanguage = evLanguage.toLowerCase();
            if (lowerLanguage.equals("en")) {
                return;
            }
            params.put("l", "en");
            this.sendFaqRequest(params);
            return;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on every exit path, so `faqLoaded` is true once `run` finishes, even after a
            // failure.
            ChatManager.getInstance().faqLoaded = true;
        }
    }

    private boolean sendFaqRequest(Map<String, String> params) throws Exception {
        // success is true
        boolean success = false;
        // The address is handed to `HttpDownloader` as returned, with no emptiness check.
        String faqId = MqttChatClient.getSectionId();
        HttpDownloader downloader = new HttpDownloader(faqId);
        downloader.postForm(params);

        String responseStr = downloader.readResponse();
        if (!TextUtils.isEmpty(responseStr)) {
            // Called before parsing, so any non-empty body, even one that later fails to parse,
            // completes init.
            ChatManager.getInstance().completeInit();
            JSONObject responseObj = new JSONObject(responseStr);
            Logger.getInstance().printOut1(" ChatMainFragment faq responseStr：" + responseStr);
            // Applied only when the key is present; an empty value is replaced by "Hello" before
            // being passed to `MqttChatClient.setLanguage`.
            if (responseObj.has("vip_wlcm_msg")) {
                String welcomeMessage = responseObj.getString("vip_wlcm_msg");
                if (welcomeMessage.isEmpty()) {
                    welcomeMessage = "Hello";
                }
                MqttChatClient.setLanguage(welcomeMessage);
                Logger.getInstance().printOut1(" ChatMainFragment vip_wlcm_msg：" + welcomeMessage);
            }

            // Both fields are required; a missing one throws to `run`'s catch and the English
            // retry is skipped.
            String result = responseObj.getString("isrefresh");
            String newFaqKey = responseObj.getString("faqkey");
            Logger.getInstance().printOut1("1 SendFaqTask result:" + result + ",faqKey,,currFaqKey," + newFaqKey);
            // An isrefresh of "0" counts as success with no import.
            if (CommonUtils.isEqual("0", result)) {
                success = true;
            } else {
                //there is update now, begin import
                JSONArray sections = responseObj.getJSONArray("faqlist");
                if (sections != null) {

                    // Cleared before the import so readers can tell one is under way; `run`'s
                    // finally restores it.
                    ChatManager.getInstance().faqLoaded = false;

                    FaqRepository faqRepository = new FaqRepository();
                    success = faqRepository.importSections(sections);

                    SettingsStore settingsStore = SettingsStore.getInstance();
                    // Saved whatever `importSections` returned; a false import still stores the
                    // new key and leads `run` to retry in English with the old key in params.
                    settingsStore.setFaqDbKey(newFaqKey);
                    Logger.getInstance().printOut1("2 SendFaqTask result:" + result + ",faqKey,,currFaqKey," + newFaqKey);
                }
            }
        }

        return success;
    }

}
