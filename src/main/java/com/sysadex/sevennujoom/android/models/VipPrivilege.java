/*
 * Represents one VIP privilege entry that is filled from JSON with short field names and stored as
 * a row in the "privilege" table through the base model's column, value and cursor hooks.
 * getColumns declares the columns and getValues writes the same set, while setValues reads them
 * back by fixed position, so the three must stay in step. Name and description can be overridden
 * per language. languageData holds a JSON object keyed by the app's help language code, and the
 * getters fall back to the plain fields when no override exists.
 */
package com.sysadex.sevennujoom.android.models;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.util.DensityUtil;

public class VipPrivilege extends BaseModel{

    private static final long serialVersionUID = -5188240546616718254L;
    
    /**
     * Incoming JSON uses the short keys n, d, p and lg for these four fields, and the same n and d
     * keys are used inside each language entry of languageData.
     */
    @JSONField(name = "n")
    private String            name;
    
    @JSONField(name = "d")
    private String            desc;
    
    @JSONField(name = "p")
    private String            andoridPic;
    
    @JSONField(name = "lg")
    private String            languageData;
    
    /**
     * Stored as an INTEGER column alongside isSvip, with no JSON key mapping declared in this
     * class.
     */
    private int               isVip;
    
    public static final String COLUMN_NAME_LANGUAGE_DATA = "languageData";
    
    private static final String COLUMN_NAME_NAME          = "name";
    private static final String COLUMN_NAME_DESCRIPTION   = "desc";
    public static final String  COLUMN_NAME_ISVIP         = "isVip";
    public static final String  COLUMN_NAME_ISSVIP        = "isSvip";
    
    /**
     * Neither getValues nor setValues touches this field, so it does not survive a round trip
     * through the table.
     */
    public int                  vipType;
    
    private static final String COLUMN_NAME_PIC           = "androidPic";
    
    /**
     * Positions 1 to 6 must match the order in which getColumns appends name, desc, androidPic,
     * isVip, isSvip and languageData, so inserting or reordering a column means renumbering these.
     */
    private static final int    INDEX_NAME                = 1;
    private static final int    INDEX_DESCRIPTION         = 2;
    private static final int    INDEX_PIC                 = 3;
    private static final int    INDEX_ISVIP               = 4;
    private static final int    INDEX_ISSVIP              = 5;                                                                   
    private static final int    INDEX_LANGUAGE_DATA       = 6; 
    
    private int                isSvip;
    
    JSONObject json;
    
    public String getAndoridPic() {
        return andoridPic;
    }
    
    public void setAndoridPic(String andoridPic) {
        this.andoridPic = andoridPic;
    }
    
    /**
     * Parses languageData and returns the n value of the entry for the current
     * R.string.help_language value. For example, with languageData {"en":{"n":"Gold badge"}} and
     * language en this returns Gold badge. When parsing yields no object, the language entry is
     * absent or it has no n key, the result falls back to name. The JSON is parsed again on every
     * call.
     */
    public String getName(Context context) {
        String language = context.getResources().getString(R.string.help_language);
        JSONObject languages = JSONObject.parseObject(this.languageData);
        if (languages!=null && languages.containsKey(language)) {
            JSONObject langjson = languages.getJSONObject(language);
            if (langjson.containsKey("n")) {
                return langjson.getString("n");
            }
        }
        return name;
    }
    
    public void setName(String name) {
        this.name = name;
    }
    
    /**
     * Same lookup as getName but with the d key, falling back to desc.
     */
    public String getDesc(Context context) {
        String language = context.getResources().getString(R.string.help_language);
        JSONObject languages = JSONObject.parseObject(this.languageData);
        if (languages!=null && languages.containsKey(language)) {
            JSONObject langjson = languages.getJSONObject(language);
            if (langjson.containsKey("d")) {
                return langjson.getString("d");
            }
        }
        return desc;
    }
    
    public void setDesc(String desc) {
        this.desc = desc;
    }
    
    public String getLanguageData() {
        return languageData;
    }
    
    /**
     * Besides storing the raw string, a non-empty value is also parsed into the json field; an
     * empty value leaves json as it was.
     */
    public void setLanguageData(String languageData) {
        this.languageData = languageData;
        if (DensityUtil.isNotEmpty(languageData)) {
            json = JSONObject.parseObject(languageData);
        }
    }
    
    public VipPrivilege(){
        // Sets the table name the base model uses for this type's rows.
        table = "privilege";
    }
    
    @Override
    protected ContentValues getValues() {
        // languageData is stored as its raw string, so the per-language lookups work again after
        // the row is reloaded.
        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_NAME_NAME, name);
        contentValues.put(COLUMN_NAME_DESCRIPTION, desc);
        contentValues.put(COLUMN_NAME_PIC, andoridPic);
        contentValues.put(COLUMN_NAME_ISVIP, isVip);
        contentValues.put(COLUMN_NAME_ISSVIP, isSvip);
        contentValues.put(COLUMN_NAME_LANGUAGE_DATA, languageData);
        return contentValues;
    }   
    
    @Override
    protected String getColumns() {
        // Appends this type's definitions to the base list, so the result is the base columns
        // followed by ",name TEXT,desc TEXT,androidPic TEXT,isVip INTEGER,isSvip
        // INTEGER,languageData TEXT".
        String superColumns = super.getColumns();
        StringBuffer sb = new StringBuffer();
        sb.append(superColumns);
        sb.append(",").append(COLUMN_NAME_NAME).append(" TEXT");
        sb.append(",").append(COLUMN_NAME_DESCRIPTION).append(" TEXT");
        sb.append(",").append(COLUMN_NAME_PIC).append(" TEXT");
        sb.append(",").append(COLUMN_NAME_ISVIP).append(" INTEGER");
        sb.append(",").append(COLUMN_NAME_ISSVIP).append(" INTEGER");
        sb.append(",").append(COLUMN_NAME_LANGUAGE_DATA).append(" TEXT");
        return sb.toString();
    }
    
    @Override
    protected void setValues(Cursor cursor) {
        // The base class reads its own columns first, and the fields below are then read by fixed
        // index.
        super.setValues(cursor);
        name = cursor.getString(INDEX_NAME);
        desc = cursor.getString(INDEX_DESCRIPTION);
        andoridPic = cursor.getString(INDEX_PIC);
        isVip = cursor.getInt(INDEX_ISVIP);
        isSvip = cursor.getInt(INDEX_ISSVIP);
        languageData = cursor.getString(INDEX_LANGUAGE_DATA);
        // Routed through the setter so the json field is rebuilt from the loaded string.
        setLanguageData(languageData); 
    }
    
    @Override
    public String toString() {
        // languageData is left out of the text form.
        StringBuilder sb = new StringBuilder();
        sb.append("id:").append(id);
        sb.append(" pic:").append(andoridPic);
        sb.append(" name:").append(name);
        sb.append(" desc:").append(desc);
        sb.append(" isvip:").append(isVip);
        sb.append(" issvip:").append(isSvip);
        return sb.toString();
    }
}
