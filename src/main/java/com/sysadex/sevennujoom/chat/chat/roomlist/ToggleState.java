/*
 * A list state with code 2603; its public enabled field is separate from isEnabled, which returns
 * isFinished().
 */
package com.sysadex.sevennujoom.chat.chat.roomlist;

import com.sysadex.sevennujoom.chat.ChatItemList;

public class ToggleState extends ChatItemList {

    public boolean enabled;

    public ToggleState() {
        super(2603);
    }

    @Override
    public boolean isEnabled() {
        return isFinished();
    }

}
