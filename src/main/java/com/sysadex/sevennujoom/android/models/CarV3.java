/*
 * Stores car records in the carV3 table and maps them between fastjson data, SQLite rows and
 * display names. getColumns declares eleven columns after _id and getValues writes them. setValues
 * reads them back by fixed INDEX positions, which follow the declaration order, not the order the
 * constants are listed in. Names come from a nested LanguageBean with en, ar and tr entries, of
 * which only en and ar are stored. getNameByLange picks one of them by the app's current language
 * and falls back to the default name. updateAnimValue can update the animation name and path on
 * their own.
 */
package com.sysadex.sevennujoom.android.models;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.db.DatabaseHelper;

/**
 * 座驾表
 */
public class CarV3 extends BaseModel {

    /**
     * Positions count from _id at 0: carId is 1, the en and ar names are 2 and 3, and the default
     * name is 4.
     */
    static final int    INDEX_CAR_ID = 1;

    /** 座驾表车名id数据库列索引 */
    static final int    INDEX_CAR_NAME = 4;

    /** 座驾表车照片路劲名id数据库列索引 */
    static final int    INDEX_CAR_PIC = 5;

    /** 座驾表车年限费id数据库列索引 */
    static final int    INDEX_CAR_RENEWALFEES = 6;

    /** 座驾表车Resource文件路劲名id数据库列索引 */
    static final int    INDEX_CAR_RESOURCE = 7;

    /** 座驾表车价格 id数据库列索引 */
    static final int    INDEX_CAR_SHOW_PRICE = 8;

    /** 座驾表showTpye id数据库列索引 */
    static final int    INDEX_CAR_SHOW_SHOW_TYPE = 9;

    /** 座驾表动画名称id数据库列索引 */
    static final int    INDEX_CAR_SHOW_JS_NAME = 10;

    /** 座驾表动画路径id数据库列索引 */
    static final int    INDEX_CAR_SHOW_JS_PATH = 11;

    /**
     * The car id column. queryByCarId and updateAnimValue match rows on it instead of on _id.
     */
    static final String COLUMN_CAR_ID = "carId";

    /** 座驾表车名字段名 */
    static final String COLUMN_CAR_NAME = "name";

    /** 座驾表车图片路劲名字段名 */
    static final String COLUMN_CAR_PIC = "pic";

    /** 座驾表车年限费字段名 */
    static final String COLUMN_CAR_RENEWALFEES = "renewalFees";

    /** 座驾表车Resource文件路劲字段名 */
    static final String COLUMN_CAR_RESOURCE = "resource";

    /** 座驾表车展示价格字段名 */
    static final String COLUMN_CAR_SHOW_PRICE = "showPrice";

    /** 座驾表showType字段名 */
    static final String COLUMN_CAR_SHOW_TYPE = "showType";
    
    /**
     * Column for animName. It is declared before jsPath in getColumns, which puts it at position
     * 10 and jsPath at 11.
     */
    static final String COLUMN_CAR_JS_NAME = "jsName";

    static final String COLUMN_CAR_JS_PATH = "jsPath";

    /** 座驾多语言为英文数据库列索引-车名 */
    static final int    INDEX_LAN_EN = 2;

    /** 座驾字多语言底阿伯语数据库列索引-车名 */
    static final int    INDEX_LAN_AR = 3;

    /** 座驾表车英文名字段名 */
    static final String COLUMN_LAN_EN = "en";

    /** 座驾表车阿拉伯文名字段名 */
    static final String COLUMN_LAN_AR = "ar";

    /** 车ID */
    private int carId;

    /** 名字 */
    @JSONField(name = "n")
    private String     name;
    
    /**
     * Per-language names, read from the lg key. fastjson fills the nested bean's en, ar and tr
     * through its setters.
     */
    @JSONField(name = "lg")
    private LanguageBean language;

    /** 路径 */
    @JSONField(name = "p")
    private String     pic;

    /** 座驾表年限费 */
    @JSONField(name = "rf")
    private int        renewalFees;

    /** 座驾表Resource路劲名 */
    @JSONField(name = "r")
    private String     resource;

    /** 座驾表租售，展示时候的价格 */
    @JSONField(name = "sp")
    private int showPrice;

    /** 座驾表当前type */
    @JSONField(name = "st")
    private int showType;
    
    /** 座驾动画名称 */
    private String animName;
    
    /** 座驾动画存放路径 */
    private String jsPath;

    /**
     * Public, and not in getColumns or getValues, so it is never stored in the table.
     */
    public String userName;

    /**
     * Sets the table name. This is also the constructor BaseModel's queries call for each row.
     */
    public CarV3() {
        table = "carV3";
    }

    public String getAnimName() {
        return animName;
    }

    public void setAnimName(String animName) {
        this.animName = animName;
    }

    public String getJsPath() {
        return jsPath;
    }

    public void setJsPath(String jsPath) {
        this.jsPath = jsPath;
    }

    public int getCarId() {
        return carId;
    }

    public void setCarId(int carId) {
        this.carId = carId;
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

    public int getRenewalFees() {
        return renewalFees;
    }

    public void setRenewalFees(int renewalFees) {
        this.renewalFees = renewalFees;
    }

    public String getResource() {
        return resource;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public int getShowPrice() {
        return showPrice;
    }

    public void setShowPrice(int showPrice) {
        this.showPrice = showPrice;
    }

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    /**
     * Keeps carId equal to the id whenever setId is used: setId(7) makes getId() and getCarId()
     * both 7. Loading from the database assigns the fields directly and does not pass through
     * here, so _id and carId can differ after a query.
     */
    @Override
    public void setId(int id) {
        super.setId(id);
        this.carId = id;
    }
    
    public String getNameByLange(){
        // The default name is returned when language is null or the chosen entry is empty.
        String carName = name;
        String lange = MyApplication.getInstance().getLanguage();
        if(language!=null){
            // A code of ar selects the ar entry, tr selects the tr entry, and any other code,
            // including en, selects the en entry. tr is never stored, so a car loaded from the
            // database always shows its default name when the code is tr.
            if(lange.equals("ar")){
                if(!TextUtils.isEmpty(language.getAr())){
                    carName =language.getAr();
                }
            } else if(lange.equals("tr")){
                if(!TextUtils.isEmpty(language.getTr())){
                    carName =language.getTr();
                }
            }else {
                if(!TextUtils.isEmpty(language.getEn())){
                    carName =language.getEn();
                }
            }
        }
        return carName;
    }

    @Override
    protected ContentValues getValues() {
        ContentValues values = new ContentValues();
        values.put(COLUMN_CAR_ID, carId);
        // A null language is stored as empty strings. After a reload getNameByLange finds empty
        // entries and returns the default name.
        values.put(COLUMN_LAN_EN, language==null?"":language.en);
        values.put(COLUMN_LAN_AR, language==null?"":language.ar);
        values.put(COLUMN_CAR_NAME, name);
        values.put(COLUMN_CAR_PIC, pic);
        values.put(COLUMN_CAR_RENEWALFEES, renewalFees);
        values.put(COLUMN_CAR_RESOURCE, resource);
        values.put(COLUMN_CAR_SHOW_PRICE, showPrice);
        values.put(COLUMN_CAR_SHOW_TYPE, showType);
        values.put(COLUMN_CAR_JS_PATH, jsPath);
        values.put(COLUMN_CAR_JS_NAME, animName);

        return values;
    }

    @Override
    protected void setValues(Cursor cursor) {
        super.setValues(cursor);
        // language is always recreated here with only en and ar, so a tr name set before storing
        // is gone after a reload.
        carId = cursor.getInt(INDEX_CAR_ID);
        language = new LanguageBean();
        language.en =cursor.getString(INDEX_LAN_EN);
        language.ar =cursor.getString(INDEX_LAN_AR);
        name = cursor.getString(INDEX_CAR_NAME);
        pic = cursor.getString(INDEX_CAR_PIC);
        renewalFees = cursor.getInt(INDEX_CAR_RENEWALFEES);
        resource = cursor.getString(INDEX_CAR_RESOURCE);
        showPrice = cursor.getInt(INDEX_CAR_SHOW_PRICE);
        showType = cursor.getInt(INDEX_CAR_SHOW_SHOW_TYPE);
        jsPath = cursor.getString(INDEX_CAR_SHOW_JS_PATH);
        animName = cursor.getString(INDEX_CAR_SHOW_JS_NAME);
    }

    @Override
    protected String getColumns() {
        // The append order defines the cursor positions and must stay in step with the INDEX
        // constants. For example, jsName is the tenth column appended after _id, which gives
        // position 10.
        String result = super.getColumns();
        StringBuffer baseCarStr = new StringBuffer();
        baseCarStr.append(result);
        baseCarStr.append(",").append(COLUMN_CAR_ID).append(" INTEGER");
        baseCarStr.append(",").append(COLUMN_LAN_EN).append(" VARCHAR(256)");
        baseCarStr.append(",").append(COLUMN_LAN_AR).append(" VARCHAR(256)");
        baseCarStr.append(",").append(COLUMN_CAR_NAME).append(" TEXT");
        baseCarStr.append(",").append(COLUMN_CAR_PIC).append(" TEXT");
        baseCarStr.append(",").append(COLUMN_CAR_RENEWALFEES).append(" INTEGER");
        baseCarStr.append(",").append(COLUMN_CAR_RESOURCE).append(" TEXT");
        baseCarStr.append(",").append(COLUMN_CAR_SHOW_PRICE).append(" INTEGER");
        baseCarStr.append(",").append(COLUMN_CAR_SHOW_TYPE).append(" INTEGER");
        baseCarStr.append(",").append(COLUMN_CAR_JS_NAME).append(" TEXT");
        baseCarStr.append(",").append(COLUMN_CAR_JS_PATH).append(" TEXT");
       
        return baseCarStr.toString();
    }

    public CarV3 queryByCarId(Context context, String carId) {
        // carId is passed as text and matched against the carId column, on the application
        // context. Returns the first match, or null when none matches.
        return super.querySingle(context.getApplicationContext(), COLUMN_CAR_ID + "=?", new String[] { carId });
    }
    
    public void updateAnimValue(Context context){
        // Writes only the two animation columns, on every row whose carId matches, and leaves the
        // other columns as stored. carId must be set first.
        DatabaseHelper helper = DatabaseHelper.getInstance(context);
        ContentValues values = new ContentValues();
        values.put(COLUMN_CAR_JS_PATH, jsPath);
        values.put(COLUMN_CAR_JS_NAME, animName);
        helper.update(table, values, COLUMN_CAR_ID + "=?",
                new String[] { String.valueOf(carId) });
    }
    
    /**
     * Holder for per-language car names. CarV3 reads and writes its fields directly when storing
     * and loading, and fastjson uses the setters when deserializing.
     */
    public static class LanguageBean{
        private String en;
        private String ar;
        private String tr;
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
        public String getTr() {
            return tr;
        }
        public void setTr(String tr) {
            this.tr = tr;
        }
    }
        /**
         * Text for logging, holding only the name and the animation fields.
         */
        @Override
    public String toString() {
        return "name :"+name+" anim:"+animName +" jspath:"+jsPath;
    }

}
