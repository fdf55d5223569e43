package com.sysadex.sevennujoom.union.union.message;

import com.sysadex.sevennujoom.android.bean.User;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.jsonbean.message.BaseMessage;
import com.sysadex.sevennujoom.optimize.bean.FamilyInfo;

/**
 * A family notice pushed on the user's socket (commands 800001-800015), naming the family.
 */
public class BaseUnionMessage extends BaseMessage {

    public int unionId;

    /**
     * Whether uid is the signed-in user.
     */
    static boolean isCurrentUser(int uid) {
        User user = MyApplication.getCurrentUser();
        return user != null && String.valueOf(uid).equals(user.getUserId());
    }

    /**
     * The signed-in user's family when it is this message's family, else null.
     */
    FamilyInfo ownFamily() {
        User user = MyApplication.getCurrentUser();
        if (user == null || user.familyInfo == null || user.familyInfo.getFamilyId() != unionId) {
            return null;
        }
        return user.familyInfo;
    }
}
