/*
 * Models one gift: fastjson fills it from short JSON keys, and it is stored as a row in the local
 * SQLite table "giftV3". It does the storage by overriding the base model's hooks: getColumns
 * builds the column definitions, getValues writes a row and setValues reads one back. setValues
 * reads by fixed INDEX_* positions, so their order must stay in step with the order getColumns
 * appends columns. The public fields near the end carry sending and display state: they are never
 * stored, and copy does not carry them over.
 */
package com.sysadex.sevennujoom.android.models;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.db.DatabaseHelper;
import com.sysadex.sevennujoom.android.views.IconListView;
import com.sysadex.sevennujoom.shop.bean.PricePackageBean;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

public class GiftV3 extends BaseModel {

    /**
     * SQLite column names shared by getValues, setValues (through the INDEX_* constants),
     * getColumns and the gid queries; renaming one changes the table schema.
     */
    public static final String COL_GID = "gid";
    public static final String COL_LAN_EN = "en";
    public static final String COL_LAN_AR = "ar";
    public static final String COL_NAME = "name";
    public static final String COL_PIC = "pic";
    public static final String COL_PLAY_TYPE = "play_type";
    public static final String COL_PRICE = "price";
    public static final String COL_RES = "res";
    public static final String COL_VALUE = "value";
    public static final String COL_FLAG = "flag";
    public static final String COL_JS_PATH = "js_path";
    public static final String COL_AUDIO_PATH = "audio_path";
    public static final String COL_ANIM_NAME = "anim_name";
    public static final String COL_IS_UPORDOWN = "isUpOrDown";
    public static final String COL_IS_PAYTYPE = "payType";
    public static final String COL_GIFT_TYPE = "gifttype";
    public static final String COL_GIFT_NO = "no";
    public static final String COL_GIFT_PERMISSION = "gift_permission";
    public static final String COL_GIFT_TAG = "giftTag";
    public static final String COL_GIFT_LABLE_STR = "giftLableStr";
    public static final String COL_SVGA_PATH = "svga_path";

    public static final int TYPE_SEND_NORMAL = 0;
    public static final int TYPE_SEND_LEVEL = 1;
    public static final int TYPE_SEND_VIP = 2;

    /**
     * Values of playType tested by isAudioGift, isH5Gift and isSvgaGift; PLAY_TYPE_NORMAL, or any
     * unlisted value, makes all three return false.
     */
    public static final int PLAY_TYPE_NORMAL = 1;
    public static final int PLAY_TYPE_AUDIO = 2;
    public static final int PLAY_TYPE_HTML = 3;
    public static final int PLAY_TYPE_SVGA = 4;
    /**
     * Values of payType tested by isPayForCoin and isPayForDiamond.
     */
    public static final int PAY_TYPE_COIN = 0;
    public static final int PAY_TYPE_DIAMOND = 1;

    /**
     * Cursor positions used by setValues, matching the order getColumns appends columns: flag
     * first at 1, svga_path last at 21. They start at 1, so they line up only if the base columns
     * fill position 0 alone. A new column must be appended in getColumns, getValues and here
     * together.
     */
    public static final int INDEX_FLAG = 1;
    public static final int INDEX_GID = 2;
    public static final int INDEX_GIFT_PERMISSION = 3;
    public static final int INDEX_LAN_EN = 4;
    public static final int INDEX_LAN_AR = 5;
    public static final int INDEX_NAME = 6;
    public static final int INDEX_PIC = 7;
    public static final int INDEX_PLAY_TYPE = 8;
    public static final int INDEX_PRICE = 9;
    public static final int INDEX_RES = 10;
    public static final int INDEX_VALUE = 11;
    public static final int INDEX_JS_PATH = 12;
    public static final int INDEX_AUDIO_PATH = 13;
    public static final int INDEX_ANIM_NAME = 14;
    public static final int INDEX_GIFT_TAG = 15;
    public static final int INDEX_GIFT_LABLE_STR = 16;
    public static final int INDEX_GIFT_UPORDOWN = 17;
    public static final int INDEX_GIFT_PAYTYPE = 18;
    public static final int INDEX_GIFT_TYPE = 19;
    public static final int INDEX_GIFT_NO = 20;
    public static final int INDEX_SVGA_PATH = 21;

    //钻石
    public static final String BIG_DIAMOND = "Diamond";
    public static final String BIG_DIAMOND2 = "diamond2";

    /**
     * Short JSON keys that fastjson maps onto these fields; the field names themselves are not
     * used as keys for the annotated fields.
     */
    @JSONField(name = "lg")
    private LanguageBean language;
    @JSONField(name = "id")
    private int gid;
    @JSONField(name = "n")
    private String name;
    @JSONField(name = "gp")
    private String pic;
    @JSONField(name = "pt")
    private int playType;
    @JSONField(name = "cb")
    private int price;
    @JSONField(name = "gr")
    private String res;
    @JSONField(name = "scv")
    private String value; //scv
    @JSONField(name = "sc")
    private int flag; //sc
    @JSONField(name = "gl")
    private String giftLableStr;
    @JSONField(name = "gsh")
    private int isUpOrDown; //0 表示正常 1表示下架
    @JSONField(name = "gpt")
    private int payType; //gpt 0: 金币, 1: 钻石
    @JSONField(name = "gt")
    private int giftType;
    @JSONField(name = "no")
    private int no;
    @JSONField(name = "gut")
    private int giftPermission; //gut
    /**
     * These fields have no short JSON key; they are filled from the database, from setters or, for
     * giftTagUrl, by getGiftTagUrl.
     */
    private int giftTag;
    private String animName;
    private String js_path;
    private String audio_path;
    private String svga_path;
    /**
     * Not stored in the table; getGiftTagUrl overwrites it whenever giftLableStr is non-empty.
     */
    private String giftTagUrl;
    private String pkGiftPic;


    public String getPkGiftPic() {
        return pkGiftPic;
    }

    public void setPkGiftPic(String pkGiftPic) {
        this.pkGiftPic = pkGiftPic;
    }

    /**
     * Parses giftLableStr again on every call. Its top-level "i" is the default URL, and "lg" →
     * <current language> → "i" overrides it. Example: {"i":"a.png","lg":{"ar":{"i":"b.png"}}}
     * gives "b.png" when the saved language is "ar" and "a.png" when it is "en". An empty or null
     * label returns "" and leaves the cached field alone.
     */
    public String getGiftTagUrl() {

        if (!TextUtils.isEmpty(giftLableStr)) {
            JSONObject jsonGiftObj = JSON.parseObject(giftLableStr);

            // Reset before parsing, so a label with no "i" at either level yields "" rather than a
            // URL left over from a previous value.
            giftTagUrl = "";

            if (jsonGiftObj != null && jsonGiftObj.containsKey("i")) {
                giftTagUrl = jsonGiftObj.getString("i");
            }

            if (jsonGiftObj != null && jsonGiftObj.containsKey("lg")) {
                JSONObject jsonObject = jsonGiftObj.getJSONObject("lg");
                // The language comes from the app's saved "language" preference and defaults to ""
                // when it is unset; in that case the lookup finds no entry unless the label has a
                // "" key.
                String language = MyApplication.appStatusPrefs.getString("language", "");
                if (jsonObject != null && jsonObject.containsKey(language)) {
                    JSONObject languageLabel = jsonObject.getJSONObject(language);
                    if (languageLabel != null && languageLabel.containsKey("i")) {
                        giftTagUrl = languageLabel.getString("i");
                    }
                }
            }

            return giftTagUrl;
        }
        return "";

    }

    public void setGiftTagUrl(String giftTagUrl) {
        this.giftTagUrl = giftTagUrl;
    }

    /**
     * Localized gift names keyed "ar" and "en", both in JSON and in the table's ar/en columns.
     */
    public static class LanguageBean implements Serializable {
        @JSONField(name = "ar")
        private String ar;
        @JSONField(name = "en")
        private String en;

        public String getAr() {
            return ar;
        }

        public void setAr(String ar) {
            this.ar = ar;
        }

        public String getEn() {
            return en;
        }

        public void setEn(String en) {
            this.en = en;
        }

    }

    public String getGiftLableStr() {
        return giftLableStr;
    }

    public int getGiftTag() {
        return giftTag;
    }

    public void setGiftTag(int giftTag) {
        this.giftTag = giftTag;
    }

    public void setGiftLableStr(String giftLableStr) {
        this.giftLableStr = giftLableStr;
    }

    public String getAnimName() {
        return animName;
    }

    public void setAnimName(String animName) {
        this.animName = animName;
    }

    public String getAudio_path() {
        return audio_path;
    }

    public void setAudio_path(String audio_path) {
        this.audio_path = audio_path;
    }

    public String getSvga_path() {
        return svga_path;
    }

    public void setSvga_path(String svga_path) {
        this.svga_path = svga_path;
    }

    public String getJs_path() {
        return js_path;
    }

    public void setJs_path(String js_path) {
        this.js_path = js_path;
    }

    public int getGiftPermission() {
        return giftPermission;
    }

    public void setGiftPermission(int giftPermission) {
        this.giftPermission = giftPermission;
    }

    /**
     * Builds the row written for this gift. Null strings are put as SQL NULL, except the language
     * names, which become "" when language is null. giftTagUrl, pkGiftPic and all public runtime
     * fields are not stored.
     */
    @Override
    protected ContentValues getValues() {
        ContentValues values = new ContentValues();
        values.put(COL_FLAG, flag);
        values.put(COL_GID, gid);
        values.put(COL_GIFT_PERMISSION, giftPermission);
        values.put(COL_LAN_EN, language == null ? "" : language.en);
        values.put(COL_LAN_AR, language == null ? "" : language.ar);
        values.put(COL_NAME, name);
        values.put(COL_PIC, pic);
        values.put(COL_PLAY_TYPE, playType);
        values.put(COL_PRICE, price);
        values.put(COL_RES, res);
        values.put(COL_VALUE, value);
        values.put(COL_JS_PATH, js_path);
        values.put(COL_AUDIO_PATH, audio_path);
        values.put(COL_ANIM_NAME, animName);
        values.put(COL_GIFT_TAG, giftTag);
        values.put(COL_GIFT_LABLE_STR, giftLableStr);
        values.put(COL_GIFT_TYPE, giftType);
        values.put(COL_IS_UPORDOWN, isUpOrDown);
        values.put(COL_IS_PAYTYPE, payType);
        values.put(COL_GIFT_NO, no);
        values.put(COL_SVGA_PATH, svga_path);
        return values;
    }

    /**
     * Base columns are read first, then each column by its INDEX_* position. A new LanguageBean is
     * always created, so language is never null after loading, even if the stored names were "".
     */
    @Override
    protected void setValues(Cursor cursor) {
        super.setValues(cursor);
        flag = cursor.getInt(INDEX_FLAG);
        gid = cursor.getInt(INDEX_GID);
        giftPermission = cursor.getInt(INDEX_GIFT_PERMISSION);
        language = new LanguageBean();
        language.en = cursor.getString(INDEX_LAN_EN);
        language.ar = cursor.getString(INDEX_LAN_AR);
        name = cursor.getString(INDEX_NAME);
        pic = cursor.getString(INDEX_PIC);
        playType = cursor.getInt(INDEX_PLAY_TYPE);
        price = cursor.getInt(INDEX_PRICE);
        res = cursor.getString(INDEX_RES);
        value = cursor.getString(INDEX_VALUE);
        js_path = cursor.getString(INDEX_JS_PATH);
        audio_path = cursor.getString(INDEX_AUDIO_PATH);
        animName = cursor.getString(INDEX_ANIM_NAME);
        giftTag = cursor.getInt(INDEX_GIFT_TAG);
        giftLableStr = cursor.getString(INDEX_GIFT_LABLE_STR);
        isUpOrDown = cursor.getInt(INDEX_GIFT_UPORDOWN);
        payType = cursor.getInt(INDEX_GIFT_PAYTYPE);
        giftType = cursor.getInt(INDEX_GIFT_TYPE);
        no = cursor.getInt(INDEX_GIFT_NO);
        svga_path = cursor.getString(INDEX_SVGA_PATH);
    }

    /**
     * Appends this model's columns, comma-prefixed, to the base definition string in the same
     * order as the INDEX_* constants. SQLite does not enforce the VARCHAR(10) length, so longer
     * names are still stored whole.
     */
    @Override
    protected String getColumns() {
        String columns = super.getColumns();
        StringBuffer sb = new StringBuffer();
        sb.append(columns);
        sb.append(",").append(COL_FLAG).append(" INTEGER");
        sb.append(",").append(COL_GID).append(" INTEGER");
        sb.append(",").append(COL_GIFT_PERMISSION).append(" INTEGER");
        sb.append(",").append(COL_LAN_EN).append(" VARCHAR(10)");
        sb.append(",").append(COL_LAN_AR).append(" VARCHAR(10)");
        sb.append(",").append(COL_NAME).append(" TEXT");
        sb.append(",").append(COL_PIC).append(" TEXT");
        sb.append(",").append(COL_PLAY_TYPE).append(" INTEGER");
        sb.append(",").append(COL_PRICE).append(" INTEGER");
        sb.append(",").append(COL_RES).append(" TEXT");
        sb.append(",").append(COL_VALUE).append(" TEXT");
        sb.append(",").append(COL_JS_PATH).append(" TEXT");
        sb.append(",").append(COL_AUDIO_PATH).append(" TEXT");
        sb.append(",").append(COL_ANIM_NAME).append(" TEXT");
        sb.append(",").append(COL_GIFT_TAG).append(" INTEGER");
        sb.append(",").append(COL_GIFT_LABLE_STR).append(" TEXT");
        sb.append(",").append(COL_IS_UPORDOWN).append(" INTEGER");
        sb.append(",").append(COL_IS_PAYTYPE).append(" INTEGER");
        sb.append(",").append(COL_GIFT_TYPE).append(" INTEGER");
        sb.append(",").append(COL_GIFT_NO).append(" INTEGER");
        sb.append(",").append(COL_SVGA_PATH).append(" TEXT");
        return sb.toString();
    }

    {
        // Instance initializer: sets the table name on every instance before any constructor body
        // runs, so querySingle and update always target "giftV3".
        table = "giftV3";
    }


    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getGid() {
        return gid;
    }

    public void setGid(int gid) {
        this.gid = gid;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public int getIsUpOrDown() {
        return isUpOrDown;
    }

    public void setIsUpOrDown(int isUpOrDown) {
        this.isUpOrDown = isUpOrDown;
    }

    public LanguageBean getLanguage() {
        return language;
    }

    public void setLanguage(LanguageBean language) {
        this.language = language;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public int getPlayType() {
        return playType;
    }

    public void setPlayType(int playType) {
        this.playType = playType;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getRes() {
        return res;
    }

    public void setRes(String res) {
        this.res = res;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getGiftType() {
        return giftType;
    }

    public void setGiftType(int giftType) {
        this.giftType = giftType;
    }

    public int getNo() {
        return no;
    }

    public void setNo(int no) {
        this.no = no;
    }

    public GiftV3 queryByGid(Context context, String gid) {
        // Looks up the row whose gid column equals the given string, bound as a query parameter,
        // and casts the base query's result to GiftV3.
        return (GiftV3) querySingle(context, COL_GID + "=?", new String[]{gid});
    }

    /**
     * 按 gid 更新数据库记录
     */
    public void update(Context cxt, int gid) {
        // Overwrites every row whose gid matches the argument with this object's full getValues.
        // That includes this object's own gid, so passing a gid other than getGid() moves that row
        // to this gift's id. The application context is used so the helper instance does not hold
        // onto an Activity.
        DatabaseHelper.getInstance(cxt.getApplicationContext()).updateLocked(table, getValues(), COL_GID + "=?", new String[]{String.valueOf
                (gid)});
    }

    /**
     * Per-send counters kept only in memory; copy does not transfer them, so a copy starts at
     * repeat 1 and onceNum 0.
     */
    public int repeat = 1;
    public int onceNum = 0;

    /**
     * Runtime display and sending state for one gift event; none of it is written by getValues or
     * copied by copy.
     */
    public List<IconListView.Icon> userIcons;
    public List<IconListView.Icon> webUserIcons;
    public int fansLevel;
    public int roomId;
    public String userId;
    public String senderId;
    public String toName;
    public int soundId;
    public long deadlineTime;
    public int stroeType;
    public boolean isPackageGift;
    public String eUrl;
    public String faceuSendId;
    public int headgearState;
    public int headgearOnlinState;
    public String sender;
    public boolean isEmpty;
    public int eId;
    public List<PricePackageBean> headPricePackages;
    public boolean isHeadgearData = false;
    public int eType;
    public int packageNum;


    /**
     * 是否需要加载资源
     */
    public boolean needLoadRes() {
        // True only for a non-empty res ending in ".zip", checked case-sensitively: "x.zip" gives
        // true, while "x.ZIP", "x.png", null and "" give false.
        if (TextUtils.isEmpty(res)) {
            return false;
        }
        return res.endsWith(".zip");
    }

    /**
     * 是否是HTML 礼物
     */
    public boolean isH5Gift() {
        // playType holds one value, so at most one of the H5, SVGA and audio checks is true for a
        // gift.
        return playType == PLAY_TYPE_HTML;
    }

    /**
     * 是否是Svga 礼物
     */
    public boolean isSvgaGift() {
        return playType == PLAY_TYPE_SVGA;
    }

    /**
     * 是否是音频礼物
     */
    public boolean isAudioGift() {
        return playType == PLAY_TYPE_AUDIO;
    }

    public boolean isPayForDiamond() {
        // A payType other than 0 or 1 makes both this and isPayForCoin false.
        return payType == PAY_TYPE_DIAMOND;
    }

    public boolean isPayForCoin() {
        return payType == PAY_TYPE_COIN;
    }

    /**
     * Returns null for a null source, otherwise a new gift with the stored gift fields. It does
     * not copy language, giftTag, giftTagUrl, pkGiftPic, base-class state or any public runtime
     * field. A copy saved through getValues therefore writes "" for the en and ar names.
     */
    public static GiftV3 copy(GiftV3 source) {
        if (source == null) {
            return null;
        }
        GiftV3 gift = new GiftV3();

        gift.setFlag(source.getFlag());
        gift.setGid(source.getGid());
        gift.setGiftPermission(source.getGiftPermission());
        gift.setName(source.getName());
        gift.setPic(source.getPic());
        gift.setRes(source.getRes());
        gift.setPayType(source.getPayType());
        gift.setPrice(source.getPrice());
        gift.setGiftType(source.getGiftType());
        gift.setNo(source.getNo());
        gift.setIsUpOrDown(source.getIsUpOrDown());
        gift.setPlayType(source.getPlayType());
        gift.setAnimName(source.getAnimName());
        gift.setJs_path(source.getJs_path());
        gift.setAudio_path(source.getAudio_path());
        gift.setValue(source.getValue());
        gift.setGiftLableStr(source.getGiftLableStr());
        gift.setSvga_path(source.getSvga_path());
        return gift;
    }

    /**
     * 是否上架显示
     */
    public boolean isShow() {
        // 0 means listed and shown; any other value, not just 1, hides the gift.
        return isUpOrDown == 0;
    }

    @Override
    public boolean equals(Object o) {
        // Equal only for the exact same class, equal base state and the same gid; name, price and
        // the runtime fields are ignored.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        GiftV3 giftV3 = (GiftV3) o;
        return gid == giftV3.gid;
    }

    @Override
    public int hashCode() {
        // Built from the same inputs as equals (base hash and gid), so equal gifts hash alike in
        // sets and maps.
        return Objects.hash(super.hashCode(), gid);
    }
}
