/*
 * Holds one store product's details parsed from a JSON string, keeping the original text for
 * toString.
 */
package com.sysadex.sevennujoom.android.billing;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    String productId;
    String type;
    String price;
    String title;
    String description;
    String json;

    /**
     * A missing key yields an empty string through optString; a JSONException is thrown only when
     * the text is not a JSON object. The price is kept as the display text given.
     */
    public SkuDetails(String jsonSkuDetails) throws JSONException {
        json = jsonSkuDetails;
        JSONObject o = new JSONObject(json);
        productId = o.optString("productId");
        type = o.optString("type");
        price = o.optString("price");
        title = o.optString("title");
        description = o.optString("description");
    }
    public String getProductId() {
        return productId;
    }
    public String getType() {
        return type;
    }
    public String getPrice() {
        return price;
    }
    public String getTitle() {
        return title;
    }
    public String getDescription() {return description;}
    @Override
    public String toString() {
        return "SkuDetails:" + json;
    }
}
