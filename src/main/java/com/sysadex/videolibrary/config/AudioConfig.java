package com.sysadex.videolibrary.config;

/**
 * Settings of a voice room engine. An empty appId takes the one set in IdGenerator; an empty log
 * path takes the engine's default.
 */
public class AudioConfig {
    public String appId = "";
    public String logFilePath = "";
    /** Channel profile; 1 is live broadcasting. */
    public int profile = 1;
    /** Playback volume, 0 to 400, 100 unchanged. */
    public int volume = 100;
    public boolean defaultToSpeaker = true;
    public boolean webSdkEnabled;
    public boolean highQualityFullband;
    public boolean highQualityStereo;
    public boolean highQualityFullBitrate;

    @Override
    public String toString() {
        return "AudioConfig{appId=" + appId + ", logFilePath=" + logFilePath + ", profile=" + profile + ", volume="
                + volume + ", defaultToSpeaker=" + defaultToSpeaker + ", webSdkEnabled=" + webSdkEnabled
                + ", highQualityFullband=" + highQualityFullband + ", highQualityStereo=" + highQualityStereo
                + ", highQualityFullBitrate=" + highQualityFullBitrate + "}";
    }
}
