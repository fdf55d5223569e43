/*
 * Holds the display data for one scrolling chat item: sender identity, level, VIP value, headgear
 * id, message text and a barrage style's colors and tail images. One factory builds it from the
 * signed-in user and a chosen Barrage style; the other builds it from a received bean whose style
 * is looked up by id among the stored Barrage rows.
 */
package com.sysadex.sevennujoom.android.danmaku;

import android.content.Context;

import com.sysadex.sevennujoom.android.bean.User;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.jsonbean.RecDanmakuBean;
import com.sysadex.sevennujoom.android.models.Barrage;

import java.util.Iterator;

public class DanmakuItem
{
    public String userId;
    /**
     * Comma-separated color list; DanmakuFragment draws it as a head ring only when headgearId is
     * 0.
     */
    public String headColors;
    public String headPicUrl;
    public String nickname;
    public int userLevel;
    public String bgColor;
    public String textColor;
    public String content;
    public String enResourceUrl;
    public String arResourceUrl;
    public int vipValue;
    public int headgearId;
    public DanmakuItem(String userId, String headColor, String headPicUrl, String nickname, int userLevel, String bgColor, String textColor, String content, String enResourceUrl, String arResourceUrl,int vipValue,int headgearId)
    {
        this.userId = userId;
        this.headColors = headColor;
        this.headPicUrl = headPicUrl;
        this.nickname = nickname;
        this.userLevel = userLevel;
        this.bgColor = bgColor;
        this.textColor = textColor;
        this.content = content;
        this.enResourceUrl = enResourceUrl;
        this.arResourceUrl = arResourceUrl;
        this.vipValue=vipValue;
        this.headgearId=headgearId;
    }

    /**
     * Returns null when no user is signed in; a user without headgear gets headgearId 0.
     */
    public static DanmakuItem fromLocalUser(Barrage barrage, String content)
    {
        User user = MyApplication.getCurrentUser();
        if (user == null)
            return null;
        return new DanmakuItem(user.getUserId(), barrage.headColor, user.getHeadPicUrl(), user.getNickName(), user.getUserLevel(),
                barrage.bgColor, barrage.color, content, barrage.enResourceUrl, barrage.arResourceUrl,user.getVipValue(),user.headGear==null? 0:user.headGear.getId());
    }

    public static DanmakuItem fromRecBean(Context context,RecDanmakuBean bean)
    {
        Barrage barrage = null;
        // The scan has no break, so when several rows share bean.bi the last one wins; with no
        // match the method returns null.
        for (Iterator iterator = new Barrage().queryAll(context).iterator(); iterator.hasNext();) {
            Barrage candidate = (Barrage) iterator.next();
            if(candidate.bi == bean.bi)
                barrage = candidate;
        }
        if(barrage != null){
            // The uid becomes a string and the avatar path is resolved to a full URL here.
            return new DanmakuItem(bean.uid + "", barrage.headColor, ApiConstants.resolveUrl(bean.hp), bean.nn,
                    bean.ul, barrage.bgColor, barrage.color, bean.ms, barrage.enResourceUrl, barrage.arResourceUrl,bean.vl,bean.hg);
        }else
            return null;

    }
}
