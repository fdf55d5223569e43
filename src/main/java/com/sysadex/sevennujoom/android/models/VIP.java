/*
 * Models a VIP level with a price and keeps it in the "vip" table. An instance is built either
 * from a JSON object through parseJson or from a cursor through setValues. The nested Price splits
 * into two columns, originalPrice and currentPrice; getValues writes them only when price is set,
 * while setValues always builds a new Price from them. Column positions 1 to 8 follow the order in
 * getColumns, with resource before type. getId and setId are overridden to use this class's own id
 * field, written to its own "id" column.
 */
package com.sysadex.sevennujoom.android.models;

import android.content.ContentValues;
import android.database.Cursor;

import com.alibaba.fastjson.JSONObject;

/**
 * VIP模型	
 */
public class VIP extends BaseModel
{
    private static final long serialVersionUID = -5188240546616718254L;

    public static final String COLUMN_NAME_ID = "id";

    public static final String COLUMN_NAME_NAME = "name";

    public static final String COLUMN_NAME_ORIGINAL_PRICE = "originalPrice";

	public static final String COLUMN_NAME_CURRENT_PRICE = "currentPrice";

    public static final String COLUMN_NAME_EXPIRE = "expire";

    public static final String COLUMN_NAME_PIC = "pic";

    public static final String COLUMN_NAME_TYPE = "type";

    public static final String COLUMN_NAME_RESOURCE = "resource";

    /**
     * INDEX_RESOURCE is 7 and INDEX_TYPE is 8 because getColumns appends resource before type,
     * though the name constants list type first.
     */
    public static final int INDEX_ID = 1;

    public static final int INDEX_NAME = 2;

    public static final int INDEX_ORIGINAL_PRICE = 3;

    public static final int INDEX_CURRENT_PRICE = 4;

    public static final int INDEX_EXPIRE = 5;

    public static final int INDEX_PIC = 6;

    public static final int INDEX_RESOURCE = 7;

    public static final int INDEX_TYPE = 8;

    private int id;//vip等级id

    private String name;//vip名称

    private int expire;//有效时间

    private String pic;//standby

    private String resource;//对应的资源名

    private int type;

    private Price price;//价格

    public VIP() {
        table = "vip";
    }

    /**
     * Leaves both price columns out when price is null. A VIP from
     * parseJson has no price when the JSON lacks a "price" key.
     */
    @Override
    protected ContentValues getValues()
    {
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_ID, id);
        values.put(COLUMN_NAME_NAME, name);
        if (price != null)
        {
            values.put(COLUMN_NAME_ORIGINAL_PRICE, price.getOriginal());
            values.put(COLUMN_NAME_CURRENT_PRICE,price.getCurrent());
        }
        values.put(COLUMN_NAME_EXPIRE, expire);
        values.put(COLUMN_NAME_PIC, pic);
        values.put(COLUMN_NAME_RESOURCE,resource);
        values.put(COLUMN_NAME_TYPE,type);
        return values;
    }

    @Override
    protected String getColumns()
    {
        String pkColumns = super.getColumns();
        StringBuffer createTableSql = new StringBuffer();
        createTableSql.append(pkColumns);
        createTableSql.append("," + COLUMN_NAME_ID + " INTEGER");
        createTableSql.append("," + COLUMN_NAME_NAME + " TEXT");
        createTableSql.append("," + COLUMN_NAME_ORIGINAL_PRICE + " INTEGER");
        createTableSql.append("," + COLUMN_NAME_CURRENT_PRICE + " INTEGER");
        createTableSql.append("," + COLUMN_NAME_EXPIRE + " INTEGER");
        createTableSql.append("," + COLUMN_NAME_PIC + " TEXT");
        createTableSql.append("," + COLUMN_NAME_RESOURCE + " TEXT");
        createTableSql.append("," + COLUMN_NAME_TYPE + " INTEGER");
        return createTableSql.toString();
    }

    @Override
    protected void setValues(Cursor cursor)
    {
        super.setValues(cursor);
        id = cursor.getInt(INDEX_ID);
        name = cursor.getString(INDEX_NAME);
        // A fresh Price is made on every load, so a VIP read from the table always has a price
        // object, even if its row was written without price columns.
        price = new Price();
        price.setCurrent(cursor.getInt(INDEX_CURRENT_PRICE));
        price.setOriginal(cursor.getInt(INDEX_ORIGINAL_PRICE));
        expire = cursor.getInt(INDEX_EXPIRE);
        pic = cursor.getString(INDEX_PIC);
        resource = cursor.getString(INDEX_RESOURCE);
        type = cursor.getInt(INDEX_TYPE);
    }

    /**
     * Returns this class's id field, the value kept in the "id" column at position 1, instead of
     * the base class implementation.
     */
    @Override
    public int getId()
    {
        return id;
    }

    @Override
    public void setId(int id)
    {
        this.id = id;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public int getExpire()
    {
        return expire;
    }

    public void setExpire(int expire)
    {
        this.expire = expire;
    }

    public String getPic()
    {
        return pic;
    }

    public void setPic(String pic)
    {
        this.pic = pic;
    }

    public String getResource()
    {
        return resource;
    }

    public void setResource(String resource)
    {
        this.resource = resource;
    }

    public int getType()
    {
        return type;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    public Price getPrice()
    {
        return price;
    }

    public void setPrice(Price price)
    {
        this.price = price;
    }

    /**
     * Ignores the receiver's fields and returns a new VIP, or null when goodJsonObj is null. The
     * keys id, type and expire must be present, because getInteger returns null for a missing key
     * and unboxing that null into the int setters throws NullPointerException. Missing name, pic
     * and resource simply become null.
     */
    public VIP parseJson(JSONObject goodJsonObj)    
    {
    	if(goodJsonObj!=null)
    	{
    		VIP vip = new VIP();
    		vip.setId(goodJsonObj.getInteger("id"));
    		vip.setName(goodJsonObj.getString("name"));
    		vip.setType(goodJsonObj.getInteger("type"));
    		vip.setExpire(goodJsonObj.getInteger("expire"));
    		vip.setPic(goodJsonObj.getString("pic"));
    		vip.setResource(goodJsonObj.getString("resource"));
    			
    		// A price value that is not an object fails the cast with ClassCastException. A price
    		// object lacking current or original fails on unboxing with NullPointerException.
    		if(goodJsonObj.containsKey("price"))
		    {
		    	JSONObject  priceObj = (JSONObject) goodJsonObj.get("price");
		    	// Price is an inner class, so this instance is tied to the VIP that parseJson was
		    	// called on, not to the new vip it is given to.
		    	Price price = new Price();
		    	int current = priceObj.getInteger("current");
		    	int original = priceObj.getInteger("original");
		    	price.setCurrent(current);
		    	price.setOriginal(original);
		    	vip.setPrice(price);
		    }
    		return vip;
    	}
    	return null;
    }
    
   /**
    * Not static, so creating a Price needs an enclosing VIP instance. Both amounts are plain ints
    * stored unchanged in INTEGER columns.
    */
   public class Price{
	   
	   private int current;
	   
	   private int original;

	public int getCurrent() {
		return current;
	}

	public void setCurrent(int current) {
		this.current = current;
	}

	public int getOriginal() {
		return original;
	}

	public void setOriginal(int original) {
		this.original = original;
	}
   }
}
