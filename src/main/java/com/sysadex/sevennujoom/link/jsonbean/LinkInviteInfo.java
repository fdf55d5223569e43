package com.sysadex.sevennujoom.link.jsonbean;

/**
 * One user of the link invite list ("il" of /invite/list), also built from an MsgLinkUserEnter.
 */
public class LinkInviteInfo {
    /** user id */
    public int ui;
    /** nickname */
    public String na;
    /** head picture */
    public String hp;
    /** headgear id */
    public int hg;
    /** vip: 0 none, 1 vip, 2 svip */
    public int cv;
    /** invite state: 0 can be invited, 1 invited, 2 linking */
    public int is;
}
