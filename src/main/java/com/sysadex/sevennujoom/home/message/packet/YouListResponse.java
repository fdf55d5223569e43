/*
 * Response with code 3109 carrying the you-tab message list for handleYouList; it is enabled only
 * when an item is present.
 */
package com.sysadex.sevennujoom.home.message.packet;

import com.sysadex.sevennujoom.chat.ChatItemList;
import com.sysadex.sevennujoom.home.jsonbean.MsgYouJsonBean;

public class YouListResponse extends ChatItemList<MsgYouJsonBean> {

    public YouListResponse() {
        super(3109);
    }

    @Override
    public boolean isEnabled() {
        return getItem() != null;
    }
}
