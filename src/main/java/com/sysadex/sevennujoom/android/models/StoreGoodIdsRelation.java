/*
 * Records which store goods go with which listing, in the "storegoodids" table. Each row links a
 * goods id to a type, a recommend flag, a page number and a category. getColumns, getValues and
 * setValues share the order goodsid, type, isrecommend, page, category, read back at cursor
 * positions 1 to 5 after the base columns. Field defaults apply only to objects built in code,
 * because setValues overwrites every field from the row.
 */
package com.sysadex.sevennujoom.android.models;

import android.content.ContentValues;
import android.database.Cursor;

public class StoreGoodIdsRelation extends BaseModel
{
    private static final long serialVersionUID = -5188240546616718254L;
    
    public static final String COLUMN_NAME_GOODSID = "goodsid";
    public static final String COLUMN_NAME_TYPE = "type";
    public static final String COLUMN_NAME_ISRECOMMEND = "isrecommend";
    public static final String COLUMN_NAME_PAGE = "page";
    public static final String COLUMN_NAME_CATEGORY = "category";

    /**
     * Positions follow getColumns: goodsid 1, type 2, isrecommend 3, page 4, category 5.
     */
    private static final int INDEX_GOODSID = 1;
    private static final int INDEX_TYPE = 2;
    private static final int INDEX_ISRECOMMEND = 3;
    private static final int INDEX_PAGE = 4;
    private static final int INDEX_CATEGORY = 5;
    
    /**
     * Category codes for the category field. The default of -1 below matches none of them, so an
     * object whose category was never set falls into no category.
     */
    public static final int GOODS_CATEGORY_VIP   = 1;
    public static final int GOODS_CATEGORY_CAR   = 2;
    public static final int GOODS_CATEGORY_PROP  = 3;
    public static final int GOODS_CATEGORY_ALL   = 4;

    private int goodsId;

    private int type;

    /**
     * Starts as not recommended unless setIsRecommend is called before saving.
     */
    private int isRecommend = 0;//1为推荐,0为非推荐

    /**
     * New relations start on page 1 unless setPage says otherwise.
     */
    private int page = 1;
    
    /**
     * -1 is the unset value, and getValues writes it to the table as is if setCategory is never
     * called.
     */
    private int category = -1;//1为vip，2为car，3为prop，4为all

    public int getGoodsId()
    {
        return goodsId;
    }

    public void setGoodsId(int goodsId)
    {
        this.goodsId = goodsId;
    }

    public int getType()
    {
        return type;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    public int getIsRecommend()
    {
        return isRecommend;
    }

    public void setIsRecommend(int isrecommend)
    {
        this.isRecommend = isrecommend;
    }

    public int getPage()
    {
        return page;
    }

    public void setPage(int page)
    {
        this.page = page;
    }

    public int getCategory()
    {
        return category;
    }

    public void setCategory(int category)
    {
        this.category = category;
    }

    @Override
    protected ContentValues getValues()
    {
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_GOODSID, goodsId);
        values.put(COLUMN_NAME_TYPE, type);
        values.put(COLUMN_NAME_ISRECOMMEND, isRecommend);
        values.put(COLUMN_NAME_PAGE,page);
        values.put(COLUMN_NAME_CATEGORY, category);
        return values;
    }

    @Override
    protected String getColumns()
    {
        String pkColumns = super.getColumns();
        StringBuffer createTableSql = new StringBuffer();
        createTableSql.append(pkColumns);
        createTableSql.append("," + COLUMN_NAME_GOODSID + " INTEGER");
        createTableSql.append("," + COLUMN_NAME_TYPE + " INTEGER");
        createTableSql.append("," + COLUMN_NAME_ISRECOMMEND + " INTEGER");
        createTableSql.append("," + COLUMN_NAME_PAGE + " INTEGER");
        createTableSql.append("," + COLUMN_NAME_CATEGORY + " INTEGER");
        return createTableSql.toString();
    }

    @Override
    protected void setValues(Cursor cursor)
    {
        super.setValues(cursor);
        goodsId = cursor.getInt(INDEX_GOODSID);
        type = cursor.getInt(INDEX_TYPE);
        isRecommend = cursor.getInt(INDEX_ISRECOMMEND);
        page = cursor.getInt(INDEX_PAGE);
        // Overwrites the -1 default with whatever the row holds.
        category = cursor.getInt(INDEX_CATEGORY);
    }
    
    public StoreGoodIdsRelation()
    {
        table = "storegoodids";
    }
    
    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        // id is not declared in this class and comes from BaseModel, so the text shows the base
        // key next to the goods fields.
        sb.append("id:" + id).append(" goodsid:" + goodsId).append(" type:" + type).append(" isrecommend:" + isRecommend).append(" page:" + page).append(" category:" + category);
        return sb.toString();
    }
}
