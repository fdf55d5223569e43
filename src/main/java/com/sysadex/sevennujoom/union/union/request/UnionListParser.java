/*
 * Reads a union list response: when the JSON body has code 0, dataInfo becomes a UnionListBean
 * reachable through getUnionList.
 */
package com.sysadex.sevennujoom.union.union.request;

import com.alibaba.fastjson.JSONObject;
import com.sysadex.sevennujoom.android.util.JsonUtil;
import com.sysadex.sevennujoom.chat.EventSender;
import com.sysadex.sevennujoom.union.ChatTextCallback;
import com.sysadex.sevennujoom.union.union.uibean.UnionListBean;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.Metadata;

public final class UnionListParser extends ChatTextCallback {
    
    @Nullable()
    public final UnionListBean getUnionList() {
        return unionList;
    }
    
    /**
     * Callers may set or clear the list directly.
     */
    public final void setUnionList(@Nullable()
    UnionListBean unionList) {
        this.unionList = unionList;
    }
    
    @Override()
    protected void parseData(@Nullable()
    java.lang.String orginRsp) {
        super.parseData(orginRsp);
        JSONObject data = JsonUtil.parseJson(orginRsp);
        // getIntValue gives 0 for a missing code too, so such a body counts as success. On any
        // other code, or a body that is not JSON, unionList keeps its previous value, null by
        // default.
        if (data != null && data.getIntValue("code") == 0) {
            unionList = JsonUtil.parseBean(data.getString("dataInfo"), UnionListBean.class);
        }
    }
    
    @Nullable()
    private UnionListBean unionList;
    
    public UnionListParser(@NotNull()
    EventSender eventSender) {
        super(eventSender);
    }
}
