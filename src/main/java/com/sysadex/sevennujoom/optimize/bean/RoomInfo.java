/*
 * Plain holder of one room's data with no logic beyond two accessor pairs. Most fields are public
 * with short names used as they stand; only sendTopHp and sendTopName are private and go through
 * getters and setters. Fields missing from the data keep Java defaults (0, false, null), except
 * hangState, which starts at -1.
 */
package com.sysadex.sevennujoom.optimize.bean;

import java.util.List;

/**
 * 房间信息 (dataInfo of /room/v3/info). ratr, atr and linkData are JSON texts that RoomInfoParser
 * reads into the fields after them.
 */
public class RoomInfo {
    public int rid;
    public int hostId;
    public String nk;
    public String headPic;
    public String rpp;
    public String prefixion;
    public String chatAddr;
    public int port;
    public String videoAddr;
    public String token;
    /**
     * These three flags read false whenever they are not set.
     */
    public boolean bfv;
    public boolean iv;
    public boolean isLink;
    public int rt;
    public int flg;
    public int hl;
    public int gd;
    public int hfvn;
    public long hrecv;
    public int mg;
    public int tf;
    public int mfg;
    public int ttf;
    public int fc;
    public int ms;
    public int fn;
    public int ts;
    public int dsn;
    public int mdsn;
    public int ufl;
    public int ufls;
    /** 0: the host paused the live; -1 when the answer has no hangState, as HostHelper.parseHostInfo reads it. */
    public int hangState = -1;
    public int mtf;
    public String mfids;
    public int tfs;
    public int ol;
    public int bt;
    public int headgearId;
    public int fpsState;

    /**
     * Kept as raw text until it is parsed into the fields that follow.
     */
    public String ratr;
    public int sharedNum;
    public String notice;
    public int screenMode;

    public String atr;
    public int vip;
    public List<String> icons;

    /**
     * Raw link text; isLinking and the link fields after it stay at defaults until it is read.
     */
    public String linkData;
    public boolean isLinking;
    public String linkHeadPic;
    public int linkUserId;
    public String linkNickName;
    public int linkState;

    // 满元气卡
    public boolean fullVitalityCardShow;
    public int fullDuration;
    public int fullLastTime;
    public int fullCoin;
    /**
     * The only private fields; everything else is accessed directly.
     */
    private String sendTopHp;
    private String sendTopName;

    public String getSendTopHp() {
        return sendTopHp;
    }

    public void setSendTopHp(String sendTopHp) {
        this.sendTopHp = sendTopHp;
    }

    public String getSendTopName() {
        return sendTopName;
    }

    public void setSendTopName(String sendTopName) {
        this.sendTopName = sendTopName;
    }
}
