/*
 * Describes one row of the local headgear table: the shop id, the name, and the paths and
 * downloaded file names of the still and animated pictures. It extends BaseModel, whose table
 * field the constructor sets. getColumns gives the schema, getValues maps the fields to a row for
 * writing, and setValues reads them back by fixed cursor index. queryByHeadgearId finds a row by
 * its shop id.
 */
package com.sysadex.sevennujoom.shop.bean;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.sysadex.sevennujoom.android.models.BaseModel;

/**
 * 头饰表: the headgears of the shop, kept so their pictures can be found and loaded offline.
 */
public class Headgear extends BaseModel {

    /**
     * These names are shared by getValues, getColumns and the query in queryByHeadgearId, so
     * renaming one changes the stored schema.
     */
    static final String COLUMN_HEADGEAR_ID = "headgearId";
    static final String COLUMN_NAME = "name";
    static final String COLUMN_PIC = "pic";
    static final String COLUMN_PIC_NAME = "picName";
    static final String COLUMN_GIF_PIC = "gifPic";
    static final String COLUMN_GIF_PIC_NAME = "gifPicName";

    /** Column places follow getColumns: _id 0, then these from 1. */
    static final int INDEX_HEADGEAR_ID = 1;
    /**
     * Each index must match the column's position in getColumns; a column inserted in between
     * shifts every later index, and setValues would then read the wrong column.
     */
    static final int INDEX_NAME = 2;
    static final int INDEX_PIC = 3;
    static final int INDEX_PIC_NAME = 4;
    static final int INDEX_GIF_PIC = 5;
    static final int INDEX_GIF_PIC_NAME = 6;

    /** The shop's id of the headgear; the row's own id is the table key. */
    private int headgearId;
    private String name;
    /** Still picture path. */
    private String pic;
    /** File name of the still picture once downloaded. */
    private String picName;
    /** Animated picture path (gif or svga). */
    private String gifPic;
    private String gifPicName;

    public Headgear() {
        // Every instance points at the headgear table, including one made only to run a query.
        table = "headgear";
    }

    public int getHeadgearId() {
        return headgearId;
    }

    public void setHeadgearId(int headgearId) {
        this.headgearId = headgearId;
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

    public String getPicName() {
        return picName;
    }

    public void setPicName(String picName) {
        this.picName = picName;
    }

    public String getGifPic() {
        return gifPic;
    }

    public void setGifPic(String gifPic) {
        this.gifPic = gifPic;
    }

    public String getGifPicName() {
        return gifPicName;
    }

    public void setGifPicName(String gifPicName) {
        this.gifPicName = gifPicName;
    }

    /**
     * The stored headgear with this shop id, or null.
     */
    public Headgear queryByHeadgearId(Context context, String headgearId) {
        // The id is bound to the placeholder as a selection argument rather than pasted into the
        // SQL text.
        return querySingle(context, COLUMN_HEADGEAR_ID + "=?", new String[]{headgearId});
    }

    @Override
    protected ContentValues getValues() {
        ContentValues values = new ContentValues();
        values.put(COLUMN_HEADGEAR_ID, headgearId);
        values.put(COLUMN_NAME, name);
        values.put(COLUMN_PIC, pic);
        values.put(COLUMN_PIC_NAME, picName);
        values.put(COLUMN_GIF_PIC, gifPic);
        values.put(COLUMN_GIF_PIC_NAME, gifPicName);
        return values;
    }

    @Override
    protected void setValues(Cursor cursor) {
        // The base class first reads its own columns, _id at 0, and the indexes used here start
        // after them.
        super.setValues(cursor);
        headgearId = cursor.getInt(INDEX_HEADGEAR_ID);
        name = cursor.getString(INDEX_NAME);
        pic = cursor.getString(INDEX_PIC);
        picName = cursor.getString(INDEX_PIC_NAME);
        gifPic = cursor.getString(INDEX_GIF_PIC);
        gifPicName = cursor.getString(INDEX_GIF_PIC_NAME);
    }

    @Override
    protected String getColumns() {
        // The columns are appended after the base class's columns, joined with the base class's
        // symbol; this order is what the INDEX_ values rely on.
        return super.getColumns()
                + symbol + COLUMN_HEADGEAR_ID + " INTEGER"
                + symbol + COLUMN_NAME + " VARCHAR(256)"
                + symbol + COLUMN_PIC + " VARCHAR(256)"
                + symbol + COLUMN_PIC_NAME + " VARCHAR(256)"
                + symbol + COLUMN_GIF_PIC + " VARCHAR(256)"
                + symbol + COLUMN_GIF_PIC_NAME + " VARCHAR(256)";
    }
}
