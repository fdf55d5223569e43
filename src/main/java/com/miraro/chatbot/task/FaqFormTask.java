/*
 * Downloads form-type FAQ sections and imports them when the server reports a change. `run` builds
 * the request from the stored form FAQ key, the current language, the app channel and the SDK
 * version. It retries once in English if the first attempt returns false and the language is not
 * already English. `sendFaqFormRequest` posts to the address from `MqttChatClient.getServerName`,
 * imports the returned faqlist through `FormFacade` and saves the new key.
 */
package com.miraro.chatbot.task;

import android.text.TextUtils;

import com.miraro.chatbot.config.ChatManager;
import com.miraro.chatbot.data.MqttChatClient;
import com.miraro.chatbot.facade.FormFacade;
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

public class FaqFormTask implements Runnable {

    @Override
    public void run() {
        try {
            SettingsStore settingsStore = SettingsStore.getInstance();

            String faqKey = settingsStore.getFaqDbKeyForm();
            String language = settingsStore.getLanguage();
            SdkInfo appInfo = ChatManager.getInstance().getAppConfig();

            Map<String, String> params = new HashMap<String, String>();
            params.put("appid", appInfo.getChannel());
            params.put("l", language);
            params.put("faqkey", faqKey);
            params.put("sdkVersion", Config.sdkVersion);

            // Only a false return leads to the retry; an exception such as bad JSON or a missing
            // field goes straight to the catch with no English attempt.
            if (this.sendFaqFormRequest(params)) {
                return;
            }
            //if failed send again in en
            String evLanguage = CommonUtils.normalizeLanguage(language);
            String lowerLanguage = evLanguage.toLowerCase();
            if (lowerLanguage.equals("en")) {
                return;
            }
            params.put("l", "en");
            sendFaqFormRequest(params);
            return;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on every exit path, exceptions included, so the flag is never left false after
            // `run` ends.
            ChatManager.getInstance().faqFormLoaded = true;
        }
    }

    private boolean sendFaqFormRequest(Map<String, String> params) throws Exception {
        boolean success = false;
        // success is true
        String faqId = MqttChatClient.getServerName();

        // With no server name, no request is made and false is returned, so `run` tries English,
        // which also returns false.
        if (!faqId.isEmpty()) {
            HttpDownloader downloader = new HttpDownloader(faqId);

            downloader.postForm(params);
            String responseStr = downloader.readResponse();

            if (!TextUtils.isEmpty(responseStr)) {
                JSONObject responseObj = new JSONObject(responseStr);
                // `getString` throws when either field is missing, even if isrefresh is "0".
                String result = responseObj.getString("isrefresh");
                String newFaqKey = responseObj.getString("faqkey");
                Logger.getInstance().printOut1("1 SendFaqTaskForm result:" + result + ",faqKey,,currFaqKey," + newFaqKey);
                // An isrefresh of "0" counts as success without importing anything.
                if (CommonUtils.isEqual("0", result)) {
                    success = true;
                } else {
                    //there is update now, begin import
                    JSONArray sections = responseObj.getJSONArray("faqlist");
                    if (sections != null) {
                        // Cleared before the import so readers can tell one is under way; `run`'s
                        // finally restores it.
                        ChatManager.getInstance().faqFormLoaded = false;
                        success = new FormFacade().importSections(sections);

                        SettingsStore settingsStore = SettingsStore.getInstance();
                        // Saved whatever `importSections` returned; if that was false, `run`'s
                        // English retry still sends the old key held in params.
                        settingsStore.setFaqDbKeyForm(newFaqKey);
                        Logger.getInstance().printOut1("2 SendFaqTaskForm result:" + result + ",faqKey,,currFaqKey," + newFaqKey);
                    }
                }
            }
        }
        return success;
    }

}
