/*
 * Socket message with ast, a long pid and rids, a list of untyped objects a caller must cast.
 */
package com.sysadex.sevennujoom.android.jsonbean.message;

import java.util.List;

public class MsgPkChangeConfig extends BaseMessage {
    public int ast;
    public long pid;
    public List<Object> rids;

    public int getAst() {
        return ast;
    }

    public long getPid() {
        return pid;
    }

    public List<Object> getRids() {
        return rids;
    }
}
