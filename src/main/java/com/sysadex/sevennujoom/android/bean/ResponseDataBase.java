package com.sysadex.sevennujoom.android.bean;

/**
 * The part every API answer shares: its code (0 for success) and message.
 */
public class ResponseDataBase {
    public int code;
    public String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
