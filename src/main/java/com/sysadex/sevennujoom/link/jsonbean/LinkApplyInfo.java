package com.sysadex.sevennujoom.link.jsonbean;

/**
 * One entry of the link apply list (dataInfo of /apply/list), also built from an MsgLinkApply.
 */
public class LinkApplyInfo {
    public int userId;
    public String name;
    public String headPic;
    public int headGear;
    public int vip;
}
