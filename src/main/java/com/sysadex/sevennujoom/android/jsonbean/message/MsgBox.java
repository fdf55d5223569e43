/*
 * Socket message carrying a list of awards, null unless the JSON holds one.
 */
package com.sysadex.sevennujoom.android.jsonbean.message;

import com.sysadex.sevennujoom.android.bean.AwardBean;

import java.util.List;

public class MsgBox extends BaseMessage {
    public List<AwardBean> awards;

    public List<AwardBean> getAwards() {
        return awards;
    }
}
