package com.sysadex.sevennujoom.union.union.message;

import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.optimize.bean.FamilyInfo;

/**
 * 800008: a user joined a family.
 */
public class UnionAddMessage extends BaseUnionMessage {

    public int joinId;
    public String unionName;
    public String unionBadge;

    /**
     * When the signed-in user is the one who joined, the family becomes the user's.
     */
    public void updateUnionInfo() {
        if (isCurrentUser(joinId)) {
            FamilyInfo family = new FamilyInfo();
            family.setFamilyId(unionId);
            family.setFamilyName(unionName);
            family.setBadgeUrl(unionBadge);
            family.setStatus(1);
            MyApplication.getCurrentUser().familyInfo = family;
        }
    }
}
