/*
 * Response with code 3107 carrying a further page of system messages for handleSystemMore; it is
 * enabled only when it holds an item.
 */
package com.sysadex.sevennujoom.home.message.packet;

import com.sysadex.sevennujoom.chat.ChatItemList;
import com.sysadex.sevennujoom.home.jsonbean.MsgSystemJsonBean;

public class SystemMoreResponse extends ChatItemList<MsgSystemJsonBean> {
    public SystemMoreResponse() {
        super(3107);
    }

    @Override
    public boolean isEnabled() {
        return getItem() != null;
    }
}
