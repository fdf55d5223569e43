/*
 * Holds an int ast and an Integer list rids; getRids returns that same list object, or null if it
 * was never set.
 */
package com.sysadex.sevennujoom.android.jsonbean.message;

import java.util.List;

public class MsgPkStatus extends BaseMessage {
    public int ast;
    public List<Integer> rids;

    public int getAst() {
        return ast;
    }

    public List<Integer> getRids() {
        return rids;
    }
}
