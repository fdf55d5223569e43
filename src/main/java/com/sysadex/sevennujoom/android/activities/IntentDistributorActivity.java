/*
 * Routes incoming deep links to app screens. onCreate keeps the launching intent, and onResume
 * checks a "handled" extra that distributeDeeplink sets first, so a resumed instance whose link
 * already ran just finishes instead of routing twice. distributeDeeplink URL-decodes the link and
 * picks a target by prefix and then by substrings, in a fixed order, reading values through
 * getLinkParam, TextHelper query parsing or parseDeeplinkParams. Several targets are started on
 * top of MainActivity2 so that back leads home. Any exception during routing just finishes the
 * activity.
 */
package com.sysadex.sevennujoom.android.activities;

import android.text.TextUtils;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sysadex.sevennujoom.android.usercenter.UserCenterActivity;
import com.sysadex.sevennujoom.android.util.DensityUtil;
import com.sysadex.sevennujoom.android.util.JsonUtil;
import com.sysadex.sevennujoom.android.util.LogUtil;
import com.sysadex.sevennujoom.android.util.TextHelper;
import com.sysadex.sevennujoom.chat.chat.ChatRoomActivity;
import com.sysadex.sevennujoom.home.MainActivity2;
import com.sysadex.sevennujoom.shortvideo.activity.SvIntentVideoActivity;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class IntentDistributorActivity extends Activity {
    /**
     * Extra key under which openLiveRoom passes the live room id string to MainActivity2.
     */
    public static final String EXTRA_DEEPLINK = "deeplink";
    /**
     * These path words are matched with contains() on the whole decoded link, so they count
     * anywhere in it, query values included.
     */
    private static final String HOME_PATH = "home";
    private static final String LIVE_PATH = "live";
    private static final String SURFING_PATH = "surfing";
    private static final String CHAT_ROOM_ID_KEY = "chatRoomId";
    private static final String VIDEO_ID_KEY = "videoId";
    private static final String PAY_PATH = "pay";
    private static final String USER_PATH = "user";
    private static final String H5_PATH = "h5";
    private static final String INVITE_CODE_KEY = "invite_code";
    private static final String DEEPLINK_LOG_TAG = "deeplink_distributor";
    /**
     * These three keys are copied out of the JSON query by parseDeeplinkParams; only the params
     * value is used for routing.
     */
    private static final String HANDLER_KEY = "handler";
    private static final String PARAMS_KEY = "params";
    private static final String CALLBACK_KEY = "callback";

    /**
     * The "handled" flag is put on this stored intent, and onResume reads it from the same object.
     */
    private Intent deeplinkIntent;
    /**
     * Filled only by parseDeeplinkParams, for links whose query is JSON.
     */
    private Map<String, String> queryParams = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deeplinkIntent = getIntent();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // True after the first distribution, so a second onResume finishes without routing again.
        boolean intentHandled = deeplinkIntent.getBooleanExtra("handled", false);
        if(intentHandled){
            finish();
        }else{
            distributeDeeplink();
        }
    }

    private void distributeDeeplink(){
        int videoId = 0;
        // The flag is set before any parsing, so a link that throws is not retried on a later
        // resume either.
        deeplinkIntent.putExtra("handled", true);
            try {
                String decodeStr = URLDecoder.decode(deeplinkIntent.getDataString(), "UTF-8");
                // sevennujoom/haahi 通用scheme
                if (decodeStr.startsWith("sevennujoom") || decodeStr.startsWith("haahi")) {
                    // isH5 looks only at the text before the first '?', so "h5" inside a query
                    // value does not count. Branch order matters: a link containing both "surfing"
                    // and "chatRoomId" goes to live. The chat-room and video branches ignore isH5,
                    // so an h5 link carrying videoId opens the video.
                    boolean isH5 = decodeStr.split("\\?")[0].contains(H5_PATH);
                    if (!isH5 && decodeStr.contains(SURFING_PATH)) { //跳转到直播
                        LogUtil.d(DEEPLINK_LOG_TAG, "distributeIntent to live" + decodeStr);
                        openLiveRoom(getLinkParam(decodeStr, SURFING_PATH));
                        finish();
                    } else if (decodeStr.contains(CHAT_ROOM_ID_KEY)) { //跳转到聊天室
                        LogUtil.d(DEEPLINK_LOG_TAG, "distributeIntent to chatRoom" + decodeStr);
                        String chatRoomId = getLinkParam(decodeStr, CHAT_ROOM_ID_KEY);
                        Intent intent = new Intent(this, MainActivity2.class);
                        Intent chatRoom = new Intent(this, ChatRoomActivity.class);
                        chatRoom.putExtra("roomId", chatRoomId);

                        // Starting both intents places MainActivity2 under the chat room, so back
                        // returns home.
                        startActivities(new Intent[]{intent, chatRoom});
                        finish();

                    } else if (decodeStr.contains(VIDEO_ID_KEY)) { //跳转到视频窗
                        LogUtil.d(DEEPLINK_LOG_TAG, "distributeIntent to video " + decodeStr);
                        SvIntentVideoActivity.start(this, getLinkParam(decodeStr, VIDEO_ID_KEY));
                        finish();
                    } else if (!isH5 && decodeStr.contains(PAY_PATH)) { //跳转到充值页面
                        LogUtil.d(DEEPLINK_LOG_TAG, "distributeIntent to pay " + decodeStr);
                        Map<String, String> params = TextHelper.parseQueryParams(decodeStr);
                        Intent intent = new Intent(this, MainActivity2.class);

                        Intent invite_pay = new Intent(this, RechargeChannelActivity.class);
                        if (params.containsKey(INVITE_CODE_KEY)) {
                            invite_pay.putExtra("rechargeCode", params.get(INVITE_CODE_KEY));
                            // fromType 5 is set only together with an invite code.
                            invite_pay.putExtra("fromType", 5);
                        }
                        startActivities(new Intent[]{intent, invite_pay});
                        finish();
                    } else if (!isH5 && decodeStr.contains(USER_PATH)) {//跳转到个人主页
                        LogUtil.d(DEEPLINK_LOG_TAG, "distributeIntent to user " + decodeStr);
                        Map<String, String> params = TextHelper.parseQueryParams(decodeStr);
                        Intent intent = new Intent(this, MainActivity2.class);
                        Intent user_intent = new Intent(this, UserCenterActivity.class);
                        if (params.containsKey("userId")) {
                            user_intent.putExtra("userId", params.get("userId"));
                        }
                        startActivities(new Intent[]{intent, user_intent});
                        finish();
                    } else if (decodeStr.contains(H5_PATH)) { //跳转到h5网页
                        // The raw, undecoded link is parsed here so that '&' and '=' still encoded
                        // inside a url value are not split as separate parameters. Each value is
                        // then decoded once on its own.
                        Map<String, String> params = TextHelper.parseQueryParams(deeplinkIntent.getDataString());
                        for (Map.Entry<String, String> param : params.entrySet()) {
                            param.setValue(URLDecoder.decode(param.getValue(), "UTF-8"));
                        }
                        Intent intent = new Intent(this, MainActivity2.class);
                        Intent h5_intent = new Intent(this, HelpActivity.class);
                        if (params.containsKey("activityId")) {
                            h5_intent.putExtra("activityId", params.get("activityId"));
                        }
                        if (params.containsKey("activityTitle")) {
                            h5_intent.putExtra("activityTitle", params.get("activityTitle"));
                        }
                        if (params.containsKey("url")) {
                            // The share=1 parameter is removed from the url before it is passed
                            // on; the helper map is cleared once used.
                            HashMap<String, String> needRemoveParams = new HashMap<>();
                            needRemoveParams.put("share", "1");
                            String activityUrl = TextHelper.removeQueryParams(params.get("url"), needRemoveParams);
                            needRemoveParams.clear();
                            h5_intent.putExtra("url", activityUrl);
                        }
                        startActivities(new Intent[]{intent, h5_intent});
                        finish();
                    } else { //直接跳转到主页
                        startActivity(new Intent(this, MainActivity2.class));
                        finish();
                    }

                } else if (decodeStr.startsWith("fission")) {
                    // The text after '?' is parsed as a JSON object. Its params value is itself
                    // JSON, whose "surfing" int is the live room id.
                    parseDeeplinkParams(decodeStr);
                    String params = queryParams.get(PARAMS_KEY);
                    if (!TextUtils.isEmpty(params)) {
                        videoId = JsonUtil.getInt(JSON.parseObject(params), SURFING_PATH);
                    }

                    // 0 means no params or no "surfing" key, and leads to the home screen.
                    if (videoId == 0) {
                        startActivity(new Intent(this, MainActivity2.class));
                        finish();
                    } else {
                        openLiveRoom(videoId + "");
                    }
                } else if (decodeStr.contains(HOME_PATH)) {
                    LogUtil.d(DEEPLINK_LOG_TAG, "distributeIntent to home");
                    startActivity(new Intent(this, MainActivity2.class));
                    finish();
                } else if (decodeStr.contains(SURFING_PATH)) {
                    LogUtil.d(DEEPLINK_LOG_TAG, "distributeIntent to live");

                    // Takes the text after the last '?', splits it on '&' and then '=', and opens
                    // the room for the first "surfing" pair. For "...?a=1&surfing=42" it opens
                    // room "42". The activity finishes either way, so a link with no match just
                    // closes.
                    String[] params = decodeStr.substring(decodeStr.lastIndexOf('?') + 1).split("[&]");
                    for (String param : params) {
                        String[] temp = param.split("[=]");
                        if (temp.length > 1) {
                            if (SURFING_PATH.equals(temp[0])) {
                                openLiveRoom(temp[1]);
                                break;
                            }
                        } else if (temp[0] != "") {

                        }
                    }
                    finish();
                } else {
                    startActivity(new Intent(this, MainActivity2.class));
                    finish();
                }
            } catch (Exception e) {
                finish();
            }
        }

    /**
     * Returns the parsed query value for key. When the key is absent it falls back to the text
     * after the last '='; with no '=' at all, lastIndexOf gives -1 and the whole link is returned.
     */
    private String getLinkParam(String link, String key) {
        Map<String, String> params = TextHelper.parseQueryParams(link);
        if (params.containsKey(key)) {
            return params.get(key);
        }
        return link.substring(link.lastIndexOf('=') + 1);
    }

    /**
     * The id travels as a string extra under EXTRA_DEEPLINK; finishing is left to the caller.
     */
    private void openLiveRoom(String videoId){
        Intent main =new Intent(this,MainActivity2.class);
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_DEEPLINK, videoId);
        main.putExtras(bundle);
        startActivity(main);
    }

    /**
     * Parses the text between the first and second '?' as a JSON object and copies the handler,
     * callback and params values as strings. The map is cleared only when that text is non-empty.
     * Malformed JSON throws into distributeDeeplink's catch, which finishes the activity.
     */
    private void parseDeeplinkParams(String linkStr) {
        String[] temp = linkStr.split("\\?");
        if (temp.length > 1) {
            String content = temp[1];
            if (!TextUtils.isEmpty(content)) {
                queryParams.clear();
                JSONObject jsonObject = JSONObject.parseObject(content);
                if (jsonObject.containsKey(HANDLER_KEY)) {
                    queryParams.put(HANDLER_KEY, jsonObject.getString(HANDLER_KEY));
                }
                if (jsonObject.containsKey(CALLBACK_KEY)) {
                    queryParams.put(CALLBACK_KEY, jsonObject.getString(CALLBACK_KEY));
                }
                if (jsonObject.containsKey(PARAMS_KEY)) {
                    queryParams.put(PARAMS_KEY, jsonObject.getString(PARAMS_KEY));
                }
            }
        }
    }

}
