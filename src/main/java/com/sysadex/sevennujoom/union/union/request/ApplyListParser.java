/*
 * ChatTextCallback subclass that first runs the base handling, then turns a JSON response into an
 * ApplyListBean. The result is kept in a nullable field for callers to read after parsing.
 */
package com.sysadex.sevennujoom.union.union.request;

import com.alibaba.fastjson.JSONObject;
import com.sysadex.sevennujoom.android.util.JsonUtil;
import com.sysadex.sevennujoom.chat.EventSender;
import com.sysadex.sevennujoom.union.ChatTextCallback;
import com.sysadex.sevennujoom.union.union.uibean.ApplyListBean;

import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ApplyListParser extends ChatTextCallback {
    @Nullable
    private ApplyListBean data;

    @Nullable
    public final ApplyListBean getData() {
        return this.data;
    }

    public final void setData(@Nullable ApplyListBean applyListBean) {
        this.data = applyListBean;
    }

    public ApplyListParser(@NotNull EventSender eventSender) {
        super(eventSender);
        Intrinsics.checkParameterIsNotNull(eventSender, "eventSender");
    }

    @Override
    protected void parseData(@Nullable String origRsp) {
        // The base handling always runs first, even when the body later turns out not to be
        // usable.
        super.parseData(origRsp);
        JSONObject jsonObject = JsonUtil.toJsonObject(origRsp);
        // Only a parsed object whose code is 0 updates data. fastjson's getIntValue yields 0 for a
        // missing code, so a body without one also counts as success. In any other case, data
        // keeps its previous value, which is null on a fresh parser.
        if (jsonObject != null && jsonObject.getIntValue("code") == 0) {
            String info = jsonObject.getString("dataInfo");
            // The dataInfo member is read back as text and then deserialized on its own.
            data = JsonUtil.toBean(info, ApplyListBean.class);

        }
    }
}
