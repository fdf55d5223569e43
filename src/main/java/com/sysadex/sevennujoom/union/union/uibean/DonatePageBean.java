package com.sysadex.sevennujoom.union.union.uibean;

/**
 * The donate page (dataInfo of /family/donation/info and of /family/donation/donate): the
 * family's level and experience and what the viewer has to give.
 */
public class DonatePageBean {

    public int unionLevel;
    public long unionExperience;
    /** The viewer's diamonds. */
    public long userBalance;
    /** What the viewer has donated to the family so far. */
    public long donateTotal;
}
