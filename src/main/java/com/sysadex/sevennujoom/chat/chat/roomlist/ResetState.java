/*
 * A list state with code 2601 that is enabled once isFinished reports true.
 */
package com.sysadex.sevennujoom.chat.chat.roomlist;

import com.sysadex.sevennujoom.chat.ChatItemList;

public class ResetState extends ChatItemList {

    public ResetState() {
        super(2601);
    }

    @Override
    public boolean isEnabled() {
        return isFinished();
    }

}
