package com.sysadex.sevennujoom.shortvideo.bean;

/**
 * One report option: its label and the id sent with the report.
 */
public class SvReportInfo {
    public String name;
    public int id;

    public SvReportInfo(String name, int id) {
        this.name = name;
        this.id = id;
    }
}
