package com.sysadex.videolibrary.config;

/**
 * Settings of a video room engine. An empty appId takes the one set in IdGenerator; -1 leaves
 * the engine's own profile; extraInfo is the url the channel is also published to (none when
 * empty).
 */
public class VideoConfig {
    public String appId = "";
    public String logFilePath = "";
    /** Channel profile; 1 is live broadcasting. */
    public int profile = 1;
    public int videoProfile = -1;
    public boolean swapWidthAndHeight;
    public String extraInfo = "";

    @Override
    public String toString() {
        return "VideoConfig{appId=" + appId + ", logFilePath=" + logFilePath + ", profile=" + profile
                + ", videoProfile=" + videoProfile + ", swapWidthAndHeight=" + swapWidthAndHeight
                + ", extraInfo=" + extraInfo + "}";
    }
}
