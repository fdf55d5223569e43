// Stand-in for the Agora RTC SDK (io.agora.rtc:full-sdk is served, but its classes need Android native
// libraries that do not load on the JVM; no media is sent or received here).
// Where a user's video would be drawn.
package io.agora.rtc.video;

import android.view.View;

public class VideoCanvas {
    public View view;
    public int renderMode;
    public int uid;

    public VideoCanvas(View view, int renderMode, int uid) {
        this.view = view;
        this.renderMode = renderMode;
        this.uid = uid;
    }
}
