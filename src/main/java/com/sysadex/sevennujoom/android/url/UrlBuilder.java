package com.sysadex.sevennujoom.android.url;

import com.sysadex.sevennujoom.android.constant.ApiConstants;

/**
 * 各模块Url的拼接
 */
public class UrlBuilder {
    
    
    /**
     * mobile模块下的Url
     *
     * @param path /mobile 之后的部分
     */
    public static String mobileUrl(String path) {
        // No separator is added, so path must start with "/". For example, mobileUrl("/user")
        // gives baseHost + "/mobile/user".
        return ApiConstants.baseHost + "/mobile" + path;
    }
    
    /**
     * service模块下的Url
     *
     * @param path /service 之后的部分
     */
    public static String serviceUrl(String path) {
        return ApiConstants.baseHost + "/service" + path;
    }
    
    /**
     * staticdata接口
     * **/
    public static String staticDataUrl() {
        // Fixed path with no caller-supplied part.
        return ApiConstants.baseHost + "/data/static/v4";
    }
    
    /**
     * 直接拼接在 base host 之后的Url
     * @param path 完整的url path
     */
    public static String baseUrl(String path) {
        // path is appended as-is, including its leading "/".
        return ApiConstants.baseHost + path;
    }

    /**
     * 商店模块的Url
     * @param path /mall 之后的部分
     */
    public static String mallUrl(String path) {
        return ApiConstants.baseHost + "/mall" + path;
    }

    /**
     * 链接 模块的Url
     * @param path /connect 之后的部分
     */
    public static String connectUrl(String path) {
        return ApiConstants.baseHost + "/connect" + path;
    }

    /**
     * 充值模块的Url
     * @param path /charge 之后的部分
     */
    public static String chargeUrl(String path) {
        return ApiConstants.baseHost + "/charge" + path;
    }

}
