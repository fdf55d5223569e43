package com.sysadex.sevennujoom.union.union.message;

import com.sysadex.sevennujoom.optimize.bean.FamilyInfo;

/**
 * 800001: a family's state changed (1 founded).
 */
public class UnionStatusMessage extends BaseUnionMessage {

    public int unionStatus;

    /**
     * Writes the new state into the signed-in user's family when it is this one.
     */
    public void updateUnionInfo() {
        FamilyInfo family = ownFamily();
        if (family != null) {
            family.setStatus(unionStatus);
        }
    }
}
