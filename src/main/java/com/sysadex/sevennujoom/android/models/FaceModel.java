/*
 * Describes one face item, read from JSON through fastjson's one-letter keys and stored as a row
 * of the "faceModel" SQLite table through the BaseModel hooks. getColumns builds the schema,
 * getValues turns the fields into a row, and setValues reads a cursor row back by fixed position,
 * so the three must agree on column order. The category tag is not a field of its own: it lives in
 * an embedded FaceModelTag and is copied to and from the "tag" column. The remaining helpers pick
 * a display icon, classify the send level, and mark or detect a delete entry.
 */
package com.sysadex.sevennujoom.android.models;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * 表情
 *
 */
public class FaceModel extends BaseModel {

    private static final long serialVersionUID = -5188240546616718254L;

    public static final int SHOW_TYPE_NORMAL = 0;

    public static final int SHOW_TYPE_BIG = 1;

    /**
     * The TAG_SEND_ values match the faceSendFlag codes 0, 1 and 2, and only TAG_SEND_NORMAL is
     * tested in this class, by isNromal.
     */
    public static final int TAG_SEND_NORMAL = 0;

    public static final int TAG_SEND_VIP = 1;

    public static final int TAG_SEND_SVIP = 2;

    /**
     * The trailing space is part of the marker: isDelete needs an exact match, so "DEL" without
     * the space does not count.
     */
    public static final String DEL = "DEL ";

    public static final int FACE_TAG_NORMAL = 0;

    /**
     * 大表情内容
     */
    @JSONField(name = "c")
    private String          code;
    /**
     * icon url
     */
    @JSONField(name = "u")
    private String          iconUrl;
    /**
     * 表情标题
     */
    @JSONField(name = "t")
    private String          title;
    /**
     * 表情所需等级，vip或者会员价值
     */
    @JSONField(name = "v")
    private int             val;
    /**
     * 最新动态icon
     */
    @JSONField(name = "p")
    private String          pic;

    public static final String COLUMN_NAME_CODE = "code";
    private static final String COLUMN_NAME_ICON_URL = "iconUrl";
    private static final String COLUMN_NAME_TITLE = "title";
    private static final String COLUMN_NAME_VAL = "val";
    private static final String COLUMN_NAME_PIC = "pic";
    /**
     * The "tag" column holds the embedded FaceModelTag's tag rather than a field of this class.
     */
    public static final String COLUMN_NAME_TAG = "tag";
    public static final String COLUMN_NAME_SEND_FLAG = "sendFlag";

    /**
     * setValues reads by position, so these numbers must follow the order in which getColumns
     * appends its columns; moving a column in one place but not the other makes each field read
     * its neighbour's value.
     */
    private static final int INDEX_CODE = 1;
    private static final int INDEX_ICON_URL = 2;
    private static final int INDEX_TITLE = 3;
    private static final int INDEX_VAL = 4;
    private static final int INDEX_PIC = 5;
    private static final int INDEX_TAG = 6;
    private static final int INDEX_SEND_FLAG = 7;

    /**
     * The constructor always creates this, so getValues, setValues and the is-checks can call it
     * directly; passing null to setFaceModelTag would make them throw NullPointerException.
     */
    private FaceModelTag faceModelTag;

    public FaceModel() {
        // FaceModelTag.updateLevelRedDot also reads this name through new FaceModel().table.
        table = "faceModel";
        faceModelTag = new FaceModelTag();
    }

    @Override
    protected ContentValues getValues() {
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_CODE, code);
        values.put(COLUMN_NAME_ICON_URL, iconUrl);
        values.put(COLUMN_NAME_TITLE, title);
        values.put(COLUMN_NAME_VAL, val);
        values.put(COLUMN_NAME_PIC, pic);
        // Only the tag number of the embedded object is written here; its serverTag is not, so
        // after a load into an instance from the no-argument constructor, isCheckVip and
        // isCheckUserLevel see serverTag 0.
        values.put(COLUMN_NAME_TAG, faceModelTag.getTag());
        values.put(COLUMN_NAME_SEND_FLAG, faceSendFlag);

        return values;
    }

    @Override
    protected String getColumns() {
        String supCol = super.getColumns();
        StringBuffer curCol = new StringBuffer();
        curCol.append(supCol);
        curCol.append("," + COLUMN_NAME_CODE + " TEXT");
        curCol.append("," + COLUMN_NAME_ICON_URL + " TEXT");
        curCol.append("," + COLUMN_NAME_TITLE + " TEXT");
        curCol.append("," + COLUMN_NAME_VAL + " INTEGER");
        curCol.append("," + COLUMN_NAME_PIC + " TEXT");
        curCol.append("," + COLUMN_NAME_TAG + " INTEGER");
        curCol.append("," + COLUMN_NAME_SEND_FLAG + " INTEGER");

        return curCol.toString();
    }

    @Override
    protected void setValues(Cursor cursor) {
        // The superclass reads its own columns first; the positions below start after them.
        super.setValues(cursor);
        code = cursor.getString(INDEX_CODE);
        iconUrl = cursor.getString(INDEX_ICON_URL);
        title = cursor.getString(INDEX_TITLE);
        val = cursor.getInt(INDEX_VAL);
        pic = cursor.getString(INDEX_PIC);

        // This writes into the existing FaceModelTag object, so one that was passed in through
        // setFaceModelTag and is shared elsewhere is changed too.
        faceModelTag.setTag(cursor.getInt(INDEX_TAG));
        faceSendFlag = cursor.getInt(INDEX_SEND_FLAG);
    }

    public List<FaceModel> queryByTag(Context context, int tag) {
        // The tag goes in as a bound argument, so tag 2 becomes the selection "tag=?" with
        // argument "2".
        String sql = COLUMN_NAME_TAG + "=?";
        String[] args = { tag + "" };
        return query(context, sql, args, null);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getVal() {
        return val;
    }

    public void setVal(int val) {
        this.val = val;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public FaceModelTag getFaceModelTag() {
        return faceModelTag;
    }

    public void setFaceModelTag(FaceModelTag faceModelTag) {
        this.faceModelTag = faceModelTag;
    }

    public String getCanUseIcon() {
        // TextUtils.isEmpty treats both null and "" as empty, so pic "" with iconUrl "a.png"
        // returns "a.png", and both empty returns "" rather than null.
        if (!TextUtils.isEmpty(pic)) {
            return pic;
        } else if (!TextUtils.isEmpty(iconUrl)) {
            return iconUrl;
        } else {
            return "";
        }
    }

    /** 表情发送标志，0普通，1贵族，2超贵 */
    @JSONField(name = "f")
    private int faceSendFlag;

    public int getFaceSendFlag() {
        return faceSendFlag;
    }

    public void setFaceSendFlag(int faceSendFlag) {
        this.faceSendFlag = faceSendFlag;
    }

    /** 是否为vip面板 */
    public boolean isVipPanelFaceModel() {
        // Only the local category tag is checked here, not the server type or the send flag.
        return faceModelTag.getTag() == 2;
    }

    /** 是否普通 表情 */
    public boolean isNromal() {
        return faceSendFlag == TAG_SEND_NORMAL;
    }

    /** 表情是sv贵族 */
    public boolean isCheckVip() {
        // serverTag is compared against the TAG_SERVER_ constants here and in isCheckUserLevel.
        return faceModelTag.getServerTag() == FaceModelTag.TAG_SERVER_VIP;
    }

    /** 表情是会员等级 */
    public boolean isCheckUserLevel() {
        return faceModelTag.getServerTag() == FaceModelTag.TAG_SERVER_LEVEL;
    }

    /** 是否删除 */
    public static boolean isDelete(String faceCode) {
        // Static and null-tolerant: a null code returns false because the call is made on the
        // constant.
        return DEL.equals(faceCode);
    }

    public void setDelete() {
        code = DEL;
    }

    public String getStaticPic() {

        // Unlike getCanUseIcon, this never falls back to pic and can return null.
        return iconUrl;
    }
}
