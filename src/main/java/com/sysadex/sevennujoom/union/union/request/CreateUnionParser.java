/*
 * ChatTextCallback subclass that, after the base handling, deserializes the dataInfo of a
 * successful JSON response into a CreateUnionBean. The bean is held in a nullable field that
 * callers read through getUnionData.
 */
package com.sysadex.sevennujoom.union.union.request;

import com.alibaba.fastjson.JSONObject;
import com.sysadex.sevennujoom.android.util.JsonUtil;
import com.sysadex.sevennujoom.chat.EventSender;
import com.sysadex.sevennujoom.union.ChatTextCallback;
import com.sysadex.sevennujoom.union.union.uibean.CreateUnionBean;

import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CreateUnionParser extends ChatTextCallback {
    @Nullable
    private CreateUnionBean unionData;

    @Nullable
    public final CreateUnionBean getUnionData() {
        return this.unionData;
    }

    public final void setUnionData(@Nullable CreateUnionBean createUnionBean) {
        this.unionData = createUnionBean;
    }

    public CreateUnionParser(@NotNull EventSender eventSender) {
        super(eventSender);
        Intrinsics.checkParameterIsNotNull(eventSender, "eventSender");
    }

    @Override
    protected void parseData(@Nullable String origRsp) {
        super.parseData(origRsp);
        JSONObject jsonObject = JsonUtil.toJsonObject(origRsp);
        // Both checks must pass: a null from toJsonObject or a non-zero code skips the update.
        // Because getIntValue turns a missing code into 0, such a body also reaches the mapping
        // step.
        if (jsonObject != null && jsonObject.getIntValue("code") == 0) {
            String info = jsonObject.getString("dataInfo");
            // Overwrites any earlier value, so a parser reused across responses keeps only the
            // latest successful result.
            unionData = JsonUtil.toBean(info, CreateUnionBean.class);

        }
    }

}
