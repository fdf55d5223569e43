/*
 * Describes a level-up reward row kept in the "LevelUp" table. The constructor names the table,
 * and getColumns builds the column definitions after the base columns. getValues turns the fields
 * into ContentValues for writing, and setValues fills them back from a cursor by fixed position.
 * The INDEX constants must follow the order in which getColumns appends columns; they start at 1,
 * so they assume the base columns take only position 0, which super.setValues reads. queryByLevel
 * runs the inherited query filtered on the level column, while showFlowerTime lives only in
 * memory.
 */
package com.sysadex.sevennujoom.android.models;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.List;

public class LevelUp extends BaseModel
{
    /**
     * Values for the type field; nothing in this class checks that type holds one of them.
     */
    public static final int TYPE_FLOWER = 1;
    public static final int TYPE_EXPRESSION = 2;

    private final String KEY_NUMBER = "number";
    private final String KEY_TIME = "time";
    private final String KEY_TYPE = "type";
    private final String KEY_URL = "url";
    private final String KEY_LEVEL = "level";

    /**
     * Cursor positions for setValues, matching the append order in getColumns: url is the fourth
     * column appended after the base column, so it is read at 4.
     */
    private final int INDEX_NUMBER = 1;
    private final int INDEX_TIME = 2;
    private final int INDEX_TYPE = 3;
    private final int INDEX_URL = 4;
    private final int INDEX_LEVEL = 5;

    int number;
    int time;
    int type; //1花奖励,2表情
    String url;
    int level;
    
    /**
     * Left out of getValues, setValues and toString, so it is never stored and starts as false on
     * objects loaded from the table.
     */
    private boolean showFlowerTime;
    
    public LevelUp(){
        table = "LevelUp";
    }
    
    @Override
    public String toString()
    {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("number:" + number + ",");
        stringBuilder.append("time:" + time + ",");
        stringBuilder.append("type:" + type + ",");
        stringBuilder.append("url:" + url + ",");
        stringBuilder.append("level:" + level);
        return stringBuilder.toString();
    }

    @Override
    protected ContentValues getValues()
    {
        ContentValues contentValues = new ContentValues();
        contentValues.put(KEY_NUMBER, number);
        contentValues.put(KEY_TIME, time);
        contentValues.put(KEY_TYPE, type);
        contentValues.put(KEY_URL, url);
        contentValues.put(KEY_LEVEL, level);
        return contentValues;
    }

    @Override
    protected void setValues(Cursor cursor)
    {
        // The base fields must be filled first; the reads below skip position 0 and rely on the
        // fixed positions above.
        super.setValues(cursor);
        number = cursor.getInt(INDEX_NUMBER);
        time = cursor.getInt(INDEX_TIME);
        type = cursor.getInt(INDEX_TYPE);
        url = cursor.getString(INDEX_URL);
        level = cursor.getInt(INDEX_LEVEL);
    }

    @Override
    protected String getColumns()
    {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(super.getColumns());
        stringBuilder.append("," + KEY_NUMBER + " INTEGER");
        stringBuilder.append("," + KEY_TIME + " INTEGER");
        stringBuilder.append("," + KEY_TYPE + " INTEGER");
        stringBuilder.append("," + KEY_URL + " TEXT");
        stringBuilder.append("," + KEY_LEVEL + " INTEGER");
        return stringBuilder.toString();
    }
    
    /**
     * Binds level as a string argument to the "level=?" selection, so 5 becomes {"5"} and the
     * value is never spliced into the SQL text.
     */
    public List<LevelUp> queryByLevel(Context context,int level){
        return super.query(context, KEY_LEVEL +"=?", new String[]{level + ""}, null);
    }

    public int getLevel()
    {
        return level;
    }

    public void setLevel(int level)
    {
        this.level = level;
    }

    public int getNumber()
    {
        return number;
    }

    public void setNumber(int number)
    {
        this.number = number;
    }

    public int getTime()
    {
        return time;
    }

    public void setTime(int time)
    {
        this.time = time;
    }

    public int getType()
    {
        return type;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    public String getUrl()
    {
        return url;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    public boolean isShowFlowerTime()
    {
        return showFlowerTime;
    }

    public void setShowFlowerTime(boolean showFlowerTime)
    {
        this.showFlowerTime = showFlowerTime;
    }
}
