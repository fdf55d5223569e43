/*
 * Holds the display settings of one activity: colors, image strings, per-language texts, times and
 * type codes, each in a field with a getter and setter. Three getters pick a text by language.
 * Each appends the stored language preference to a method name and calls the matching per-language
 * getter through invokeMethod. getProgressMax derives its value on first need from the integer
 * keys of the advancedDic JSON and caches it in progressMax, which setProgressMax can also fill
 * directly.
 */
package com.sysadex.sevennujoom.android.jsonbean;

import com.alibaba.fastjson.JSONObject;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.util.JsonUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Apart from advancedDic and progressMax, which getProgressMax ties together, each field is only
 * stored by its setter and returned by its getter, with no checks or conversions.
 */
public class ActivityCommonConfig {

    /**
     * 进度条最大值
     */
    private int progressMax = 0;

    /**
     * 阿拉伯语活动介绍标题
     */
    private String activityIntroduceTitlear;

    /**
     * 土耳其语活动介绍标题
     */
    private String activityIntroduceTitletr;

    /**
     * 活动详情按钮背景色
     */
    private String actDetailBtnBgColor;

    /**
     * 阿拉伯语活动结束文字
     */
    private String actEndTextar;

    /**
     * 英语活动结束文字
     */
    private String actEndTexten;

    /**
     * 土耳其语活动结束文字
     */
    private String actEndTexttr;

    /**
     * 活动类型 1WTA竞猜 2世界杯
     */
    private int activityType;

    /**
     * 阿拉伯语倒计时文字
     */
    private String countdownTextar;

    /**
     * 英语倒计时文字
     */
    private String countdownTexten;

    /**
     * 土耳其语倒计时文字
     */
    private String countdownTexttr;

    /**
     * 开始时间
     */
    private long startTime;

    /**
     * 结束时间
     */
    private long endTime;

    /**
     * 显示结束时间
     */
    private long showEndTime;

    /**
     * 主播头像背景1
     */
    private String hostAvatarBgOne;
    /**
     * 主播头像背景3
     */
    private String hostAvatarBgThree;
    /**
     * 主播头像背景2
     */
    private String hostAvatarBgTwo;

    /**
     * 为竞猜时的选择列表背景
     */
    private String selectListBgColor;
    /**
     * Its getter and setter stand beside those of selectListBgColor; no code here chooses between
     * the two values, so the caller decides which one applies.
     */
    private String unSelectListBgColor;

    /**
     * 为竞猜时的选择列表内容文字颜色
     */
    private String selectBtnTextColor;
    /**
     * Paired in the same way with selectBtnTextColor and stored exactly as given.
     */
    private String unSelectBtnTextColor;

    /**
     * 活动详情按钮文字
     */
    private String actDetailBtnTextColor;

    /**
     * 主播排行榜全局背景图(33 *33px, 距离四周20px, 中心
     * 拉伸，尺寸只代表中间拉伸可正常显示的区域尺寸
     */
    private String rankBgImg;

    /**
     * 主播奖牌显示标识（1=只在观众、主播排行显示 2=除了遮罩流外所有地方不显示）
     */
    private String showRankBgImg;

    /**
     * 活动结算图片
     */
    private String showEndImg;

    /**
     * 活动赛程图片
     */
    private String showStartImg;

    /**
     * 活动赛程图片
     */
    private String startImg;

    /**
     * 第一到第三名的字体颜色
     */
    private String topThreeColor;

    /**
     * 第一到第三名和其他名次的字体颜色
     */
    private String topOtherColor;

    /**
     * 礼物价格等排行榜相关信息文字颜色
     */
    private String rankTextColor;

    /**
     * 排行榜头像（ 0：默认圈样式 1：另一种遮罩圈）
     */
    private int rankCircleImageType;

    /**
     * 活动礼物图案
     */
    private String presentPic;

    /**
     * 排行榜礼物图片显示标识（0-应用图片 1显示基于矢量图变色）
     */
    private int rankGiftImageType;

    /**
     * Read when the language preference is en: getActivityIntroduceTitle then builds the name
     * getActivityIntroduceTitleen and calls it by reflection.
     */
    private String activityIntroduceTitleen;

    public String getActDetailBtnTextColor() {
        return actDetailBtnTextColor;
    }

    public void setActDetailBtnTextColor(String actDetailBtnTextColor) {
        this.actDetailBtnTextColor = actDetailBtnTextColor;
    }

    /**
     * 活动详情
     */
    private String activityIntroduceUrl;

    /**
     * 抽奖特殊值逻辑
     */
    private String advancedDic;

    /**
     * Empty public no-argument constructor, so an instance can start blank and be filled field by
     * field through the setters.
     */
    public ActivityCommonConfig() {
    }

    /**
     * Like every per-language getter here, it must stay public, take no arguments and keep its
     * exact name, because invokeMethod finds it with getMethod from a built string. A rename still
     * compiles but makes the language getter print a stack trace and return "".
     */
    public String getActivityIntroduceTitleen() {
        return activityIntroduceTitleen;
    }

    /**
     * Builds the getter name from the language value, so for en it returns
     * getActivityIntroduceTitleen(). If no getter has the built name, the result is "". If the
     * chosen field was never set, the result is null.
     */
    public String getActivityIntroduceTitle() {
        // The language key is read on every call, so a changed preference takes effect on the next
        // call without rebuilding this object; ApiConstants.AppPrefs.trCode is used only when no
        // value is stored.
        return invokeMethod("getActivityIntroduceTitle" + MyApplication.appStatusPrefs.getString("language", ApiConstants.AppPrefs.trCode));
    }

    public void setActivityIntroduceTitleen(String activityIntroduceTitleen) {
        this.activityIntroduceTitleen = activityIntroduceTitleen;
    }

    public String getActivityIntroduceTitlear() {
        return activityIntroduceTitlear;
    }

    public void setActivityIntroduceTitlear(String activityIntroduceTitlear) {
        this.activityIntroduceTitlear = activityIntroduceTitlear;
    }

    public String getActivityIntroduceTitletr() {
        return activityIntroduceTitletr;
    }

    public void setActivityIntroduceTitletr(String activityIntroduceTitletr) {
        this.activityIntroduceTitletr = activityIntroduceTitletr;
    }

    public String getActDetailBtnBgColor() {
        return actDetailBtnBgColor;
    }

    public void setActDetailBtnBgColor(String actDetailBtnBgColor) {
        this.actDetailBtnBgColor = actDetailBtnBgColor;
    }

    /**
     * getActEndText reaches this getter by name when the language value is ar; the en and tr
     * variants below are found the same way.
     */
    public String getActEndTextar() {
        return actEndTextar;
    }

    public void setActEndTextar(String actEndTextar) {
        this.actEndTextar = actEndTextar;
    }

    public String getActEndTexten() {
        return actEndTexten;
    }

    public void setActEndTexten(String actEndTexten) {
        this.actEndTexten = actEndTexten;
    }

    public String getActEndTexttr() {
        return actEndTexttr;
    }

    public void setActEndTexttr(String actEndTexttr) {
        this.actEndTexttr = actEndTexttr;
    }

    public int getActivityType() {
        return activityType;
    }

    /**
     * Same reflective lookup as getActivityIntroduceTitle: for ar it calls getCountdownTextar, and
     * the fallback is "" when no getter matches the built name.
     */
    public String getCountdownText() {
        return invokeMethod("getCountdownText" + MyApplication.appStatusPrefs.getString("language", ApiConstants.AppPrefs.trCode));
    }

    /**
     * Same reflective lookup again: for en it calls getActEndTexten, so the three getActEndText*
     * getters must keep their names.
     */
    public String getActEndText() {
        return invokeMethod("getActEndText" + MyApplication.appStatusPrefs.getString("language", ApiConstants.AppPrefs.trCode));
    }

    public void setActivityType(int activityType) {
        this.activityType = activityType;
    }

    public String getActivityIntroduceUrl() {
        return activityIntroduceUrl;
    }

    public void setActivityIntroduceUrl(String activityIntroduceUrl) {
        this.activityIntroduceUrl = activityIntroduceUrl;
    }

    /**
     * getCountdownText calls this getter by name when the language value is ar, and it finds
     * getCountdownTexten and getCountdownTexttr the same way.
     */
    public String getCountdownTextar() {
        return countdownTextar;
    }

    public void setCountdownTextar(String countdownTextar) {
        this.countdownTextar = countdownTextar;
    }

    public String getCountdownTexten() {
        return countdownTexten;
    }

    public void setCountdownTexten(String countdownTexten) {
        this.countdownTexten = countdownTexten;
    }

    public String getCountdownTexttr() {
        return countdownTexttr;
    }

    public void setCountdownTexttr(String countdownTexttr) {
        this.countdownTexttr = countdownTexttr;
    }

    public long getShowStartTime() {
        return showStartTime;
    }

    public void setShowStartTime(long showStartTime) {
        this.showStartTime = showStartTime;
    }

    /**
     * Read and written only through getShowStartTime and setShowStartTime; no other member here
     * uses it.
     */
    private long showStartTime;

    /**
     * startTime, endTime and showEndTime are kept as given; nothing here checks that a start comes
     * before an end, or converts units.
     */
    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getShowEndTime() {
        return showEndTime;
    }

    public void setShowEndTime(long showEndTime) {
        this.showEndTime = showEndTime;
    }

    public String getHostAvatarBgOne() {
        return hostAvatarBgOne;
    }

    public void setHostAvatarBgOne(String hostAvatarBgOne) {
        this.hostAvatarBgOne = hostAvatarBgOne;
    }

    public String getHostAvatarBgThree() {
        return hostAvatarBgThree;
    }

    public void setHostAvatarBgThree(String hostAvatarBgThree) {
        this.hostAvatarBgThree = hostAvatarBgThree;
    }

    public String getHostAvatarBgTwo() {
        return hostAvatarBgTwo;
    }

    public void setHostAvatarBgTwo(String hostAvatarBgTwo) {
        this.hostAvatarBgTwo = hostAvatarBgTwo;
    }

    public String getSelectListBgColor() {
        return selectListBgColor;
    }

    public void setSelectListBgColor(String selectListBgColor) {
        this.selectListBgColor = selectListBgColor;
    }

    public String getUnSelectListBgColor() {
        return unSelectListBgColor;
    }

    public void setUnSelectListBgColor(String unSelectListBgColor) {
        this.unSelectListBgColor = unSelectListBgColor;
    }

    public String getSelectBtnTextColor() {
        return selectBtnTextColor;
    }

    public void setSelectBtnTextColor(String selectBtnTextColor) {
        this.selectBtnTextColor = selectBtnTextColor;
    }

    public String getUnSelectBtnTextColor() {
        return unSelectBtnTextColor;
    }

    public void setUnSelectBtnTextColor(String unSelectBtnTextColor) {
        this.unSelectBtnTextColor = unSelectBtnTextColor;
    }

    public String getRankBgImg() {
        return rankBgImg;
    }

    public void setRankBgImg(String rankBgImg) {
        this.rankBgImg = rankBgImg;
    }

    /**
     * Kept as a String even though its doc lists the codes 1 and 2, so callers must compare it
     * with "1" or "2", not with ints.
     */
    public String getShowRankBgImg() {
        return showRankBgImg;
    }

    public void setShowRankBgImg(String showRankBgImg) {
        this.showRankBgImg = showRankBgImg;
    }

    public String getShowEndImg() {
        return showEndImg;
    }

    public void setShowEndImg(String showEndImg) {
        this.showEndImg = showEndImg;
    }

    public String getShowStartImg() {
        return showStartImg;
    }

    public void setShowStartImg(String showStartImg) {
        this.showStartImg = showStartImg;
    }

    public String getStartImg() {
        return startImg;
    }

    public void setStartImg(String startImg) {
        this.startImg = startImg;
    }

    public String getTopThreeColor() {
        return topThreeColor;
    }

    public void setTopThreeColor(String topThreeColor) {
        this.topThreeColor = topThreeColor;
    }

    public String getTopOtherColor() {
        return topOtherColor;
    }

    public void setTopOtherColor(String topOtherColor) {
        this.topOtherColor = topOtherColor;
    }

    public String getRankTextColor() {
        return rankTextColor;
    }

    public void setRankTextColor(String rankTextColor) {
        this.rankTextColor = rankTextColor;
    }

    public int getRankCircleImageType() {
        return rankCircleImageType;
    }

    public void setRankCircleImageType(int rankCircleImageType) {
        this.rankCircleImageType = rankCircleImageType;
    }

    public String getPresentPic() {
        return presentPic;
    }

    public void setPresentPic(String presentPic) {
        this.presentPic = presentPic;
    }

    public int getRankGiftImageType() {
        return rankGiftImageType;
    }

    public void setRankGiftImageType(int rankGiftImageType) {
        this.rankGiftImageType = rankGiftImageType;
    }

    /**
     * Raw JSON text; it is parsed only when getProgressMax needs a value, not when it is set.
     */
    public String getAdvancedDic() {
        return advancedDic;
    }

    /**
     * 进度条最大值
     */
    public int getProgressMax() {
        // 0 means "not computed yet". A result of 0 (null or unparsable text, no keys, or no key
        // above 0) therefore leads to a fresh parse on every call.
        if (progressMax == 0) {
            // A null parse result skips the key scan and leaves progressMax at 0.
            JSONObject jsonObject = JsonUtil.parseObject(getAdvancedDic());
            if (jsonObject != null) {
                Set<String> keys = jsonObject.keySet();
                List<Integer> keysInt = new ArrayList<>();
                for (String key : keys) {
                    // A key that is not a plain integer stays 0 because the parse exception is
                    // swallowed, so it can never win the maximum below.
                    int keyInt = 0;
                    try {
                        keyInt = Integer.parseInt(key);
                    } catch (Exception e) {

                    }
                    keysInt.add(keyInt);
                }

                // Starting at 0 means negative keys never count. Example: keys "5", "20" and "abc"
                // become 5, 20 and 0, and progressMax ends as 20 whatever the key order.
                int maxKeyInt = 0;
                for (Integer i : keysInt) {
                    if (i > maxKeyInt) {
                        maxKeyInt = i;
                        // Written each time a larger key appears, so the field holds the running
                        // maximum and ends at the largest key.
                        progressMax = maxKeyInt;
                    }
                }
            }
        }
        return progressMax;
    }

    /**
     * A nonzero value set here takes priority over advancedDic, since getProgressMax then skips
     * the parse; setting 0 turns the parse back on.
     */
    public void setProgressMax(int progressMax) {
        this.progressMax = progressMax;
    }

    /**
     * A new advancedDic does not refresh a nonzero progressMax that is already cached; call
     * setProgressMax(0) as well to have it recomputed.
     */
    public void setAdvancedDic(String advancedDic) {
        this.advancedDic = advancedDic;
    }

    /**
     * Calls a public no-argument method named methodName on this object. Any failure (no such
     * method, an exception from the getter, or a non-String result) is printed and turns into "".
     * A getter that returns null yields null.
     */
    public String invokeMethod(String methodName) {
        Method method;
        String result = "";
        try {
            // getMethod sees only public methods, inherited ones included, so every getter reached
            // through the language suffix must stay public.
            method = getClass().getMethod(methodName);
            result = (String) method.invoke(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    //一下是竞猜用到的或者需要json返回的
    /**
     * 活动默认背景
     */
    private String acitivityDefaultBg;

    /**
     * 类型（ 0：竞猜 1：抽奖 ）,直播界面显示位置不同
     */
    private int type;

    /**
     * 左侧赛程 1盘配图
     */
    private String hostItemBgOneL;

    /**
     * 左侧赛程 2盘配图
     */
    private String hostItemBgTwoL;

    /**
     * 左侧赛程 3盘配图
     */
    private String hostItemBgThreeL;

    /**
     * 右侧赛程 1盘配图
     */
    private String hostItemBgOneR;

    /**
     * 右侧赛程 2盘配图
     */
    private String hostItemBgTwoR;

    /**
     * 右侧赛程 3盘配图
     */
    private String hostItemBgThreeR;

    /**
     * 单位图片，类似钻石 （竞猜 type = 0 ）
     */
    private String unitImg;

    /**
     * 遮罩图片 （ 1920 * 1080 px ）
     */
    private String maskImg;


    /**
     * 默认背景
     */
    public String getAcitivityDefaultBg() {
        return acitivityDefaultBg;
    }

    public void setAcitivityDefaultBg(String acitivityDefaultBg) {
        this.acitivityDefaultBg = acitivityDefaultBg;
    }

    /**
     * 类型（ 0：竞猜 1：抽奖 ）,直播界面显示位置不同
     */
    public int getType() {
        return type;
    }

    /**
     * Any int is stored; nothing here reads type or limits it to 0 and 1.
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * 左侧赛程 1盘配图
     */
    public String getHostItemBgOneL() {
        return hostItemBgOneL;
    }

    public void setHostItemBgOneL(String hostItemBgOneL) {
        this.hostItemBgOneL = hostItemBgOneL;
    }

    /**
     * 左侧赛程 2盘配图
     */
    public String getHostItemBgTwoL() {
        return hostItemBgTwoL;
    }

    public void setHostItemBgTwoL(String hostItemBgTwoL) {
        this.hostItemBgTwoL = hostItemBgTwoL;
    }

    /**
     * 左侧赛程 3盘配图
     */
    public String getHostItemBgThreeL() {
        return hostItemBgThreeL;
    }

    public void setHostItemBgThreeL(String hostItemBgThreeL) {
        this.hostItemBgThreeL = hostItemBgThreeL;
    }

    /**
     * 右侧赛程 1盘配图
     */
    public String getHostItemBgOneR() {
        return hostItemBgOneR;
    }

    public void setHostItemBgOneR(String hostItemBgOneR) {
        this.hostItemBgOneR = hostItemBgOneR;
    }

    /**
     * 右侧赛程 2盘配图
     */
    public String getHostItemBgTwoR() {
        return hostItemBgTwoR;
    }

    public void setHostItemBgTwoR(String hostItemBgTwoR) {
        this.hostItemBgTwoR = hostItemBgTwoR;
    }

    /**
     * 右侧赛程 3盘配图
     */
    public String getHostItemBgThreeR() {
        return hostItemBgThreeR;
    }

    public void setHostItemBgThreeR(String hostItemBgThreeR) {
        this.hostItemBgThreeR = hostItemBgThreeR;
    }

    /**
     * 遮罩图片 （ 1920 * 1080 px ）
     */
    public String getMaskImg() {
        return maskImg;
    }

    public void setMaskImg(String maskImg) {
        this.maskImg = maskImg;
    }

    /**
     * 单位图片，类似钻石 （竞猜 type = 0 ）
     */
    public String getUnitImg() {
        return unitImg;
    }

    /**
     * Stored as given whatever type holds; the link to type 0 in the doc is not enforced here.
     */
    public void setUnitImg(String unitImg) {
        this.unitImg = unitImg;
    }
}
