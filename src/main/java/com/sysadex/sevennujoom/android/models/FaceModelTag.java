/*
 * Describes one face category: its tag and server classification, the FaceModel items that JSON
 * places under "fs", and in-memory paging counters, all stored in a "faceModelTag" table through
 * the same BaseModel hooks as FaceModel. items, realPageCount and currentPage are left out of
 * getValues, so they are not persisted. Both updateLevelRedDot overloads run raw SQL on this
 * table: one clears the red-dot column for a tag, and the other sets it when a level change alters
 * how many faces in the faceModel table are unlocked. delObtainedFaceAndSort filters and orders a
 * category list against the face ids held by the current user.
 */
package com.sysadex.sevennujoom.android.models;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.alibaba.fastjson.annotation.JSONField;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.db.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class FaceModelTag extends BaseModel implements Cloneable {
    private static final long serialVersionUID = -5188240546616718254L;

    public static final int VALUE_TAG_SEND_SMALL = 0;
    public static final int VALUE_TAG_SEND_BIG = 1;

    /**
     * FaceModel.isCheckVip and isCheckUserLevel compare serverTag against these values.
     */
    public static final int TAG_SERVER_NORMAL = 0;
    public static final int TAG_SERVER_LEVEL = 1;
    public static final int TAG_SERVER_VIP = 2;

    /**
     * Also compared against serverTag: delObtainedFaceAndSort filters entries with this value by
     * ownership and shelf state, and passes every other entry through.
     */
    public static final int VALUE_TAG_FLOWER = 3;

    /**
     * 0小, 1大 ,2更大, 如果serverType=1,表示等级
     */
    private int tag;

    /**
     * 年度贵族： 表示年度贵族的ICON地址
     */
    @JSONField(name = "tu")
    private String tagIconUrl;
    /**
     * 如果serverType=1, 等级多少 年度贵族： 1表示基本年度贵族， 2表示超级年度贵族
     */
    @JSONField(name = "tt")
    private int serverTag;
    /** 0普通表情,1代表会员表情,2代表年度贵族表情 */
    @JSONField(name = "sf")
    private int serverType;

    /** 会员等级更新标志，0：不显示，1：显示小红点，2：更新完毕后清0 */
    public static final String COLUMN_NAME_FLAG = "flag";
    public static final String COLUMN_NAME_TAG = "tag";
    public static final String COLUMN_NAME_TAG_ICON_URL = "tagIconUrl";
    public static final String COLUMN_NAME_SHOW_RED_DOT = "showLevelRedDot";
    public static final String COLUMN_NAME_SERVER_TAG = "serverTag";
    public static final String COLUMN_NAME_SERVER_TYPE = "serverType";
    public static final String COLUMN_NAME_FACE_ID = "faceid";
    public static final String COLUMN_NAME_IS_ON_SHELF = "isOnShelf";

    /**
     * These positions must follow the append order in getColumns, where flag sits between
     * tagIconUrl and showLevelRedDot; the superclass's columns come before position 1.
     */
    public static final int INDEX_TAG = 1;
    public static final int INDEX_TAG_ICON_URL = 2;
    public static final int INDEX_FLAG = 3;
    public static final int INDEX_SHOW_RED_DOT = 4;
    public static final int INDEX_SHOW_SERVER_TAG = 5;
    public static final int INDEX_SHOW_SERVER_TYPE = 6;
    public static final int INDEX_SHOW_FACE_ID = 7;
    public static final int INDEX_SHOW_IS_ON_SHELF = 8;

    /**
     * 标志每个人更新到哪一级的会员等级，小红点红哪些地方会用到
     */
    private int flag;
    /**
     * The two updateLevelRedDot methods write only 0 or 1 to this column.
     */
    private int showLevelRedDot;

    /**
     * Filled from JSON only; getValues does not store it, so a category loaded from the table has
     * a null list.
     */
    @JSONField(name = "fs")
    private List<FaceModel> items;

    /**
     * Paging counters kept only in memory; they are neither columns nor JSON keys.
     */
    private int realPageCount;
    private int currentPage;

    /**
     * delObtainedFaceAndSort matches this id against the current user's faceList.
     */
    @JSONField(name = "ftid")
    private int faceid;

    /** 表情是否上架 0:不上架，1上架 */
    @JSONField(name = "isOnShelf")
    private int isOnShelf;

    public FaceModelTag() {
        table = "faceModelTag";
    }

    /**
     * Fields not passed in, such as flag, showLevelRedDot and isOnShelf, keep their default of 0.
     */
    public FaceModelTag(int tag, String tagIconUrl, int serverTag, int serverType){
        super();
        table = "faceModelTag";
        this.tag = tag;
        this.tagIconUrl = tagIconUrl;
        this.serverTag = serverTag;
        this.serverType = serverType;
    }

    @Override
    protected ContentValues getValues() {
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_TAG, tag);
        values.put(COLUMN_NAME_TAG_ICON_URL, tagIconUrl);
        values.put(COLUMN_NAME_FLAG, flag);
        values.put(COLUMN_NAME_SHOW_RED_DOT, showLevelRedDot);
        values.put(COLUMN_NAME_SERVER_TAG, serverTag);
        values.put(COLUMN_NAME_SERVER_TYPE, serverType);
        values.put(COLUMN_NAME_FACE_ID, faceid);
        values.put(COLUMN_NAME_IS_ON_SHELF, isOnShelf);
        return values;
    }

    @Override
    protected String getColumns() {
        String supCol = super.getColumns();
        StringBuffer curCol = new StringBuffer();
        curCol.append(supCol);
        curCol.append("," + COLUMN_NAME_TAG + " INTEGER");
        curCol.append("," + COLUMN_NAME_TAG_ICON_URL + " TEXT");
        curCol.append("," + COLUMN_NAME_FLAG + " INTEGER");
        curCol.append("," + COLUMN_NAME_SHOW_RED_DOT + " INTEGER");
        curCol.append("," + COLUMN_NAME_SERVER_TAG + " INTEGER");
        curCol.append("," + COLUMN_NAME_SERVER_TYPE + " INTEGER");
        curCol.append("," + COLUMN_NAME_FACE_ID + " INTEGER");
        curCol.append("," + COLUMN_NAME_IS_ON_SHELF + " INTEGER");

        return curCol.toString();
    }

    @Override
    protected void setValues(Cursor cursor) {
        super.setValues(cursor);
        tag = cursor.getInt(INDEX_TAG);
        tagIconUrl = cursor.getString(INDEX_TAG_ICON_URL);
        flag = cursor.getInt(INDEX_FLAG);
        showLevelRedDot = cursor.getInt(INDEX_SHOW_RED_DOT);
        serverTag = cursor.getInt(INDEX_SHOW_SERVER_TAG);
        serverType = cursor.getInt(INDEX_SHOW_SERVER_TYPE);
        faceid = cursor.getInt(INDEX_SHOW_FACE_ID);
        isOnShelf = cursor.getInt(INDEX_SHOW_IS_ON_SHELF);
    }

    /**
     * 清除显示“会员等级”icon小红点
     */
    public void updateLevelRedDot(Context context, int tag) {
        // The tag is written into the SQL text as an integer, and the statement clears the dot on
        // every row with that tag.
        String sql = "update " + table + " set " + COLUMN_NAME_SHOW_RED_DOT + "=0 where " + "tag=" + tag;
        DatabaseHelper.getInstance(context).getReadableDatabase().execSQL(sql);
    }

    /**
     * 计算升级前后能新解锁的表情数量是否一样，是否需要出小红点
     * @param context
     * @param levelOld
     *            更新前的等级
     * @param levelNew
     *            更新后的等级
     * @param categoryTag
     *            表情分类tag
     */
    public void updateLevelRedDot(Context context, int levelOld, int levelNew, int categoryTag) {
        // The dot is set only when the two counts below differ; for example, with faces of val 1,
        // 3 and 5, levels 2 and 4 give counts 1 and 2, so the dot is set, while levels 3 and 4
        // both give 2.
        String sql = "update " + table + " set " + COLUMN_NAME_SHOW_RED_DOT + "=1 where " + "tag=" + categoryTag + " and ";
        // A throwaway FaceModel is built only to read its table name, and its constructor also
        // builds a FaceModelTag.
        sql += "(select count(_id) from " + new FaceModel().table + " where " + "val<=" + levelOld + " and tag="
                + categoryTag + ")";
        sql += "<>" + "(select count(_id) from " + new FaceModel().table + " where " + "val<=" + levelNew + " and tag="
                + categoryTag + ")";
        // When the counts are equal no row is changed, so an existing 1 is not reset to 0 here.
        DatabaseHelper.getInstance(context).getReadableDatabase().execSQL(sql);
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public int getServerTag() {
        return serverTag;
    }

    public void setServerTag(int serverTag) {
        this.serverTag = serverTag;
    }

    public int getServerType() {
        return serverType;
    }

    public void setServerType(int serverType) {
        this.serverType = serverType;
    }

    public String getTagIconUrl() {
        return tagIconUrl;
    }

    public void setTagIconUrl(String icongUrl) {
        this.tagIconUrl = icongUrl;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getShowLevelRedDot() {
        return showLevelRedDot;
    }

    public void setShowLevelRedDot(int show) {
        this.showLevelRedDot = show;
    }

    public List<FaceModel> getItems() {
        return items;
    }

    public void setItems(List<FaceModel> items) {
        this.items = items;
    }

    /**
     * 用于表情分页
     */
    public int getRealPageCount() {
        return realPageCount;
    }

    /**
     * 用于表情分页
     */
    public void setRealPageCount(int realPageCount) {
        this.realPageCount = realPageCount;
    }

    /**
     * 用于表情分页
     */
    public int getCurrentPage() {
        return currentPage;
    }

    /**
     * 用于表情分页
     */
    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public int getFaceid() {
        return faceid;
    }

    public void setFaceid(int faceid) {
        this.faceid = faceid;
    }

    public int getIsOnShelf() {
        return isOnShelf;
    }

    public void setIsOnShelf(int isOnShelf) {
        this.isOnShelf = isOnShelf;
    }

    @Override
    public FaceModelTag clone() {
        FaceModelTag copy = null;
        try {
            copy = (FaceModelTag) super.clone();

        } catch (CloneNotSupportedException e) {
            // The exception is only printed, so in that case the method returns null and callers
            // must check for it.
            e.printStackTrace();

        }
        return copy;
    }

    /**
     * 删除一些不合适的表情
     * @param source
     * @return
     */
    public static List<FaceModelTag> delObtainedFaceAndSort(List<FaceModelTag> source) {

        if (source == null) {
            // A null input gives null rather than an empty list.
            return null;
        }

        List<FaceModelTag> faceList = new ArrayList<FaceModelTag>();

        List<FaceModelTag> obtainedList = new ArrayList<FaceModelTag>();
        List<FaceModelTag> shelvesList = new ArrayList<FaceModelTag>();
        List<Integer> currentUserFaceList = new ArrayList<Integer>();

        // With no current user or a null faceList, the list stays empty and every flower entry
        // counts as not obtained.
        if (MyApplication.getCurrentUser() != null) {
            if (MyApplication.getCurrentUser().faceList != null) {
                currentUserFaceList = MyApplication.getCurrentUser().faceList;
            }
        }

        for (int i = 0; i < source.size(); i++) {

            FaceModelTag faceTag = source.get(i);

            if (faceTag.getServerTag() == FaceModelTag.VALUE_TAG_FLOWER) {

                boolean isObtained = false;

                for (Integer ownedFaceId : currentUserFaceList) {
                    // Each Integer is unboxed for this comparison, so a null entry in faceList
                    // throws NullPointerException; the loop does not stop at the first match, so
                    // duplicate ids change nothing.
                    if (ownedFaceId == faceTag.faceid) {
                        isObtained = true;
                    }
                }

                // Flower entries the user owns are kept whatever their shelf state; unowned ones
                // are kept only when isOnShelf is 1 and are otherwise dropped.
                if (isObtained) {
                    obtainedList.add(faceTag);
                } else {
                    // 未解锁
                    if (faceTag.getIsOnShelf() == 1) {
                        shelvesList.add(faceTag);
                    }
                }
            } else {
                faceList.add(faceTag);
            }
        }

        // 已解锁放在未解锁花环前面
        faceList.addAll(obtainedList);
        // Non-flower entries come first in their input order, then owned flower entries, then
        // unowned on-shelf ones; input [flower A owned, normal B, flower C on shelf] gives [B, A,
        // C].
        faceList.addAll(shelvesList);

        // A new list is returned and source is not modified.
        return faceList;
    }

}
