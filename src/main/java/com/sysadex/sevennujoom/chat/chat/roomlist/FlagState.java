/*
 * A list state with code 2609 that is enabled once isFinished reports true.
 */
package com.sysadex.sevennujoom.chat.chat.roomlist;

import com.sysadex.sevennujoom.chat.ChatItemList;

public class FlagState extends ChatItemList {

    public FlagState() {
        super(2609);
    }

    @Override
    public boolean isEnabled() {
        return isFinished();
    }

}
