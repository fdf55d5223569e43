/*
 * Parses a union info response into a nullable UnionListBean.UnionInfo held in a private field and
 * exposed through a getter and setter. The bean is set only when the JSON body's code is 0, read
 * with fastjson's getIntValue, which also yields 0 when code is absent.
 */
package com.sysadex.sevennujoom.union.union.request;

import com.alibaba.fastjson.JSONObject;
import com.sysadex.sevennujoom.android.util.JsonUtil;
import com.sysadex.sevennujoom.chat.EventSender;
import com.sysadex.sevennujoom.union.union.uibean.UnionListBean;
import com.sysadex.sevennujoom.union.ChatTextCallback;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.Metadata;

public final class UnionInfoParser extends ChatTextCallback {
    
    @Nullable
    public final UnionListBean.UnionInfo getUnionInfo() {
        return unionInfo;
    }
    
    /**
     * Lets callers replace or clear the parsed value. parseData overwrites it only on success.
     */
    public final void setUnionInfo(@Nullable UnionListBean.UnionInfo unionInfo) {
        this.unionInfo = unionInfo;
    }
    
    @Override()
    protected void parseData(@Nullable String orginRsp) {
        super.parseData(orginRsp);
        JSONObject data = JsonUtil.parseJson(orginRsp);
        if (data != null && data.getIntValue("code") == 0) {
            unionInfo = JsonUtil.parseBean(data.getString("dataInfo"), UnionListBean.UnionInfo.class);
        }
    }
    
    @Nullable()
    private UnionListBean.UnionInfo unionInfo;
    
    public UnionInfoParser(@NotNull()
    EventSender eventSender) {
        super(eventSender);
    }
}
