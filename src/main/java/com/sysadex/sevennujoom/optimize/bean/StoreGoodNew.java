/*
 * Compact store entry whose price reuses StoreGoodDetail.Price's current and original pair.
 */
package com.sysadex.sevennujoom.optimize.bean;

public class StoreGoodNew {
    public int id;
    public int type;
    public int specialId;
    public String pic;
    public StoreGoodDetail.Price price;
}
