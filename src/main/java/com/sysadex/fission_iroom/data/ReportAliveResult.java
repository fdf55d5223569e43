package com.sysadex.fission_iroom.data;

/**
 * Answer to a heartbeat; rs_result 0 means accepted.
 */
public class ReportAliveResult {
    private int rs_result;

    public int getRs_result() { return rs_result; }
    public void setRs_result(int rs_result) { this.rs_result = rs_result; }
}
