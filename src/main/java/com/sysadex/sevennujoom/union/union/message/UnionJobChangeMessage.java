package com.sysadex.sevennujoom.union.union.message;

import com.sysadex.sevennujoom.optimize.bean.FamilyInfo;

/**
 * 800006 and 800007: fnickname gave buid the post userJob (0 member, 4 elder, 8 vice president, 10
 * president).
 */
public class UnionJobChangeMessage extends BaseUnionMessage {

    public int buid;
    public String fnickname;
    public int userJob;

    /**
     * Writes the new post into the signed-in user's family when the user is the one appointed.
     */
    public void updateUnionInfo() {
        FamilyInfo family = ownFamily();
        if (family != null && isCurrentUser(buid)) {
            family.setDuties(userJob);
        }
    }
}
