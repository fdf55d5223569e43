/*
 * A list state with code 2605 that carries no items of its own and is enabled once finished.
 */
package com.sysadex.sevennujoom.chat.chat.roomlist;

import com.sysadex.sevennujoom.chat.ChatItemList;

public class ClearState extends ChatItemList {


    public ClearState() {
        super(2605);
    }

    @Override
    public boolean isEnabled() {
        return isFinished();
    }

}
