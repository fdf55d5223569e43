/*
 * Maps one owned car to the "my_car" table, and its JSONField annotations give the names fastjson
 * uses. getColumns, getValues and setValues share one column order: carId, endDate, then used, at
 * cursor positions 1 to 3 after the base columns. queryByCarId looks up a single row by carId
 * through the inherited querySingle. The cars field is carried only in memory.
 */
package com.sysadex.sevennujoom.android.models;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.alibaba.fastjson.annotation.JSONField;

public class MyCar extends BaseModel
{
    private static final long serialVersionUID = -5188240546616718254L;

    public static final String COLUMN_NAME_CARID = "carId";

    private static final String COLUMN_NAME_ENDDATE = "endDate";

    private static final String COLUMN_NAME_USED = "used";

    private static final int INDEX_CARID = 1;

    private static final int INDEX_ENDDATE = 2;

    private static final int INDEX_USED = 3;

    /**
     * fastjson fills this from the "cid" key, while the table column is named carId.
     */
    @JSONField(name = "cid")
    private int carId;

    @JSONField(name = "endDate")
    private long endDate;

    @JSONField(name = "used")
    private boolean used;

    /**
     * Neither written by getValues nor read by setValues, so a car loaded from the table has no
     * cars object until setCars is called.
     */
    private CarV3 cars;

    public int getCarId()
    {
        return carId;
    }

    public void setCarId(int carId)
    {
        this.carId = carId;
    }

    public long getEndDate()
    {
        return endDate;
    }

    public void setEndDate(long endDate)
    {
        this.endDate = endDate;
    }

    public boolean isUsed()
    {
        return used;
    }

    public void setUsed(boolean used)
    {
        this.used = used;
    }

    public CarV3 getCars()
    {
        return cars;
    }

    public void setCars(CarV3 cars)
    {
        this.cars = cars;
    }

    public MyCar()
    {
        table = "my_car";
    }

    @Override
    protected ContentValues getValues()
    {
        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_NAME_CARID, carId);
        contentValues.put(COLUMN_NAME_ENDDATE, endDate);
        // The boolean is stored as 1 or 0; setValues turns it back by comparing with 1, so any
        // other stored number reads as false.
        contentValues.put(COLUMN_NAME_USED, used ? 1 : 0);
        return contentValues;
    }

    @Override
    protected String getColumns()
    {
        String pkColumns = super.getColumns();
        StringBuffer createTableSql = new StringBuffer();
        createTableSql.append(pkColumns);
        createTableSql.append("," + COLUMN_NAME_CARID + " INTEGER");
        createTableSql.append("," + COLUMN_NAME_ENDDATE + " TEXT");
        createTableSql.append("," + COLUMN_NAME_USED + " INTEGER");
        return createTableSql.toString();
    }

    @Override
    protected void setValues(Cursor cursor)
    {
        super.setValues(cursor);
        carId = cursor.getInt(INDEX_CARID);
        // endDate is read back with getLong, so the value written from the long field returns as a
        // number.
        endDate = cursor.getLong(INDEX_ENDDATE);
        used = cursor.getInt(INDEX_USED) == 1;
    }
    
    /**
     * carId is passed as a selection argument to "carId=?". The cast assumes querySingle returns
     * an instance of this class for this table.
     */
    public MyCar queryByCarId(Context context,String carId){
        return (MyCar) querySingle(context, COLUMN_NAME_CARID + "=?", new String[]{carId});
    }
}
