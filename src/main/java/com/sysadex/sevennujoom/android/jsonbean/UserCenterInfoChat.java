package com.sysadex.sevennujoom.android.jsonbean;

/** The chat room of the user shown in the user centre, if any. */
public class UserCenterInfoChat {
    public String roomId;
}
