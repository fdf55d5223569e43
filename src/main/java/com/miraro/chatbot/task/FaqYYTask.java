/*
 * Downloads the YY FAQ sections and imports them when the server reports a change. `run` builds
 * the request from the stored YY FAQ key, the current language, the app channel and the SDK
 * version. It retries once in English when the first attempt returns false and the language is not
 * already English. `sendFaqYYRequest` posts to the address from `MqttChatClient.getFaqId`, imports
 * the faqlist through `FaqFacade` and saves the new key.
 */
package com.miraro.chatbot.task;

import android.text.TextUtils;

import com.miraro.chatbot.config.ChatManager;
import com.miraro.chatbot.data.MqttChatClient;
import com.miraro.chatbot.facade.FaqFacade;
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

public class FaqYYTask implements Runnable {

    @Override
    public void run() {
        try {
            SettingsStore settingsStore = SettingsStore.getInstance();

            String faqKey = settingsStore.getFaqYYDbKey();
            String language = settingsStore.getLanguage();
            SdkInfo appInfo = ChatManager.getInstance().getAppConfig();

            Map<String, String> params = new HashMap<String, String>();
            params.put("appid", appInfo.getChannel());
            params.put("l", language);
            params.put("faqkey", faqKey);
            params.put("sdkVersion", Config.sdkVersion);

            // Only a false return leads to the retry; exceptions go to the catch without it.
            if (this.sendFaqYYRequest(params)) {
                return;
            }
            //if failed send again in en
            String evLanguage = CommonUtils.normalizeLanguage(language);
            // For example, "EN" or "en" after normalizing stops here; other languages resend with
            // l set to en.
            String lowerLanguage = evLanguage.toLowerCase();
            if (lowerLanguage.equals("en")) {
                return;
            }
            params.put("l", "en");
            sendFaqYYRequest(params);
            return;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on every exit path, so the flag is true again after `run` ends, whether it
            // succeeded or threw.
            ChatManager.getInstance().faqYYLoaded = true;
        }
    }

    private boolean sendFaqYYRequest(Map<String, String> params) throws Exception {
        // success is true
        boolean success = false;
        String faqId = MqttChatClient.getFaqId();

        // An empty address sends nothing and returns false, which still leads `run` to an English
        // retry that also returns false.
        if (!faqId.isEmpty()) {
            HttpDownloader downloader = new HttpDownloader(faqId);
            downloader.postForm(params);

            String responseStr = downloader.readResponse();
            if (!TextUtils.isEmpty(responseStr)) {
                JSONObject responseObj = new JSONObject(responseStr);
                // `getString` throws if either field is missing, even when no refresh is needed.
                String result = responseObj.getString("isrefresh");
                String newFaqKey = responseObj.getString("faqkey");
                Logger.getInstance().printOut1("1 SendFaqYYTask result:" + result + ",faqKey,,currFaqKey," + newFaqKey);
                // An isrefresh of "0" counts as success without importing.
                if (CommonUtils.isEqual("0", result)) {
                    success = true;
                } else {
                    //there is update now, begin import
                    JSONArray sections = responseObj.getJSONArray("faqlist");
                    if (sections != null) {

                        // Cleared while the import runs; `run`'s finally sets it back.
                        ChatManager.getInstance().faqYYLoaded = false;

                        FaqFacade faqYYFacade = new FaqFacade();
                        success = faqYYFacade.importSections(sections);

                        SettingsStore settingsStore = SettingsStore.getInstance();
                        // Saved regardless of the import result; a false result sends `run` into
                        // the English retry with the old key still in params.
                        settingsStore.setFaqYYDbKey(newFaqKey);
                        Logger.getInstance().printOut1("2 SendFaqYYTask result:" + result + ",faqKey,,currFaqKey," + newFaqKey);
                    }
                }
            }
        }

        return success;
    }

}
