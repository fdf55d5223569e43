/*
 * Wraps a user centre answer: a code and the UserCenterBehavior payload.
 */
package com.sysadex.sevennujoom.android.jsonbean;

public class UserCenterBehaviorDataInfo {
    public int code;
    public UserCenterBehavior dataInfo;
}
