/*
 * Carries a family's new level and writes it into the signed-in user's family only when the
 * message names that family.
 */
package com.sysadex.sevennujoom.union.union.message;

import com.sysadex.sevennujoom.optimize.bean.FamilyInfo;

/**
 * 800011: the family reached level unionLevel.
 */
public class UnionUpgradeMessage extends BaseUnionMessage {

    public int unionLevel;

    public void updateUnionInfo() {
        FamilyInfo family = ownFamily();
        if (family != null) {
            family.setLevel(unionLevel);
        }
    }
}
