package com.miraro.chatbot.bot;

import a.a.c.f_2;
import a.a.c.i_2;
import a.a.c.n;

import com.miraro.chatbot.utils.HttpDownloader;
import com.miraro.chatbot.utils.Logger;

public class BotManager {

    public static a.a.b_2 engine = null;
    public static a.a.a_2 bot = null;

    public static boolean initialized = false;

    /**
     * initialize chatbot after the bot files are downloaded
     */
    public static void initBot(String context_channel, String user_OCUID, boolean isStory) {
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
                if (isStory) {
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
                    i_2 response = convertResponse(n.d(ret));
                    Logger.error("elvaLog", "AIBOT \u8fd4\u56de\u6d88\u606f\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002" + response.toString());
                    ChatMessageHandler.getInstance().handleBotResponse(response.toString());
                } catch (Exception e) {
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

    private static i_2 convertResponse(i_2 ret) {
        i_2 response = new i_2();
        f_2 msgs = new f_2();

        String positiveMsgs = ret.s("msgs");
        if ((positiveMsgs != null) && (!positiveMsgs.equals(""))) {
            try {
                i_2 singleMsg = new i_2();

                i_2 msgObject = new i_2(positiveMsgs);

                String msg = msgObject.s("msg");
                if ((msg != null) && (!msg.equals(""))) {

                    singleMsg.c("msg", msg);
                }

                String urlStr = msgObject.s("url");
                if ((urlStr != null) && (!urlStr.equals(""))) {
                    i_2 url_positive = new i_2(urlStr);

                    i_2 url = new i_2();

                    url.c("title", url_positive.s("title"));
                    url.c("content", url_positive.s("content"));

                    singleMsg.c("url", url);
                }

                String urlStr2 = msgObject.s("url2");
                if ((urlStr2 != null) && (!urlStr2.equals(""))) {
                    i_2 url_positive = new i_2(urlStr2);

                    i_2 url = new i_2();

                    url.c("title", url_positive.s("title"));
                    url.c("content", url_positive.s("content"));
                    url.c("type", url_positive.s("type"));
                    url.c("id", url_positive.s("id"));

                    singleMsg.c("url2", url);
                }

                String alicekmStr = msgObject.s("alicekm");
                if ((alicekmStr != null) && (!alicekmStr.equals(""))) {
                    i_2 alicekm_positive = new i_2(alicekmStr);

                    i_2 alicekm = new i_2();
                    alicekm.c("id", alicekm_positive.s("id"));
                    alicekm.c("type", alicekm_positive.s("type"));

                    singleMsg.c("alicekm", alicekm);
                }

                String actionsStr = msgObject.s("actions");
                if ((actionsStr != null) && (!actionsStr.equals(""))) {
                    i_2 actions_positive = new i_2(actionsStr);
                    String actionStr = actions_positive.s("action");
                    if ((actionStr != null) && (!actionStr.equals(""))) {
                        f_2 action_positive = new f_2(actionStr);

                        f_2 action = new f_2();

                        for (int j = 0; j < action_positive.a(); j++) {
                            i_2 single_action = new i_2();
                            String action_pos = action_positive.f(j).s("action");
                            if ((action_pos != null) && (!action_pos.equals(""))) {
                                i_2 action_posi = new i_2(action_pos);

                                single_action.c("action", action_posi.s("name"));
                                single_action.c("reply", action_posi.s("reply"));

                                action.a(j, single_action);
                            }
                        }
                        singleMsg.c("actions", action);
                    }
                }

                if (singleMsg != null) {
                    msgs.a(singleMsg);
                    response.c("msgs", msgs);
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
