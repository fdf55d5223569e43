/*
 * Wraps a user's short video list, held in dataInfo and null until set.
 */
package com.sysadex.sevennujoom.android.jsonbean;

import com.sysadex.sevennujoom.shortvideo.bean.SvVideoInfo;

import java.util.List;

public class UserCenterSVDataInfo {
    public List<SvVideoInfo> dataInfo;
}
