/*
 * Response with code 3105 carrying the system message list bean; isEnabled is true only when an
 * item is present, which handleSystemList checks.
 */
package com.sysadex.sevennujoom.home.message.packet;

import com.sysadex.sevennujoom.chat.ChatItemList;
import com.sysadex.sevennujoom.home.jsonbean.MsgSystemJsonBean;

public class SystemListResponse extends ChatItemList<MsgSystemJsonBean> {

    public SystemListResponse() {
        super(3105);
    }

    @Override
    public boolean isEnabled() {
        return getItem() != null;
    }
}
