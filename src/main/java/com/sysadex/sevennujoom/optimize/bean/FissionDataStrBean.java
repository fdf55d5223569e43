/*
 * Wraps a server reply whose dataInfo field is a JSON string holding several sub-entries keyed by
 * name. getData picks one entry by key and parses it into a Common object that it stores in
 * commonData.
 */
package com.sysadex.sevennujoom.optimize.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.sysadex.sevennujoom.android.util.DensityUtil;
import com.sysadex.sevennujoom.android.util.JsonUtil;

public class FissionDataStrBean {
    public static final int DATA_CHANGED = 0;//有变更
    public static final int DATA_NO_CHANGED = 1;//无变更

    @JSONField(name = "code")
    public int code;
    @JSONField(name = "loginKey")
    public String loginKey;
    /**
     * Set by getData from one dataInfo entry.
     */
    public Common commonData;

    final String change = "c";

    @JSONField(name = "dataInfo")
    public String dataInfo;//具体的协议数据

    public static class Common {
        @JSONField(name = "c")
        public int c;//对应的key
        @JSONField(name = "v")
        public String v;//版本库
        @JSONField(name = "d")
        public String d;//具体的文件
    }

    //可解析所有子parse
    public boolean getData(String key) {
        // When dataInfo is empty or not JSON, or the key's value is empty, the method returns
        // false and commonData keeps its previous value. Otherwise commonData is overwritten with
        // the parse result, and the method returns whether that result is non-null.
        if (!TextUtils.isEmpty(dataInfo) && DensityUtil.isJson(dataInfo)) {
            JSONObject jsonObject = JSON.parseObject(dataInfo);
            String value = jsonObject.getString(key);
            if (!TextUtils.isEmpty(value)) {
                commonData = JsonUtil.parseBean(value, Common.class);
                return (commonData !=null)?true:false;
            }
        }

        return false;
    }
}
