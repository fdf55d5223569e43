/*
 * ChatTextCallback subclass that runs the base handling and then, for a JSON response with code 0,
 * stores its dataInfo as a MemberListBean. The bean sits in a nullable field that callers read
 * later.
 */
package com.sysadex.sevennujoom.union.union.request;

import com.alibaba.fastjson.JSONObject;
import com.sysadex.sevennujoom.android.util.JsonUtil;
import com.sysadex.sevennujoom.chat.EventSender;
import com.sysadex.sevennujoom.union.ChatTextCallback;
import com.sysadex.sevennujoom.union.union.uibean.MemberListBean;

import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class MemberListParser extends ChatTextCallback {
    @Nullable
    private MemberListBean data;

    @Nullable
    public final MemberListBean getData() {
        return this.data;
    }

    public final void setData(@Nullable MemberListBean memberListBean) {
        this.data = memberListBean;
    }

    public MemberListParser(@NotNull EventSender eventSender) {
        super(eventSender);
        Intrinsics.checkParameterIsNotNull(eventSender, "eventSender");
    }

    @Override
    protected void parseData(@Nullable String origRsp) {
        super.parseData(origRsp);
        JSONObject jsonObject = JsonUtil.toJsonObject(origRsp);
        // A null parse result or a non-zero code leaves data as it was. A body that lacks code
        // counts as 0 through getIntValue and is mapped like a success.
        if (jsonObject != null && jsonObject.getIntValue("code") == 0) {
            String info = jsonObject.getString("dataInfo");
            data = JsonUtil.toBean(info, MemberListBean.class);

        }
    }
}
