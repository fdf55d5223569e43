package com.sysadex.sevennujoom.union.union.uibean;

/**
 * The family just created (dataInfo of /family/init/create/request).
 */
public class CreateUnionBean {

    public int unionId;
    public String unionName;
    public String unionBadge;
    public int presidentId;
}
