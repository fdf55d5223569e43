/*
 * Builds POST requests for the mall's shop endpoints without sending them; callers execute the
 * returned builder. It also holds item type, limit and code constants.
 */
package com.sysadex.sevennujoom.android.biz;

import com.core.app.http.request.HttpRequestBuilder;
import com.sysadex.sevennujoom.android.url.UrlBuilder;
import com.sysadex.sevennujoom.optimize.request.AppRequest;

public class ShopRequests {
    public static final int SHOP_ITEM_TYPE_DIFF_DAYS = 1;
    public static final int SHOP_ITEM_TYPE_VIP = 2;
    public static final int ITEM_TYPE_FIVE = 5;

    public static int DEFAULT_LIMIT = 35 ;
    public static int CODE_BASE = 6000;
    /**
     * Computed from CODE_BASE once at class initialization, so these stay 6005 and 6006 even if
     * CODE_BASE is reassigned later.
     */
    public static int CODE_SIX_ZERO_FIVE = CODE_BASE + 5;
    public static int CODE_SIX_ZERO_SIX = CODE_BASE + 6;

    /**
     * The path takes category, then goodsId: category 2 and goodsId 17 give /shop/buy/2/17,
     * resolved through UrlBuilder.mallUrl. The quantity is fixed at one, and total is sent as the
     * price.
     */
    public static HttpRequestBuilder buildBuyRequest(int category, int goodsId, int packageId, int autoPay, int total) {
        String url = UrlBuilder.mallUrl(String.format("/shop/buy/%1$s/%2$s", category, goodsId));
        HttpRequestBuilder builder = new AppRequest();
        builder.addParam("packageId", packageId + "");
        builder.addParam("num", "1");
        builder.addParam("autoPay", autoPay + "");
        builder.addParam("price", total + "");
        return builder.postUrl(url);
    }

    public static HttpRequestBuilder buildCancelAutoRenewRequest(int id) {
        String url = UrlBuilder.mallUrl(String.format("/shop/buy/autorenew/cancel/%1$s", id));
        HttpRequestBuilder builder = new AppRequest();
        return builder.postUrl(url);
    }
    
}
