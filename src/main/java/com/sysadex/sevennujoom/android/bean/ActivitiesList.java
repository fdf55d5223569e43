/*
 * Holds two plain int fields, acType and acId, with no behaviour.
 */
package com.sysadex.sevennujoom.android.bean;

public class ActivitiesList {
    public int acType;
    public int acId;
}
