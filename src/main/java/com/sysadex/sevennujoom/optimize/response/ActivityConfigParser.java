/*
 * Replaces the stored app configuration with one built from a server JSON response, and mirrors
 * activity settings into a private SharedPreferences file. parseData first hands three audio room
 * texts to NoticeStore through saveAudioRoomText. It then deletes every stored AppConfig row,
 * fills a new AppConfig from top-level fields and per-language texts, and inserts it. Last, it
 * clears the "activity_config" preferences and refills them from activityMsg, from acts_time_range
 * when present, and from a '#'-joined list of share gift ids.
 */
package com.sysadex.sevennujoom.optimize.response;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.models.AppConfig;
import com.sysadex.sevennujoom.android.util.DensityUtil;
import com.sysadex.sevennujoom.chat.b.NoticeStore;

import java.util.Iterator;
import java.util.List;

public class ActivityConfigParser extends BaseParser {

    /**
     * Name of the private preferences file that parseData clears and refills on each non-empty
     * response.
     */
    public static final String PREF_ACTIVITY_CONFIG = "activity_config";
    public static final String KEY_START_TIME = "starttime";
    public static final String KEY_END_TIME = "endtime";
    /**
     * Preference key for the share gift ids, each followed by '#'; for example [3, 7] is stored as
     * "3#7#", and an empty string is stored when no ids are found.
     */
    public static final String KEY_SHARE_GIFT_IDS = "share_gift_ids";

    /**
     * Json {@link com.alibaba.fastjson.JSONObject} {@link #KEY_ACTIVITY_MSG}下的属性之一<br/>
     * value为 json {@link com.alibaba.fastjson.JSONObject}<br/>
     * 其中:<br/>
     * activityShareGiftId：礼物id数组
     */
    public static final String KEY_SHARE_MESSAGE = "shareMessage";
    static final String KEY_EN_AUDIO_ROOM_TEXT = "en_audio_room_text";
    static final String KEY_AR_AUDIO_ROOM_TEXT = "ar_audio_room_text";
    static final String KEY_TR_AUDIO_ROOM_TEXT = "tr_audio_room_text";
    public static final String KEY_NEWSTAR_ID= "newstarId";

    private static final String KEY_TOPBAR= "topbar";
    /**
     * With the two prefixes below this builds the per-language keys; for language "en" the code
     * reads "chat_placeholder_en", "login_Text_en" and "en_room_text".
     */
    private static final String ROOM_TEXT_SUFFIX = "_room_text";
    private static final String CHAT_PLACEHOLDER_PREFIX = "chat_placeholder_";
    private static final String LOGIN_TEXT_PREFIX = "login_Text_";
    private static final String KEY_FLOWER = "flower";
    private static final String KEY_SIDEBAR = "sidebar";
    private static final String KEY_ACTIVITY_MSG = "activityMsg";
    /**
     * Entries of this object are copied flat into the same preferences file as the activityMsg
     * entries, so a shared key name keeps the later value.
     */
    private static final String KEY_ACTS_TIME_RANGE  = "acts_time_range";

    @Override
    public void parseData(String data) {
        final Context context = MyApplication.getInstance();

        // An empty response leaves the stored AppConfig rows and preferences untouched.
        if (DensityUtil.isNotEmpty(data)) {
            AppConfig appConfig = new AppConfig();
            // Every earlier row is deleted before the insert below, so after a parse the only row
            // written by this method is the new one.
            Iterator<AppConfig> iterator = appConfig.<AppConfig>queryAll(context).iterator();
            while (iterator.hasNext()) {
                AppConfig oldConfig = iterator.next();
                oldConfig.delete(context);
            }

            // 解析礼物ID
            String giftIds = "";
            JSONObject jsonObject = JSONObject.parseObject(data);

            saveAudioRoomText(jsonObject);

            String topbar = jsonObject.getString(KEY_TOPBAR);
            String flower = jsonObject.getString(KEY_FLOWER);
            String sidebar = jsonObject.getString(KEY_SIDEBAR);
            appConfig.setTopBar(topbar);
            appConfig.setFlower(flower);
            appConfig.setSideBar(sidebar);

            JSONObject chatPlaceHolder = new JSONObject();
            JSONObject loginPlaceHolder = new JSONObject();
            JSONObject roomTxtPlaceHolder = new JSONObject();

            // Each language in the resource array gets one entry in each of the three maps; a key
            // missing from the response is stored with a null value.
            String[] languages = context.getResources().getStringArray(R.array.language_list);
            for (String language : languages) {
                chatPlaceHolder.put(language, jsonObject.getString(CHAT_PLACEHOLDER_PREFIX + language));
                loginPlaceHolder.put(language, jsonObject.getString(LOGIN_TEXT_PREFIX + language));
                roomTxtPlaceHolder.put(language, jsonObject.getString(language + ROOM_TEXT_SUFFIX));
            }

            appConfig.setChatPlaceHolder(chatPlaceHolder);
            appConfig.setLoginPlaceHolder(loginPlaceHolder);
            appConfig.setRoomTxtPlaceHolder(roomTxtPlaceHolder);

            appConfig.setExp_icon(jsonObject.getString("exp_icon"));
            appConfig.setPendant(jsonObject.getString("pendant"));
            appConfig.setChatAddress(jsonObject.getString("chataddr"));

            // getIntValue yields 0 when newstarId is absent.
            appConfig.setNewstarId(jsonObject.getIntValue(KEY_NEWSTAR_ID));

            // Inserted only after every setter has run, so the row is written complete.
            appConfig.insert(context);

            SharedPreferences sharedPreferences =context.getSharedPreferences(PREF_ACTIVITY_CONFIG, Context.MODE_PRIVATE);
            // Clearing first drops keys left over from an earlier response; the puts below are
            // applied after it in order.
            sharedPreferences.edit().clear().apply();

            JSONObject activity = jsonObject.getJSONObject(KEY_ACTIVITY_MSG);
            // Each activityMsg entry is stored as a string, including shareMessage itself, which
            // is also parsed again below.
            for (String key :activity.keySet()) {
                String value =activity.getString(key);
                sharedPreferences.edit().putString(key, value).apply();
            }

            if (activity.containsKey(KEY_SHARE_MESSAGE)) {
                String shareMessage = activity.getString(KEY_SHARE_MESSAGE);
                if (DensityUtil.isNotEmpty(shareMessage)) {
                    JSONObject shareMsg = JSON.parseObject(shareMessage);
                    if (shareMsg.containsKey("activityShareGiftId")) {
                        String giftIdsJson = shareMsg.getString("activityShareGiftId");
                        // The array is read as integers and joined, so [3, 7] yields "3#7#".
                        List<Integer> gifts = JSON.parseArray(giftIdsJson, Integer.class);
                        for(Integer id : gifts ){
                            giftIds += id + "#";
                        }
                    }
                }
            }

            if (jsonObject.containsKey(KEY_ACTS_TIME_RANGE)) {
                JSONObject actsTimeRange = jsonObject.getJSONObject(KEY_ACTS_TIME_RANGE);
                for (String key : actsTimeRange.keySet()) {
                    String value = actsTimeRange.getString(key);
                    sharedPreferences.edit().putString(key, value).apply();
                }
            }

            // Written last, so this key overrides any same-named key from activityMsg or
            // acts_time_range, and it is always present after a parse.
            sharedPreferences.edit().putString(KEY_SHARE_GIFT_IDS, giftIds).apply();
        }
    }

    /**
     * Does nothing for a null object; missing keys are passed on as null, in the order Arabic,
     * English, Turkish.
     */
    void saveAudioRoomText(JSONObject jsonObject) {
        if (jsonObject != null) {
            String arTxt = jsonObject.getString(KEY_AR_AUDIO_ROOM_TEXT);
            String trTxt = jsonObject.getString(KEY_TR_AUDIO_ROOM_TEXT);
            String enTxt = jsonObject.getString(KEY_EN_AUDIO_ROOM_TEXT);

            NoticeStore store = new NoticeStore();
            store.saveNotice(arTxt,enTxt,trTxt);
        }
    }
}
