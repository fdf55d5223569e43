package com.sysadex.sevennujoom.shortvideo.base;

import android.content.Context;

import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.shortvideo.bean.SvTopicBaseInfo;
import com.sysadex.sevennujoom.shortvideo.util.DeviceInfo;

/**
 * The short-video part's start and shared state. MyApplication runs init once at start.
 */
public class BaseApp {

    /**
     * The topic a video recorded now joins; set from the topic's page, read when the video goes to
     * publish.
     */
    public static SvTopicBaseInfo.DataInfoBean selectedTopic;

    /**
     * The application context.
     */
    public static Context getInstance() {
        return MyApplication.getInstance();
    }

    public void init() {
        DeviceInfo.collectDeviceInfo();
    }
}
