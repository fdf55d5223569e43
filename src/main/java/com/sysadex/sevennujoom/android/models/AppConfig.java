/*
 * Holds the app's configuration row in the app_config table and converts it to and from SQLite
 * through the BaseModel hooks. getColumns declares text columns after the inherited _id key and
 * getValues writes the fields into that set. setValues reads the columns back by fixed cursor
 * positions that follow the same declaration order. Three fields are JSON objects keyed by
 * language code: they are stored as JSON text, parsed back on read, and looked up by the
 * per-language getters. The chat address list is one comma-separated string that is split when
 * asked for.
 */
package com.sysadex.sevennujoom.android.models;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.sysadex.sevennujoom.android.util.DensityUtil;

/**
 * 系统配置
 */
public class AppConfig extends BaseModel {
    
    /** 序列号 */
    private static final long serialVersionUID = 1L;
    
    private String            topBar;
    
    /**
     * Maps a language code to chat placeholder text. It starts empty and is replaced by parsed
     * JSON in setValues only when the stored text passes DensityUtil.isStringValid.
     */
    private JSONObject             chatPlaceHolder;
    
    private String            flower;
    
    private String            sideBar;
    
    private String            exp_icon;
    
    private String            pendant;
    
    private JSONObject             loginPlaceHolder;
    
    /** 聊天地址，多个以逗号分隔 */
    private String            chatAddress;
    
    private JSONObject             roomTxtPlaceHolder;
    
    /**
     * Not in getColumns or getValues, so it is never written to or read from the table and only
     * lives on this instance.
     */
    private int newstarId;
    
    /** topBar字段 */
    public static final String COLUMN_NAME_TOP_BAR             = "top_bar";
    
    /** chatPlaceHolder字段 */
    public static final String COLUMN_NAME_CHAT_PLACEHOLDER    = "chat_placeholder";
    
    /** flower字段 */
    public static final String COLUMN_NAME_FLOWER              = "flower";
    
    /** sideBar字段 */
    public static final String COLUMN_NAME_SIDE_BAR            = "side_bar";
    
    /** exp_icon字段 */
    public static final String COLUMN_NAME_EXP_ICON            = "exp_icon";
    
    /** pendant字段 */
    public static final String COLUMN_NAME_PENDANT             = "pendant";
    
    /** loginPlaceHolder字段 */
    public static final String COLUMN_NAME_LOGIN_PLACEHOLDER   = "login_placeholder";
    
    /** chatAddress字段 */
    public static final String COLUMN_NAME_CHAT_ADDRESS        = "chat_address";
    
    /** roomTxtPlaceHolder字段 */
    public static final String COLUMN_NAME_ROOMTEXTHOLDER      = "roomtext_placeholder";
    
    /** topBar字段在cursor中的位置 */
    private static final int   COLUMN_INDEX_TOP_BAR            = 1;
    
    /** chatPlaceHolder字段在cursor中的位置 */
    private static final int   COLUMN_INDEX_CHAT_PLACEHOLDER   = 2;
    
    /** flower字段在cursor中的位置 */
    private static final int   COLUMN_INDEX_FLOWER             = 3;
    
    /** sideBar字段在cursor中的位置 */
    private static final int   COLUMN_INDEX_SIDE_BAR           = 4;
    
    /** exp_icon字段在cursor中的位置 */
    private static final int   COLUMN_INDEX_EXP_ICON           = 5;
    
    /** pendant字段在cursor中的位置 */
    private static final int   COLUMN_INDEX_PENDANT            = 6;
    
    /** loginPlaceHolder字段在cursor中的位置 */
    private static final int   COLUMN_INDEX_LOGIN_PLACEHOLDER  = 7;
    
    /** chatAddress字段在cursor中的位置 */
    private static final int   COLUMN_INDEX_CHAT_ADDRESS       = 8;
    
    /** roomTxtPlaceHolder字段在cursor中的位置 */
    private static final int   COLUMN_INDEX_ROOMTEXTHOLDER     = 9;
    
    /**
     * Sets the table name that BaseModel's create, insert and query methods use. It also gives the
     * three JSON maps empty defaults, so the language getters and getValues work on a fresh
     * instance before anything is set or loaded.
     */
    public AppConfig() {
        table = "app_config";
        chatPlaceHolder = new JSONObject();
        loginPlaceHolder = new JSONObject();
        roomTxtPlaceHolder = new JSONObject();
    }
    
    @Override
    protected ContentValues getValues() {
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_TOP_BAR, topBar);
        // JSON maps are stored as their JSON text, so an empty map is stored as {}.
        values.put(COLUMN_NAME_CHAT_PLACEHOLDER, chatPlaceHolder.toJSONString());
        values.put(COLUMN_NAME_FLOWER, flower);
        values.put(COLUMN_NAME_SIDE_BAR, sideBar);
        values.put(COLUMN_NAME_EXP_ICON, exp_icon);
        values.put(COLUMN_NAME_PENDANT, pendant);
        values.put(COLUMN_NAME_LOGIN_PLACEHOLDER, loginPlaceHolder.toJSONString());
        values.put(COLUMN_NAME_CHAT_ADDRESS, chatAddress);
        values.put(COLUMN_NAME_ROOMTEXTHOLDER, roomTxtPlaceHolder.toJSONString());
        return values;
    }
    
    @Override
    protected String getColumns() {
        // Starts from the inherited _id column, so the nine columns below land at cursor positions
        // 1 to 9, the order the COLUMN_INDEX constants assume. Inserting or reordering a line here
        // needs matching changes to those constants.
        String columns = super.getColumns();
        columns += "," + COLUMN_NAME_TOP_BAR + " VARCHAR(256)";
        columns += "," + COLUMN_NAME_CHAT_PLACEHOLDER + " VARCHAR(1024)";
        columns += "," + COLUMN_NAME_FLOWER + " VARCHAR(256)";
        columns += "," + COLUMN_NAME_SIDE_BAR + " VARCHAR(256)";
        columns += "," + COLUMN_NAME_EXP_ICON + " VARCHAR(256)";
        columns += "," + COLUMN_NAME_PENDANT + " VARCHAR(256)";
        columns += "," + COLUMN_NAME_LOGIN_PLACEHOLDER + " VARCHAR(256)";
        columns += "," + COLUMN_NAME_CHAT_ADDRESS + " VARCHAR(256)";
        columns += "," + COLUMN_NAME_ROOMTEXTHOLDER + " VARCHAR(256)";
        return columns;
    }
    
    @Override
    protected void setValues(Cursor cursor) {
        // Reads _id from position 0 first. Every other column is read by the fixed positions
        // declared above, not by column name.
        super.setValues(cursor);
        topBar = cursor.getString(COLUMN_INDEX_TOP_BAR);
        String placeHolder = cursor.getString(COLUMN_INDEX_CHAT_PLACEHOLDER);
        flower = cursor.getString(COLUMN_INDEX_FLOWER);
        sideBar = cursor.getString(COLUMN_INDEX_SIDE_BAR);
        exp_icon = cursor.getString(COLUMN_INDEX_EXP_ICON);
        pendant = cursor.getString(COLUMN_INDEX_PENDANT);
        String roomText = cursor.getString(COLUMN_INDEX_ROOMTEXTHOLDER);
        String loginHolder = cursor.getString(COLUMN_INDEX_LOGIN_PLACEHOLDER);
        // When the stored text does not pass DensityUtil.isStringValid, the field keeps the object
        // it already holds. For instances built by BaseModel's queries, that is the empty map from
        // the constructor.
        if (DensityUtil.isStringValid(placeHolder)) {
            chatPlaceHolder = JSONObject.parseObject(placeHolder);
        }
        
        if (DensityUtil.isStringValid(roomText)) {
            roomTxtPlaceHolder = JSONObject.parseObject(roomText);
        }
        
        if (DensityUtil.isStringValid(loginHolder)) {
            loginPlaceHolder = JSONObject.parseObject(loginHolder);
        }
        chatAddress = cursor.getString(COLUMN_INDEX_CHAT_ADDRESS);
        
    }
    
    public String getTopBar() {
        return topBar;
    }
    
    public void setTopBar(String topBar) {
        this.topBar = topBar;
    }
    
    public String getFlower() {
        return flower;
    }
    
    public void setFlower(String flower) {
        this.flower = flower;
    }
    
    public String getSideBar() {
        return sideBar;
    }
    
    public void setSideBar(String sideBar) {
        this.sideBar = sideBar;
    }
    
    /**
     * Looks the code up in the parsed map, so a language with no entry yields null.
     */
    public String getChatPlaceHolder(String language) {
        return chatPlaceHolder.getString(language);
    }
    
    public void setChatPlaceHolder(JSONObject chatPlaceHolder) {
        this.chatPlaceHolder = chatPlaceHolder;
    }
    
    public String getLoginPlaceHolder(String language) {
        return loginPlaceHolder.getString(language);
    }
    
    public void setLoginPlaceHolder(JSONObject loginPlaceHolder) {
        this.loginPlaceHolder = loginPlaceHolder;
    }
    
    public void setExp_icon(String exp_icon) {
        this.exp_icon = exp_icon;
    }
    
    public void setPendant(String pendant) {
        this.pendant = pendant;
    }
    
    public String getChatAddress() {
        return chatAddress;
    }
    
    public void setChatAddress(String chatAddress) {
        this.chatAddress = chatAddress;
    }
    
    /**
     * Splits the address list on commas, so "a,b" gives ["a", "b"]. A null or empty string gives
     * null rather than an empty array, so callers must check. String.split drops trailing empty
     * entries, so "a,b," also gives two addresses.
     */
    public String[] getChatAddrs() {
        return TextUtils.isEmpty(chatAddress) ? null : chatAddress.split(",");
    }
    
    /**
     * Same lookup as the chat placeholder, against the room-text map. A missing language code
     * gives null.
     */
    public String getRoomTxtPlaceHolder(String language) {
        return roomTxtPlaceHolder.getString(language);
    }
    
    public void setRoomTxtPlaceHolder(JSONObject room_txt_placeholder) {
        this.roomTxtPlaceHolder = room_txt_placeholder;
    }
    
    public int getNewstarId() {
        return newstarId;
    }
    
    public void setNewstarId(int newstarId) {
        this.newstarId = newstarId;
    }
    
}
