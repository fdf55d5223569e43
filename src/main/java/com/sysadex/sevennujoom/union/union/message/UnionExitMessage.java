package com.sysadex.sevennujoom.union.union.message;

import com.sysadex.sevennujoom.android.constant.MyApplication;

/**
 * 800009: buid left the family.
 */
public class UnionExitMessage extends BaseUnionMessage {

    public int buid;

    /**
     * The signed-in user who left has no family any more.
     */
    public void updateUnionInfo() {
        if (ownFamily() != null && isCurrentUser(buid)) {
            MyApplication.getCurrentUser().familyInfo = null;
        }
    }
}
