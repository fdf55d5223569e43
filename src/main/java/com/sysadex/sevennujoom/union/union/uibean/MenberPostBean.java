package com.sysadex.sevennujoom.union.union.uibean;

/**
 * One post offered in the appoint dialog.
 */
public class MenberPostBean {

    public int icon;
    public String post;
    public boolean checked;
    /** The post code sent with the appointment. */
    public int code;

    public MenberPostBean(int icon, String post, boolean checked, int code) {
        this.icon = icon;
        this.post = post;
        this.checked = checked;
        this.code = code;
    }
}
