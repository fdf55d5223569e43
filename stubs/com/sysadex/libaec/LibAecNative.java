// Stand-in for the JNI binding of the native echo canceller (libaec), which is not shipped: frames
// pass through unprocessed and the player delay is reported as 0.
package com.sysadex.libaec;

public class LibAecNative {

    public static int GetPlayerDelay() {
        return 0;
    }

    /** Leaves the frame as it is; returns 0 (processed). */
    public static int APMProcessStream(int sampleRate, int frameSize, int channels, byte[] frame, int frameLen,
                                       int delayMs, int flags) {
        return 0;
    }
}
