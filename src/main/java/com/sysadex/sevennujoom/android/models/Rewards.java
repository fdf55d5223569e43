/*
 * Holds one reward entry for the "rewards" table and converts it to and from SQLite rows.
 * getColumns lists special, number, url, type, poolId, signIndex and signType after the base
 * columns. setValues reads them back at cursor positions 1 to 7 in that same order, so adding a
 * column means changing both the definition and the INDEX constants. The image field is stored
 * under the url column name. clone returns a copy through super.clone, or null if that fails.
 */
package com.sysadex.sevennujoom.android.models;

import android.content.ContentValues;
import android.database.Cursor;

public class Rewards extends BaseModel implements Cloneable
{

    private static final long serialVersionUID = -1495435428786645194L;
    public static final String COLUMN_NAME_SPECIAL = "special";

    private static final String COLUMN_NAME_NUMBER = "number";

    private static final String COLUMN_NAME_URL = "url";

    public static final String COLUMN_NAME_TYPE = "type";

    private static final String COLUMN_NAME_POOLID = "poolId";

    public static final String COLUMN_NAME_SIGNINDEX = "signIndex";

    private static final String COLUMN_NAME_SIGNTYPE = "signType";

    /**
     * Cursor positions matching the order in getColumns: poolId is the fifth column appended, so
     * it sits at 5, and signType is last at 7.
     */
    private static final int INDEX_SPECIAL = 1;

    private static final int INDEX_NUMBER = 2;

    private static final int INDEX_URL = 3;

    private static final int INDEX_TYPE = 4;

    private static final int INDEX_POOLID = 5;

    private static final int INDEX_SIGNINDEX = 6;

    private static final int INDEX_SIGNTYPE = 7;

    private String special;

    private int number;

    /**
     * Kept in the "url" column and printed as url by toString, though its accessors call it image.
     */
    private String image;

    private int type;

    private int poolId;

    private int signIndex;

    private int signType;

    public int getNumber()
    {
        return number;
    }

    public void setNumber(int number)
    {
        this.number = number;
    }

    public String getSpecial()
    {
        return special;
    }

    public void setSpecial(String special)
    {
        this.special = special;
    }

    /**
     * @return the url
     */
    public String getImage()
    {
        return image;
    }

    /**
     * @param image
     *            the url to set
     */
    public void setImage(String image)
    {
        this.image = image;
    }

    public int getType()
    {
        return type;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    public int getPoolId()
    {
        return poolId;
    }

    public void setPoolId(int poolId)
    {
        this.poolId = poolId;
    }

    public int getSignIndex()
    {
        return signIndex;
    }

    public void setSignIndex(int signIndex)
    {
        this.signIndex = signIndex;
    }

    public int getSignType()
    {
        return signType;
    }

    public void setSignType(int signType)
    {
        this.signType = signType;
    }

    public Rewards()
    {
        table = "rewards";
    }

    @Override
    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        // Shows only special, number and image; type, poolId, signIndex and signType are left out
        // of the text.
        sb.append("and: ").append("|special:").append(special).append("|number:").append(number).append("|url:").append(image);
        return sb.toString();
    }

    @Override
    protected ContentValues getValues()
    {
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_SPECIAL, special);
        values.put(COLUMN_NAME_NUMBER, number);
        values.put(COLUMN_NAME_URL, image);
        values.put(COLUMN_NAME_TYPE, type);
        values.put(COLUMN_NAME_POOLID, poolId);
        values.put(COLUMN_NAME_SIGNINDEX, signIndex);
        values.put(COLUMN_NAME_SIGNTYPE, signType);
        return values;
    }

    @Override
    protected void setValues(Cursor cursor)
    {
        // Base fields first, then the seven columns by position; a mismatch with getColumns would
        // put values in the wrong fields without any error.
        super.setValues(cursor);
        special = cursor.getString(INDEX_SPECIAL);
        number = cursor.getInt(INDEX_NUMBER);
        image = cursor.getString(INDEX_URL);
        type = cursor.getInt(INDEX_TYPE);
        poolId = cursor.getInt(INDEX_POOLID);
        signIndex = cursor.getInt(INDEX_SIGNINDEX);
        signType = cursor.getInt(INDEX_SIGNTYPE);
    }

    @Override
    protected String getColumns()
    {
        String pkColumns = super.getColumns();
        StringBuffer createTableSql = new StringBuffer();
        createTableSql.append(pkColumns);
        createTableSql.append("," + COLUMN_NAME_SPECIAL + " TEXT");
        createTableSql.append("," + COLUMN_NAME_NUMBER + " INTEGER");
        createTableSql.append("," + COLUMN_NAME_URL + " TEXT");
        createTableSql.append("," + COLUMN_NAME_TYPE + " INTEGER");
        createTableSql.append("," + COLUMN_NAME_POOLID + " INTEGER");
        createTableSql.append("," + COLUMN_NAME_SIGNINDEX + " INTEGER");
        createTableSql.append("," + COLUMN_NAME_SIGNTYPE + " INTEGER");
        return createTableSql.toString();
    }

    /**
     * Returns whatever super.clone produces, cast to Rewards. On CloneNotSupportedException the
     * trace is printed and null is returned, so callers must handle null. The fields declared here
     * are ints and Strings, so a field-for-field copy shares nothing that can be changed in place.
     */
    @Override
    public Rewards clone()
    {
        Rewards copy = null;
        try
        {
            copy = (Rewards) super.clone();
        }
        catch (CloneNotSupportedException e)
        {
            e.printStackTrace();
        }
        return copy;
    }

}
