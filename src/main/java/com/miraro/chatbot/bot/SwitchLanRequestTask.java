/*
 * Carries out initialisation after a language switch. It posts app, device and language details to
 * the init endpoint, retrying once on a fallback server when the reply is empty. From the reply it
 * downloads the FAQ AIML, story AIML and FAQ list from the CDN, starts the FAQ worker threads and
 * rebuilds the bot through BotManager.initBot. initBot can run twice: after the FAQ AIML download
 * with isStory false and after the story download with true. The field cdnUrl is set by
 * processInitResponse and read by both download helpers.
 */
package com.miraro.chatbot.bot;

import android.content.Context;
import android.text.TextUtils;

import com.miraro.chatbot.config.ChatManager;
import com.miraro.chatbot.data.MqttChatClient;
import com.miraro.chatbot.facade.FaqRepository;
import com.miraro.chatbot.facade.SettingsStore;
import com.miraro.chatbot.model.SdkInfo;
import com.miraro.chatbot.task.FaqFormTask;
import com.miraro.chatbot.task.FaqTask;
import com.miraro.chatbot.task.FaqYYTask;
import com.miraro.chatbot.utils.CommonUtils;
import com.miraro.chatbot.utils.Config;
import com.miraro.chatbot.utils.HttpDownloader;
import com.miraro.chatbot.utils.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import org.fusesource.mqtt.client.Callback;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SwitchLanRequestTask implements Runnable {
    private Context context;
    private String cdnUrl;

    public SwitchLanRequestTask(Context ctx) {
        this.context = ctx;
    }

    @Override
    public void run() {
        try {
            // Cleared first, so the bot counts as not ready until a story init for the new
            // language succeeds.
            BotManager.initialized = false;
            System.out.println("Elva SendSwitchLanRequestTask start ----! ");
            String INIT_URL = Config.initUrl;

            Map<String, String> map = new HashMap<String, String>();
            SdkInfo appConfig = ChatManager.getInstance().getAppConfig();
            // The config fields map to request keys as follows: channel to appId, uuid to appKey,
            // the app config's device id to domain, and the user cache's device id to deviceid.
            String appId = appConfig.getChannel();
            String appKey = appConfig.getUuid();
            String domain = appConfig.getDeviceId();
            final String deviceId = ChatManager.getInstance().getUserCache().getDeviceId();
            String sdkVersion = Config.sdkVersion;
            JSONObject deviceObj = MqttChatClient.buildBasicDeviceInfo(context);

            map.put("appId", appId);
            map.put("appKey", appKey);
            map.put("domain", domain);
            map.put("deviceid", deviceId);
            map.put("sdkVersion", sdkVersion);
            map.put("gameInfo", deviceObj.toString());
            map.put("lan", SettingsStore.getInstance().getLanguage());
            HttpDownloader httpDownloader = new HttpDownloader(INIT_URL);
            httpDownloader.postForm(map);
            String responseStr = httpDownloader.readResponse();
            if (TextUtils.isEmpty(responseStr)) {
                System.out.println("Elva sendHttpRequest responseStr is null!! Try the fallback server");
                final String fallbackSessionKeyServer = ChatManager.getInstance().getSessionKey();
                HttpDownloader upFail;
                if (!fallbackSessionKeyServer.isEmpty()) {
                    final String fallbackUrl = String.format("https://%s/elva/api/init", fallbackSessionKeyServer);
                    System.out.println("Elva sendHttpRequest fallbackUrl is:" + fallbackUrl);
                    upFail = new HttpDownloader(fallbackUrl);
                } else {
                    upFail = new HttpDownloader(Config.fallbackUrl);
                }
                upFail.postForm(map);
                responseStr = upFail.readResponse();
                if (TextUtils.isEmpty(responseStr)) {
                    System.out.println("Elva sendHttpRequest responseStr is still null!! ");
                    return;
                }
            }

            processInitResponse(responseStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void processInitResponse(String responseStr) {
        try {
            JSONObject jsonObject = new JSONObject(responseStr);
            // Stored in a field because the download helpers read it.
            cdnUrl = jsonObject.optString("cdnUrl");
            // Missing keys give empty names, and an empty name skips the matching download.
            final String faqFileName = jsonObject.optString("faqFileName").replace("\"", ""); // 默认faq的表表名称
            final String storyAimlFileName = jsonObject.optString("storyAimlFileName").replace("\"", "");
            final String faqAimlFileName = jsonObject.optString("faqAimlFileName").replace("\"", "");
            final String storyLocalName = HttpDownloader.buildFileName(storyAimlFileName, true);
            final String faqLocalName = HttpDownloader.buildFileName(faqAimlFileName, false);

            System.out.println("Elva SendSwitchLanRequestTask result:" + responseStr);

            // download faq aiml
            if (!CommonUtils.isEmpty(cdnUrl) && !CommonUtils.isEmpty(faqAimlFileName)) {
                // The story's local name is passed first, and downloadFaqAiml hands it to
                // deleteOldFiles together with the FAQ local name.
                downloadFaqAiml(storyLocalName, faqAimlFileName, faqLocalName);
            }
            // download faq list file
            if (!CommonUtils.isEmpty(cdnUrl) && !CommonUtils.isEmpty(faqFileName)
                    && isInsideFolder(HttpDownloader.downloadDir + "/json/", faqFileName)) {
                HttpDownloader downloader = new HttpDownloader();
                downloader.syncFiles(cdnUrl, faqFileName, "", false, new Callback<Void>() {
                    @Override
                    public void onSuccess(Void result) {
                        // after the file download completed, load the faq list
                        loadFaqList(faqFileName);
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        startFaqTask();
                    }
                });
            } else {
                startFaqTask();
            }

            // The FaqYY and FaqForm threads each start on their own whenever MqttChatClient has a
            // faq id or a server name.
            final boolean showFaqYY = !CommonUtils.isEmpty(MqttChatClient.getFaqId()); // 判断是否存在这个id

            if (showFaqYY) {
                new Thread(new FaqYYTask()).start();
            }
            final boolean showFaqForm = !CommonUtils.isEmpty(MqttChatClient.getServerName());
            if (showFaqForm) {
                new Thread(new FaqFormTask()).start();
            }

            // With no story file to download, the bot is rebuilt right away from an existing local
            // file at downloadDir + "aiml/" + language + "/" + storyLocalName. For example,
            // language "en" looks in aiml/en/. If that file is missing, initialized stays false.
            if (!CommonUtils.isEmpty(cdnUrl) && !CommonUtils.isEmpty(storyAimlFileName)) {
                downloadStoryAiml(storyAimlFileName, storyLocalName, faqLocalName);
            } else {
                if ((HttpDownloader.fileExists(HttpDownloader.downloadDir + "aiml/" + SettingsStore.getInstance().getLanguage() + "/" + storyLocalName))) {
                    BotManager.initBot(ChatManager.getInstance().getAppConfig().getChannel(), ChatManager.getInstance().getSessionData().getSessionValue(), true);
                } else {
                    Logger.error("elvaLog", "AIBOT \u8fd4\u56de\u3002\u3002\u3002\u3002\u3002sw\u3002\u3002\u3002\u3002\u3002\u3002storyAimlFileName\u3002\u3002\u3002" + storyAimlFileName);
                    BotManager.initialized = false;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * FaqTask starts only when MqttChatClient has a non-empty section id.
     */
    private void startFaqTask() {
        final String faqDbDownloadUrl = MqttChatClient.getSectionId();
        if (!CommonUtils.isEmpty(faqDbDownloadUrl)) {
            new Thread(new FaqTask()).start();
        } else {
            Logger.error("elvaLog", "FaqDataUrl为空，faq初始化失败");
        }
    }

    /**
     * The path check is repeated because this method runs from a download callback. An unreadable
     * file gives an empty string, which throws and is caught, so nothing loads. faqLoaded, the
     * section import and the stored key are set only when a "faqlist" array is present.
     */
    private void loadFaqList(String faqFileName) {
        if (!CommonUtils.isEmpty(faqFileName) && isInsideFolder(HttpDownloader.downloadDir + "/json/", faqFileName)) {
            String fileFullPath = HttpDownloader.downloadDir + "/json/" + faqFileName;
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(readFileContent(fileFullPath));
                final String faqKey = jsonObject.optString("faqkey");
                Logger.getInstance().printOut1("1 SendFaqTask result:,faqKey,,currFaqKey," + faqKey);
                final JSONArray faqArray = jsonObject.optJSONArray("faqlist");

                if (faqArray != null) {
                    ChatManager.getInstance().faqLoaded = true;
                    FaqRepository faqRepository = new FaqRepository();
                    faqRepository.importSections(faqArray);
                    SettingsStore.getInstance().setFaqDbKey(faqKey);
                    Logger.getInstance().printOut1("2 SendFaqTask result:,faqKey,,currFaqKey," + faqKey);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Both paths are made canonical, which resolves ".." and symlinks, and the target must lie
     * strictly below the base. For example, "../x.json" resolves outside json and returns false.
     * An empty name resolves to the base itself and returns false. An IOException also returns
     * false.
     */
    private static boolean isInsideFolder(String folder, String name) {
        try {
            File base = new File(folder).getCanonicalFile();
            File target = new File(base, name).getCanonicalFile();
            return target.getPath().startsWith(base.getPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Lines are joined without newlines using the platform default charset. An I/O error returns
     * whatever was read before it.
     */
    private String readFileContent(String filename) {
        StringBuilder sb = new StringBuilder();
        try (FileInputStream fis = new FileInputStream(filename);
             BufferedReader reader = new BufferedReader(new InputStreamReader(fis))) {

            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    // download faq aiml
    private void downloadFaqAiml(final String storyAimlFileName, String faqAimlFileName, final String faqLocalName) {
        HttpDownloader downloader = new HttpDownloader();
        downloader.syncAimlFiles(cdnUrl, "", faqAimlFileName, faqLocalName, new Callback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                HttpDownloader.deleteOldFiles(storyAimlFileName, faqLocalName);
                BotManager.initBot(ChatManager.getInstance().getAppConfig().getChannel(), ChatManager.getInstance().getSessionData().getSessionValue(), false);
            }

            @Override
            public void onFailure(Throwable throwable) {
            }
        });
    }

    // download story aiml
    private void downloadStoryAiml(String storyAimlFileName, final String storyLocalName, final String faqLocalName) {
        HttpDownloader downloader = new HttpDownloader();
        downloader.syncAimlFiles(cdnUrl, storyAimlFileName, "", storyLocalName, new Callback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                HttpDownloader.deleteOldFiles(storyLocalName, faqLocalName);
                BotManager.initBot(ChatManager.getInstance().getAppConfig().getChannel(), ChatManager.getInstance().getSessionData().getSessionValue(), true);
            }

            @Override
            public void onFailure(Throwable throwable) {
                Logger.error("elvaLog", "AIBOT \u8fd4\u56de\u3002\u3002\u3002\u3002\u3002sw\u3002\u3002\u3002\u3002\u3002\u3002throwable\u3002\u3002\u3002" + throwable);
                BotManager.initialized = false;
            }
        });
    }

}
