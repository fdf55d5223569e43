/*
 * Maps one barrage kind to a database row and back. getValues writes the fields under the KEY_
 * names, setValues reads them from a cursor by position, and getColumns gives their column
 * definitions after the base class's own. All three keep the same field order; if it drifts, reads
 * land in the wrong field.
 */
package com.sysadex.sevennujoom.android.models;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * A kind of barrage (danmaku) a user can send in a live room: its price, the vip level it needs,
 * and the colours and art it shows with. Loaded from the server and kept in the barrage table.
 */
public class Barrage extends BaseModel {

    /**
     * These are column names, used both as ContentValues keys and in the column list, so renaming
     * one here also changes the stored schema.
     */
    public static final String KEY_BI = "bi";
    public static final String KEY_VER = "ver";
    public static final String KEY_PRICE = "price";
    public static final String KEY_POWER_LEVEL = "power_level";
    public static final String KEY_PACKAGE_COLOR = "package_color";
    public static final String KEY_HEAD_COLOR = "head_color";
    public static final String KEY_BG_COLOR = "bg_color";
    public static final String KEY_COLOR = "color";
    public static final String KEY_EN_RESOURCE_URL = "en_resource_url";
    public static final String KEY_AR_RESOURCE_URL = "ar_resource_url";

    /** 弹幕id */
    public int bi;
    /** 弹幕版本 */
    public int ver;
    public int price;
    /** 可使用的最低vip等级 */
    public int powerLevel;
    /** 按钮渐变色, 逗号分隔 */
    public String packageColor;
    public String headColor;
    public String bgColor;
    public String color;
    public String enResourceUrl;
    public String arResourceUrl;

    public Barrage() {
        // Sets the inherited table name to barrage for every new instance.
        table = "barrage";
    }

    @Override
    protected ContentValues getValues() {
        // Only this class's ten columns are put; a null colour or url string is stored as SQL
        // NULL.
        ContentValues values = new ContentValues();
        values.put(KEY_BI, bi);
        values.put(KEY_VER, ver);
        values.put(KEY_PRICE, price);
        values.put(KEY_POWER_LEVEL, powerLevel);
        values.put(KEY_PACKAGE_COLOR, packageColor);
        values.put(KEY_HEAD_COLOR, headColor);
        values.put(KEY_BG_COLOR, bgColor);
        values.put(KEY_COLOR, color);
        values.put(KEY_EN_RESOURCE_URL, enResourceUrl);
        values.put(KEY_AR_RESOURCE_URL, arResourceUrl);
        return values;
    }

    @Override
    protected void setValues(Cursor cursor) {
        super.setValues(cursor);
        // Reads by position from 1, leaving position 0 to the base class's setValues, so the
        // cursor's columns must follow getColumns order: for example, index 4 is power_level and
        // index 10 is ar_resource_url.
        bi = cursor.getInt(1);
        ver = cursor.getInt(2);
        price = cursor.getInt(3);
        powerLevel = cursor.getInt(4);
        packageColor = cursor.getString(5);
        headColor = cursor.getString(6);
        bgColor = cursor.getString(7);
        color = cursor.getString(8);
        enResourceUrl = cursor.getString(9);
        arResourceUrl = cursor.getString(10);
    }

    @Override
    protected String getColumns() {
        // Appends to the base definition, giving for example ...,bi INTEGER,ver INTEGER,... and
        // ending in ar_resource_url TEXT; int fields map to INTEGER and strings to TEXT.
        return super.getColumns()
                + "," + KEY_BI + " INTEGER"
                + "," + KEY_VER + " INTEGER"
                + "," + KEY_PRICE + " INTEGER"
                + "," + KEY_POWER_LEVEL + " INTEGER"
                + "," + KEY_PACKAGE_COLOR + " TEXT"
                + "," + KEY_HEAD_COLOR + " TEXT"
                + "," + KEY_BG_COLOR + " TEXT"
                + "," + KEY_COLOR + " TEXT"
                + "," + KEY_EN_RESOURCE_URL + " TEXT"
                + "," + KEY_AR_RESOURCE_URL + " TEXT";
    }
}
