/*
 * Pairs the answer code with a list of SvCommentInfo. dataInfo stays null until setDataInfo is
 * called.
 */
package com.sysadex.sevennujoom.shortvideo.bean;

import java.util.List;

/**
 * A page of comments.
 */
public class SvCommentListBean {
    private int code;
    private List<SvCommentInfo> dataInfo;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<SvCommentInfo> getDataInfo() {
        return dataInfo;
    }

    public void setDataInfo(List<SvCommentInfo> dataInfo) {
        this.dataInfo = dataInfo;
    }
}
