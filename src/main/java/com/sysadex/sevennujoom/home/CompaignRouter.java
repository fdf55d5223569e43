/*
 * Dispatches a Compaign to a screen or handler chosen by its ut type code, passing its un field as
 * the target URL, id or key. Only the URL type is rewritten first, by appending login query
 * parameters. TYPE_NONE and any unmatched code do nothing.
 */
package com.sysadex.sevennujoom.home;

import android.content.Context;
import android.text.TextUtils;

import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.models.Compaign;
import com.sysadex.sevennujoom.android.navigation.IntentLauncher;
import com.sysadex.sevennujoom.android.util.DeviceUtils;
import com.sysadex.sevennujoom.android.util.ExitHelper;

public class CompaignRouter {

    /**
     * Type codes compared against Compaign.ut in openCampaign; TYPE_6 has no case there, so it
     * falls to default and is ignored.
     */
    static final int TYPE_NONE = 0;//no
    static final int TYPE_URL = 1;//url
    static final int TYPE_LIVE_SHOW = 2;//showIntd
    static final int TYPE_SPECIAL_SALE = 3;//特卖。暂定
    static final int TYPE_CHAT_ROOM = 4;//chatRoom
    static final int TYPE_TOPIC = 5;
    static final int TYPE_6 = 6;
    static final int TYPE_UGC_URL = 7;


    /**
     * campaign must not be null because ut is read before any branch; every handled branch takes
     * its target from campaign.un.
     */
    public static void openCampaign(Context context, Compaign campaign) {
        switch (campaign.ut) {
            case TYPE_LIVE_SHOW:
                String uri = campaign.un;
                IntentLauncher.openLiveShow(context, uri);
                break;
            case TYPE_URL:
                String url = campaign.un;

                // The numeric campaign id becomes a string by concatenation with an empty string,
                // and the URL carries login parameters before it is opened.
                IntentLauncher.openHelpWithActivityId(context, campaign.getCid() + "",
                        campaign.getName(), appendLoginParams(url));
                break;
            case TYPE_UGC_URL:
                String ugcUrl = campaign.un;
                ExitHelper.handleUrl(ugcUrl);
                break;
            case TYPE_CHAT_ROOM:
                String chatRoomId = campaign.un;
                IntentLauncher.openChatRoom(context, chatRoomId);
                break;
            case TYPE_SPECIAL_SALE:
                String saleKey = campaign.un;
                IntentLauncher.openSpecialSale(context, saleKey);
                break;
            case TYPE_TOPIC:
                String topicKey = campaign.un;
                String topicName = campaign.getName();
                IntentLauncher.openShortVideoTopic(context, topicKey, topicName);
                break;
            case TYPE_NONE:
            default:
                break;
        }
    }

    /**
     * 追加登陆后参数
     */
    private static String appendLoginParams(String url) {
        // A null or empty URL is returned unchanged, so no bare query string such as
        // "?login_key=..." is produced.
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        // The separator depends on an existing query: "a.html" becomes "a.html?login_key=...",
        // while "a.html?x=1" becomes "a.html?x=1&login_key=...". Values are appended as returned,
        // without encoding.
        boolean hasParams = url.contains("?");
        if (!hasParams) {
            sb.append("?");
        } else {
            sb.append("&");
        }
        sb.append("login_key=").append(MyApplication.getLoginInfo(0));
        sb.append("&uid=").append(MyApplication.getLoginInfo(1));
        sb.append("&device=").append(DeviceUtils.getDeviceId());
        return sb.toString();
    }

}
