// Stand-in for the Meishe short-video SDK (com.meicam.sdk, not served; its engine is not rebuilt).
// The sound format of a timeline.
package com.meicam.sdk;

public class NvsAudioResolution {
    public int sampleRate;
    public int channelCount;
}
