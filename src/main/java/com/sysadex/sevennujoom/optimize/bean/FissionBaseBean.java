/*
 * Keeps dataInfo as an untyped fastjson JSONObject, so each caller reads its own keys from it.
 */
package com.sysadex.sevennujoom.optimize.bean;

import com.alibaba.fastjson.JSONObject;

public class FissionBaseBean {
    public int code;
    public JSONObject dataInfo;
}
