package com.sysadex.sevennujoom.union.union.request;

import com.alibaba.fastjson.JSONObject;
import com.sysadex.sevennujoom.android.util.JsonUtil;
import com.sysadex.sevennujoom.chat.EventSender;
import com.sysadex.sevennujoom.union.ChatTextCallback;
import com.sysadex.sevennujoom.union.union.uibean.UnionListBean;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.Metadata;

@Metadata(mv = {1, 1, 11}, bv = {1, 0, 2}, k = 1, d1 = {"\u0000&\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0010\u0002\n\u0000\n\u0002\u0010\u000e\n\u0000\u0018\u00002\u00020\u0001B\r\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\u0004J\u0012\u0010\u000b\u001a\u00020\f2\b\u0010\r\u001a\u0004\u0018\u00010\u000eH\u0014R\u001c\u0010\u0005\u001a\u0004\u0018\u00010\u0006X\u0086\u000e\u00a2\u0006\u000e\n\u0000\u001a\u0004\b\u0007\u0010\b\"\u0004\b\t\u0010\n\u00a8\u0006\u000f"}, d2 = {"Lcom/sysadex/sevennujoom/union/union/parser/UnionListParser;", "Lcom/sysadex/sevennujoom/union/BaseUnionParser;", "eventSender", "Lcom/sysadex/sevennujoom/chat/EventSender;", "(Lcom/sysadex/sevennujoom/chat/EventSender;)V", "data", "Lcom/sysadex/sevennujoom/union/union/uibean/UnionListBean;", "getData", "()Lcom/sysadex/sevennujoom/union/union/uibean/UnionListBean;", "setData", "(Lcom/sysadex/sevennujoom/union/union/uibean/UnionListBean;)V", "parse", "", "orginRsp", "", "7Nujoom_haahi_googleRelease"})
public final class UnionListParser extends ChatTextCallback {
    
    @Nullable()
    public final UnionListBean getUnionList() {
        return unionList;
    }
    
    public final void setUnionList(@Nullable()
    UnionListBean unionList) {
        this.unionList = unionList;
    }
    
    @Override()
    protected void parseData(@Nullable()
    java.lang.String orginRsp) {
        super.parseData(orginRsp);
        JSONObject data = JsonUtil.parseJson(orginRsp);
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
