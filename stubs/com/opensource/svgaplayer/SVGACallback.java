// Stand-in for the SVGA player's SVGACallback (the SVGA player is not served): told when a playback
// pauses, finishes, repeats, and of each step.
package com.opensource.svgaplayer;

public interface SVGACallback {
    void onPause();

    void onFinished();

    void onRepeat();

    void onStep(int frame, double percentage);
}
