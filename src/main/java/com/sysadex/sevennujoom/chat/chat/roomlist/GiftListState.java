/*
 * A list state with code 2709 for GiftV3 items; it is enabled only when finished and holding at
 * least one gift.
 */
package com.sysadex.sevennujoom.chat.chat.roomlist;

import com.sysadex.sevennujoom.android.models.GiftV3;
import com.sysadex.sevennujoom.chat.ChatItemList;

public class GiftListState extends ChatItemList<GiftV3> {

    public GiftListState() {
        super(2709);
    }

    @Override
    public boolean isEnabled() {
        return isFinished() && getItems() != null && getItems().size() > 0;
    }

}
