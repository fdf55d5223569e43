package com.sysadex.fission_iroom;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.sysadex.fission_iroom.window.UserWindow;
import com.sysadex.fission_iroom.window.UserWindowUpdateListener;
import com.sysadex.transcoder.PSLog;
import com.sysadex.transcoder.Transcoder;

import java.util.List;

/**
 * Android entry of the room SDK: process-wide initialisation and the layout config of a peer's
 * video windows.
 */
public final class PIiRoom extends PIiRoomShared {

    private static volatile boolean debug;
    private static volatile Context appContext;

    private PIiRoom() {
    }

    /**
     * Run once before any peer is created. appId groups the rooms on the room server, ndSelect is
     * the network line, sdkRetries the posts tried per room server request.
     */
    public static void initialize(Context context, String appId, int ndSelect, int sdkPort, int sdkRetries,
                                  String appName, int logLevel, String rootFolder) {
        appContext = context.getApplicationContext();
        setup(appId, ndSelect, sdkRetries);
        PSLog.s("PIiRoom", "initialize " + appId + " " + ndSelect + " " + sdkPort + " " + sdkRetries + " "
                + appName + " " + logLevel + " " + rootFolder);
        Transcoder.globalSetAndroidFeature(appContext);
    }

    /** When true the device capability checks all pass. */
    public static boolean isDebug() {
        return debug;
    }

    public static void setDebug(boolean debug) {
        PIiRoom.debug = debug;
    }

    /**
     * Where the peer's windows go: rootLayout of activity, starting with initWindows; taps and
     * window changes go to userWindowUpdateListener.
     */
    public abstract static class LayoutConfig {

        /**
         * Windows are draggable by default; a move of 10 px starts a drag and a press of 500 ms is
         * a long press.
         */
        public static Builder builder() {
            return new LayoutConfigValue.LayoutConfigBuilder()
                    .draggable(true)
                    .dragDistanceThreshold(10)
                    .pressTimeThreshold(500);
        }

        public abstract boolean draggable();

        public abstract int dragDistanceThreshold();

        public abstract long pressTimeThreshold();

        public abstract Activity activity();

        public abstract ViewGroup rootLayout();

        public abstract List<UserWindow> initWindows();

        public abstract UserWindowUpdateListener userWindowUpdateListener();

        public abstract static class Builder {
            public abstract Builder draggable(boolean draggable);

            public abstract Builder dragDistanceThreshold(int dragDistanceThreshold);

            public abstract Builder pressTimeThreshold(long pressTimeThreshold);

            public abstract Builder activity(Activity activity);

            public abstract Builder rootLayout(ViewGroup rootLayout);

            public abstract Builder initWindows(List<UserWindow> initWindows);

            public abstract Builder userWindowUpdateListener(UserWindowUpdateListener userWindowUpdateListener);

            public abstract LayoutConfig build();
        }
    }
}
