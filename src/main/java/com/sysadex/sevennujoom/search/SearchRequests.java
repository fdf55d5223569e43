/*
 * Builds the search requests. Each one is an AppRequest, so the common params are added before the
 * search-specific ones.
 */
package com.sysadex.sevennujoom.search;

import com.core.app.http.request.HttpRequestBuilder;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.optimize.request.AppRequest;

public class SearchRequests {

    /**
     * 获取搜索首页
     */
    public static HttpRequestBuilder buildSearchIndexRequest(){
        String url = ApiConstants.baseHost+ "/video/search/index";
        HttpRequestBuilder request=new AppRequest();
        request.url(url);
        return request;
    }

    /**
     * 搜索用户
     */
    public static HttpRequestBuilder buildUserSearchRequest(short kind,int page,String keywords){
        // User searches always ask for 20 results per page.
        int pageSize = 20;
        return buildSearchRequest(kind,page,pageSize,keywords);
    }

    /**
     * kind picks the path: 1 gives u, 2 gives r, 3 gives t and 4 gives m; any other value leaves
     * the bare base host as the url. The keyword goes in w, the page in no and the page size in
     * size, all as strings. For example, kind 1 and page 2 give /video/search/u with no=2 and
     * size=20.
     */
    public static HttpRequestBuilder buildSearchRequest(short kind,int page,int pageSize,String keywords){
        String url=ApiConstants.baseHost;
        switch (kind) {
            case 1:
                url+="/video/search/u";
                break;
            case 2:
                url+="/video/search/r";
                break;
            case 3:
                url+="/video/search/t";
                break;
            case 4:
                url+="/video/search/m";
                break;
            default:
                break;
        }
        HttpRequestBuilder request=new AppRequest();
        request.addParam("w",keywords);
        request.addParam("no",""+page);
        request.addParam("size",""+pageSize);
        request.url(url);
        return request;
    }

}
