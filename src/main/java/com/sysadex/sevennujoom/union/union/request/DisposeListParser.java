/*
 * Callback that, after the base handling, reads one applicant record from a JSON response. The
 * dataInfo of a reply whose code is 0 is mapped into a nullable ApplyListBean.ApplyBean field.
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

public final class DisposeListParser  extends ChatTextCallback {
    @Nullable
    private ApplyListBean.ApplyBean data;

    @Nullable
    public final ApplyListBean.ApplyBean getData() {
        return this.data;
    }

    public final void setData(@Nullable ApplyListBean.ApplyBean applyListBean) {
        this.data = applyListBean;
    }

    public DisposeListParser(@NotNull EventSender eventSender) {
        super(eventSender);
        Intrinsics.checkParameterIsNotNull(eventSender, "eventSender");
    }

    @Override
    protected void parseData(@Nullable String origRsp) {
        super.parseData(origRsp);
        JSONObject jsonObject = JsonUtil.toJsonObject(origRsp);
        if (jsonObject != null && jsonObject.getIntValue("code") == 0) {
            String info = jsonObject.getString("dataInfo");
            // Maps dataInfo to a single ApplyBean rather than a whole ApplyListBean, so the
            // response body is expected to hold one entry, not a list.
            data = JsonUtil.toBean(info, ApplyListBean.ApplyBean.class);
        }
    }
}
