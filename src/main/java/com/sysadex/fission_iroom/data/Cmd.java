/*
 * Holds a command string together with a numeric rid as a mutable bean; the empty constructor and
 * setters allow filling it field by field, and toString prints both values.
 */
package com.sysadex.fission_iroom.data;

public class Cmd {
    private long rid;
    private String cmd;

    public Cmd() {
    }

    public Cmd(long rid, String cmd) {
        this.rid = rid;
        this.cmd = cmd;
    }

    public long getRid() {
        return rid;
    }

    public void setRid(long rid) {
        this.rid = rid;
    }

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    @Override
    public String toString() {
        return "Cmd{" + "rid=" + rid + ", cmd='" + cmd + '\'' + '}';
    }
}
