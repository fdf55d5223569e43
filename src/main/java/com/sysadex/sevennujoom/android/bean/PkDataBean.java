/*
 * Holds ast, msg, ste and the team list trank as PkDataTrankBean entries. Only ast has a setter,
 * so callers can change it in place.
 */
package com.sysadex.sevennujoom.android.bean;

import java.util.List;

public class PkDataBean {
    public int ast;
    public String msg;
    public long ste;
    public List<PkDataTrankBean> trank;

    public int getAst() {
        return ast;
    }

    public String getMsg() {
        return msg;
    }

    public long getSte() {
        return ste;
    }

    public List<PkDataTrankBean> getTrank() {
        return trank;
    }

    public void setAst(int ast) {
        this.ast = ast;
    }
}
