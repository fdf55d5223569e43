/*
 * Response with code 3111 carrying a further page of you-tab messages for handleYouMore, which
 * reads getItem(); it is enabled only when an item is present.
 */
package com.sysadex.sevennujoom.home.message.packet;

import com.sysadex.sevennujoom.chat.ChatItemList;
import com.sysadex.sevennujoom.home.jsonbean.MsgYouJsonBean;

public class YouMoreResponse extends ChatItemList<MsgYouJsonBean> {

    public MsgYouJsonBean data;

    public YouMoreResponse() {
        super(3111);
    }

    @Override
    public boolean isEnabled() {
        return getItem() != null;
    }
}
