/*
 * Media link config model that fastjson reads and writes under the short keys v, c and d. Nested
 * objects are created with each instance, so defaults can be assigned without null checks.
 */
package com.sysadex.sevennujoom.media.model;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 音视频链路配置
 */
public class MediaConfig {

    public static class ConfigData{

        public boolean debug;

        public ServerConfig server = new ServerConfig();

        public VideoConfig video = new VideoConfig();
    }

    public static class ServerConfig{
        public String host;
        public int appId;
        public String domain = "";
        public int httpPort;
        public int httpsPort;
        public int rtmpPort;
        public int udpPort;
    }

    public static class VideoConfig{
        public int quality;
        public int bitrate;
        public int fps;
        public int connectTimeout;
        public int readTimeout;
        public int width;
        public int height;
        public int gop;
        public int bufferTime;
    }

    @JSONField(name="v")
    public String version;
    /**
     * MediaConfigManager treats a code of 0 as a usable config and saves it only in that case.
     */
    @JSONField(name="c")
    public int code;

    @JSONField(name="d")
    public ConfigData data = new ConfigData();
}
