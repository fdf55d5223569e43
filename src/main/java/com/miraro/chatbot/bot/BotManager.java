/*
 * Keeps one process-wide chatbot built from downloaded AIML files and reshapes its XML replies
 * into the JSON form that ChatMessageHandler expects. initBot must run before chat; while bot is
 * null, chat only clears initialized. In chat, the string from the bot is parsed as XML, converted
 * by XML.toJSONObject, rebuilt by convertResponse into {"msgs":[...]} and passed on as text to
 * ChatMessageHandler.handleBotResponse. The static initialized flag is shared with
 * SwitchLanRequestTask, and every failure path here sets it to false.
 */
package com.miraro.chatbot.bot;

import com.miraro.chatbot.utils.HttpDownloader;
import com.miraro.chatbot.utils.Logger;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.XML;

public class BotManager {

    /**
     * Both fields are nulled at the start of initBot. After a failed init, bot stays null and chat
     * does nothing.
     */
    public static a.a.b_2 engine = null;
    public static a.a.a_2 bot = null;

    /**
     * Only a successful init with isStory true sets this to true. chat does not read it; it checks
     * bot instead.
     */
    public static boolean initialized = false;

    /**
     * initialize chatbot after the bot files are downloaded
     */
    public static void initBot(String context_channel, String user_OCUID, boolean isStory) {
        // Clearing first prevents a bot from an earlier language from surviving an exception or a
        // null result below.
        bot = null;
        engine = null;
        engine = new a.a.b_2();
        if (engine != null) {
            //开始加载资源
            engine.a();
            // 参数：AIML 目录、渠道 id、用户 id
            try {
                bot = engine.a(HttpDownloader.downloadDir, context_channel, user_OCUID);
                if (bot == null) {
                    Logger.error("elvaLog", "AIBOT \u8fd4\u56de\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002bot\u3002\u3002\u3002" + bot);
                    initialized = false;
                }
                // With isStory false, bot can be non-null and usable by chat while initialized
                // still ends up false. This is the case for the FAQ-only init from
                // downloadFaqAiml.
                if (bot != null && isStory) {
                    Logger.error("elvaLog", "AIBOT \u521d\u59cb\u5316\u6210\u529f\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002");
                    initialized = true;
                } else {
                    Logger.error("elvaLog", "AIBOT \u8fd4\u56de\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002isStory\u3002\u3002\u3002" + isStory);
                    initialized = false;
                }

            } catch (Exception e) {
                Logger.error("elvaLog", "AIBOT \u8fd4\u56de\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002bot\u3002\u3002Exception.");
                initialized = false;
                e.printStackTrace();
            }
        } else {
            Logger.error("elvaLog", "AIBOT \u8fd4\u56de\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002mother\u3002\u3002\u3002Exception..");
            initialized = false;
        }
    }


    /**
     * 获取对话机器人返回
     */
    public static void chat(String text) {
        try {
            if (bot != null) {
                String ret = bot.c(text);
                try {
                    // convertResponse receives the whole converted reply and reads only its "msgs"
                    // field.
                    JSONObject response = convertResponse(XML.toJSONObject(ret));
                    Logger.error("elvaLog", "AIBOT \u8fd4\u56de\u6d88\u606f\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002" + response.toString());
                    // The reshaped object is sent as a string, and ChatMessageHandler parses it
                    // again.
                    ChatMessageHandler.getInstance().handleBotResponse(response.toString());
                } catch (Exception e) {
                    // Any failure while parsing or displaying the reply marks the bot as not
                    // ready.
                    initialized = false;
                    e.printStackTrace();
                }
            } else {
                initialized = false;
            }
        } catch (Exception e) {
            initialized = false;
            e.printStackTrace();
        }
    }

    /**
     * Each nested field is read with optString and parsed again from its text, so a nested object
     * arrives as JSON text. The output holds at most one message:
     * {"msgs":[{"msg","url":{title,content},"url2":{title,content,type,id},"alicekm":{id,type},"actions":[{action,reply}]}]}.
     * Without a "msgs" value, an empty object is returned.
     */
    private static JSONObject convertResponse(JSONObject ret) {
        JSONObject response = new JSONObject();
        JSONArray msgs = new JSONArray();

        String positiveMsgs = ret.optString("msgs");
        if ((positiveMsgs != null) && (!positiveMsgs.equals(""))) {
            try {
                JSONObject singleMsg = new JSONObject();

                JSONObject msgObject = new JSONObject(positiveMsgs);

                String msg = msgObject.optString("msg");
                if ((msg != null) && (!msg.equals(""))) {

                    singleMsg.put("msg", msg);
                }

                String urlStr = msgObject.optString("url");
                if ((urlStr != null) && (!urlStr.equals(""))) {
                    JSONObject url_positive = new JSONObject(urlStr);

                    JSONObject url = new JSONObject();

                    url.put("title", url_positive.optString("title"));
                    url.put("content", url_positive.optString("content"));

                    singleMsg.put("url", url);
                }

                String urlStr2 = msgObject.optString("url2");
                if ((urlStr2 != null) && (!urlStr2.equals(""))) {
                    JSONObject url_positive = new JSONObject(urlStr2);

                    JSONObject url = new JSONObject();

                    url.put("title", url_positive.optString("title"));
                    url.put("content", url_positive.optString("content"));
                    url.put("type", url_positive.optString("type"));
                    url.put("id", url_positive.optString("id"));

                    singleMsg.put("url2", url);
                }

                String alicekmStr = msgObject.optString("alicekm");
                if ((alicekmStr != null) && (!alicekmStr.equals(""))) {
                    JSONObject alicekm_positive = new JSONObject(alicekmStr);

                    JSONObject alicekm = new JSONObject();
                    alicekm.put("id", alicekm_positive.optString("id"));
                    alicekm.put("type", alicekm_positive.optString("type"));

                    singleMsg.put("alicekm", alicekm);
                }

                String actionsStr = msgObject.optString("actions");
                if ((actionsStr != null) && (!actionsStr.equals(""))) {
                    JSONObject actions_positive = new JSONObject(actionsStr);
                    String actionStr = actions_positive.optString("action");
                    if ((actionStr != null) && (!actionStr.equals(""))) {
                        // The "action" value must be JSON array text. Anything else throws, and
                        // the catch below drops the whole message.
                        JSONArray action_positive = new JSONArray(actionStr);

                        JSONArray action = new JSONArray();

                        for (int j = 0; j < action_positive.length(); j++) {
                            JSONObject single_action = new JSONObject();
                            String action_pos = action_positive.getJSONObject(j).optString("action");
                            if ((action_pos != null) && (!action_pos.equals(""))) {
                                JSONObject action_posi = new JSONObject(action_pos);

                                single_action.put("action", action_posi.optString("name"));
                                single_action.put("reply", action_posi.optString("reply"));

                                // put(j, ...) writes by position, so a skipped entry leaves a
                                // JSONObject.NULL gap. For example, valid entries 0 and 2 give a
                                // length-3 array with NULL at index 1.
                                action.put(j, single_action);
                            }
                        }
                        singleMsg.put("actions", action);
                    }
                }

                if (singleMsg != null) {
                    msgs.put(singleMsg);
                    response.put("msgs", msgs);
                }
            } catch (Exception e) {
                Logger.error("elvaLog", "AIBOT \u8fd4\u56de\u6d88\u606f\u3002\u3002\u3002\u3002\u3002\u3002json\u3002\u3002Exception\u3002\u3002\u3002\u3002\u3002\u3002");
                initialized = false;
                e.printStackTrace();
            }
        }

        return response;
    }

}
