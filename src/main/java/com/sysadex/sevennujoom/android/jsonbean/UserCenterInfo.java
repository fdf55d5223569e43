package com.sysadex.sevennujoom.android.jsonbean;

import java.util.List;

/** The profile of the user shown in the user centre. */
public class UserCenterInfo {
    public String userId;
    public String nickName;
    public String headPic;
    public int headgearId;
    /** 1 male, 2 female */
    public int sex;
    public int currentVip;
    public String richLevel;
    public List<String> badgeLevels;
}
