package com.sysadex.sevennujoom.union.union.uibean;

import java.util.ArrayList;

/**
 * What the create-family screen offers (dataInfo of /family/init/create/getinfo).
 */
public class CreateUnionInitBean {

    public ArrayList<UnionBadge> badgeList = new ArrayList<UnionBadge>();
    /** Diamonds the founding costs, besides the badge's price. */
    public int spendPrice;
}
