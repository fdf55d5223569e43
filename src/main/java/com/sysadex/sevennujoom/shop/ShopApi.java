/*
 * Static factories for mall API requests. Each one resolves a path with UrlBuilder.mallUrl, sets
 * it on a request builder and returns the builder unsent for the caller to execute. All but
 * faceInfoRequest use AppRequest, and faceInfoRequest uses HeaderRequest.
 */
package com.sysadex.sevennujoom.shop;

import com.core.app.http.request.HttpRequestBuilder;
import com.sysadex.sevennujoom.android.url.UrlBuilder;
import com.sysadex.sevennujoom.android.util.ConfigPrefs;
import com.sysadex.sevennujoom.optimize.request.AppRequest;
import com.sysadex.sevennujoom.optimize.request.HeaderRequest;

public class ShopApi {

    public static HttpRequestBuilder faceListRequest() {
        String url = UrlBuilder.mallUrl("/face/getFaceList");
        HttpRequestBuilder builder = new AppRequest().setUrl(url);
        // Asks for page 1 with a page size of 500, so a single request returns at most 500 faces.
        builder.addParam("page", String.valueOf(1));
        builder.addParam("size", String.valueOf(500));
        builder.setUrl(url);
        return builder;
    }

    public static HttpRequestBuilder faceInfoRequest(int id) {
        // The id fills the %s after mallUrl has built the full URL. For example, id 7 gives a URL
        // ending in /face/getFaceInfos/7.
        String url = String.format(UrlBuilder.mallUrl("/face/getFaceInfos/%s"), String.valueOf(id));
        HttpRequestBuilder builder = new HeaderRequest();
        builder.setUrl(url);
        return builder;
    }

    public static HttpRequestBuilder headgearListRequest() {
        String url = UrlBuilder.mallUrl("/head/mall/all");
        AppRequest appRequest = new AppRequest();
        // Sends the stored response version for "headgear" from ConfigPrefs as parameter v.
        appRequest.addParam("v", ConfigPrefs.getResponseVersionString("headgear"));
        appRequest.setUrl(url);
        return appRequest;
    }

    public static HttpRequestBuilder fileCardListRequest() {
        String url = UrlBuilder.mallUrl("/filecard/list");
        HttpRequestBuilder builder = new AppRequest().setUrl(url);
        builder.setUrl(url);
        return builder;
    }

    public static HttpRequestBuilder fileCardBuyListRequest() {
        String url = UrlBuilder.mallUrl("/filecard/buy/list");
        HttpRequestBuilder builder = new AppRequest().setUrl(url);
        builder.setUrl(url);
        return builder;
    }

    public static HttpRequestBuilder fileCardChangeRequest(int cardId) {

        // %1$S is the upper-case form of the first argument. A decimal id has no letters, so 12
        // still yields /filecard/change/12.
        String url = String.format(UrlBuilder.mallUrl("/filecard/change/%1$S"), String.valueOf(cardId));
        HttpRequestBuilder builder = new AppRequest().setUrl(url);
        builder.setUrl(url);
        return builder;
    }
}
