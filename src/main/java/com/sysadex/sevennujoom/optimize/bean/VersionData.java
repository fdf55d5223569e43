package com.sysadex.sevennujoom.optimize.bean;

/**
 * Static data "down": v latest version, mv lowest version still served, ut update type, lg text.
 */
public class VersionData {
    public String v;
    public String mv;
    public int ut;
    public String lg;
}
