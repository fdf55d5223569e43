/*
 * Item with id 2804 that reports itself enabled only once isFinished() returns true.
 */
package com.sysadex.sevennujoom.chat.message;

import com.sysadex.sevennujoom.chat.ChatItemList;

public class MicStatusQuery extends ChatItemList {

    public MicStatusQuery() {
        super(2804);
    }

    @Override
    public boolean isEnabled() {
        return isFinished();
    }
}
