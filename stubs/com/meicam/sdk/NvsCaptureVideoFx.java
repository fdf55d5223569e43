// Stand-in for the Meishe short-video SDK (com.meicam.sdk, not served; its engine is not rebuilt).
// Only a licensed streaming context makes one, and the stand-in's never is licensed.
package com.meicam.sdk;

public class NvsCaptureVideoFx {
    NvsCaptureVideoFx() {
    }

    public void setFloatVal(String name, double value) {
        throw new IllegalStateException(NvsStreamingContext.UNLICENSED);
    }
}
