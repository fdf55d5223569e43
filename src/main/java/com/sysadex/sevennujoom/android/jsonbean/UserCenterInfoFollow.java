package com.sysadex.sevennujoom.android.jsonbean;

/** Whether the viewer follows the user shown: f is 0 when not. */
public class UserCenterInfoFollow {
    public int f;
}
