/*
 * Holds the room SDK's process-wide settings in static volatile fields. They are written through
 * setup, which PIiRoom.initialize calls, and read by static getters from any thread. The file also
 * defines the immutable room Config, which can only be made through its Builder, and the
 * PeerCallback interface through which a peer reports room, media, audio and error events. The
 * ObjectiveCName annotations give these types their names when translated with J2ObjC.
 */
package com.sysadex.fission_iroom;

import com.google.j2objc.annotations.ObjectiveCName;
import com.sysadex.fission_iroom.api.AudioDeviceManager;

/**
 * Process-wide room settings set by {@link PIiRoom#initialize}, the room config and the callback
 * every peer reports to.
 */
public abstract class PIiRoomShared {

    /** Default timeout of one room server post, in ms. */
    public static final int DEFAULT_RS_TIMEOUT_MS = 5000;

    private static volatile String groupId = "";
    private static volatile int ndSelect;
    private static volatile int rsPostMaxTimes = 1;
    /**
     * Only this default is assigned here; setup leaves the timeout as it is.
     */
    private static volatile int rsTimeout = DEFAULT_RS_TIMEOUT_MS;

    /**
     * Protected static, so only subclasses such as PIiRoom call it. A null appId is stored as "",
     * so getGroupId never returns null.
     */
    protected static void setup(String appId, int ndSelect, int rsPostMaxTimes) {
        PIiRoomShared.groupId = appId == null ? "" : appId;
        PIiRoomShared.ndSelect = ndSelect;
        // At least one post is made for each room server request.
        PIiRoomShared.rsPostMaxTimes = Math.max(1, rsPostMaxTimes);
    }

    /** The app id rooms are grouped under. */
    public static String getGroupId() {
        return groupId;
    }

    /** The network line room server posts go through. */
    public static int getNdSelect() {
        return ndSelect;
    }

    /**
     * The posts tried per room server request, at least 1: setup stores 0 or -3 as 1 and keeps 4
     * as 4.
     */
    public static int getRsPostMaxTimes() {
        return rsPostMaxTimes;
    }

    /**
     * Timeout of one room server post in milliseconds.
     */
    public static int getRSTimeout() {
        return rsTimeout;
    }

    /**
     * Room settings; properties not given to the builder keep their defaults: no video push, push
     * delay threshold 3000 ms, push fail timeout 10 s, AEC mode 1, no url overrides.
     */
    @ObjectiveCName("PIiRoomConfig")
    public static class Config {
        /**
         * Every field is final and copied from the builder once, so changing or reusing the
         * Builder later does not alter a built Config.
         */
        private final boolean pushVideo;
        private final int pushDelayThreshold;
        private final int pushFailTimeout;
        private final boolean stopPlayOnPause;
        private final boolean disableAudioManager;
        private final int aecMode;
        private final int backgroundBehavior;
        private final boolean reportNoneFatalRsTimeout;
        private final String pushUrlParamsOverride;
        private final String linkUrlParamsOverride;
        private final String encUrlParamsOverride;

        /**
         * Private, so a Config only comes from Builder.build(). Each builder field is copied by
         * hand, so a new setting must be added to both classes, here and to toString.
         */
        private Config(Builder b) {
            pushVideo = b.pushVideo;
            pushDelayThreshold = b.pushDelayThreshold;
            pushFailTimeout = b.pushFailTimeout;
            stopPlayOnPause = b.stopPlayOnPause;
            disableAudioManager = b.disableAudioManager;
            aecMode = b.aecMode;
            backgroundBehavior = b.backgroundBehavior;
            reportNoneFatalRsTimeout = b.reportNoneFatalRsTimeout;
            pushUrlParamsOverride = b.pushUrlParamsOverride;
            linkUrlParamsOverride = b.linkUrlParamsOverride;
            encUrlParamsOverride = b.encUrlParamsOverride;
        }

        /**
         * Each call returns a fresh Builder with the default values, so builders are not shared
         * between configs.
         */
        public static Builder builder() {
            return new Builder();
        }

        /**
         * False unless the builder sets it.
         */
        public boolean pushVideo() { return pushVideo; }
        /** A push delay (ms) at or above this counts as a bad second. */
        public int pushDelayThreshold() { return pushDelayThreshold; }
        /** Bad seconds in a row before the push is reported failed. */
        public int pushFailTimeout() { return pushFailTimeout; }
        public boolean stopPlayOnPause() { return stopPlayOnPause; }
        public boolean disableAudioManager() { return disableAudioManager; }
        /** 3 turns echo cancellation on. */
        public int aecMode() { return aecMode; }
        /** What the push does while the app is in the background, passed to the transcoder. */
        public int backgroundBehavior() { return backgroundBehavior; }
        /**
         * The three url overrides default to null and are kept as given, null included.
         */
        public boolean reportNoneFatalRsTimeout() { return reportNoneFatalRsTimeout; }
        public String pushUrlParamsOverride() { return pushUrlParamsOverride; }
        public String linkUrlParamsOverride() { return linkUrlParamsOverride; }
        public String encUrlParamsOverride() { return encUrlParamsOverride; }

        @Override
        public String toString() {
            // Lists every setting by name for logs; a null override prints as "null".
            return "Config{pushVideo=" + pushVideo + ", pushDelayThreshold=" + pushDelayThreshold
                    + ", pushFailTimeout=" + pushFailTimeout + ", stopPlayOnPause=" + stopPlayOnPause
                    + ", disableAudioManager=" + disableAudioManager + ", aecMode=" + aecMode
                    + ", backgroundBehavior=" + backgroundBehavior + ", reportNoneFatalRsTimeout=" + reportNoneFatalRsTimeout
                    + ", pushUrlParamsOverride=" + pushUrlParamsOverride + ", linkUrlParamsOverride=" + linkUrlParamsOverride
                    + ", encUrlParamsOverride=" + encUrlParamsOverride + "}";
        }

        /**
         * A mutable, unsynchronized builder whose setters return this for chaining, e.g.
         * Config.builder().pushVideo(true).aecMode(3).build() gives a video push with echo
         * cancellation and the other defaults.
         */
        public static class Builder {
            private boolean pushVideo;
            /**
             * The initial values here are the only place defaults are set; changing one changes
             * every Config built without that setter. The fields without one fall back to Java's
             * defaults: false, 0 or null.
             */
            private int pushDelayThreshold = 3000;
            private int pushFailTimeout = 10;
            private boolean stopPlayOnPause;
            private boolean disableAudioManager;
            private int aecMode = 1;
            private int backgroundBehavior;
            private boolean reportNoneFatalRsTimeout;
            private String pushUrlParamsOverride;
            private String linkUrlParamsOverride;
            private String encUrlParamsOverride;

            /**
             * The setters store values without checks, so a negative threshold or timeout passes
             * straight into the Config.
             */
            public Builder pushVideo(boolean pushVideo) { this.pushVideo = pushVideo; return this; }
            public Builder pushDelayThreshold(int pushDelayThreshold) { this.pushDelayThreshold = pushDelayThreshold; return this; }
            public Builder pushFailTimeout(int pushFailTimeout) { this.pushFailTimeout = pushFailTimeout; return this; }
            public Builder stopPlayOnPause(boolean stopPlayOnPause) { this.stopPlayOnPause = stopPlayOnPause; return this; }
            public Builder disableAudioManager(boolean disableAudioManager) { this.disableAudioManager = disableAudioManager; return this; }
            public Builder aecMode(int aecMode) { this.aecMode = aecMode; return this; }
            public Builder backgroundBehavior(int backgroundBehavior) { this.backgroundBehavior = backgroundBehavior; return this; }
            public Builder reportNoneFatalRsTimeout(boolean report) { this.reportNoneFatalRsTimeout = report; return this; }
            public Builder pushUrlParamsOverride(String params) { this.pushUrlParamsOverride = params; return this; }
            public Builder linkUrlParamsOverride(String params) { this.linkUrlParamsOverride = params; return this; }
            public Builder encUrlParamsOverride(String params) { this.encUrlParamsOverride = params; return this; }

            /**
             * Can be called more than once; each call copies the builder's current values into a
             * new Config.
             */
            public Config build() {
                return new Config(this);
            }
        }
    }

    /**
     * Room events of one peer. WeakPeerCallback delivers them on the UI thread.
     */
    @ObjectiveCName("PIiRoomPeerCallback")
    public interface PeerCallback {
        /**
         * Most events carry the id of the room they concern. Leaving all rooms, private data,
         * errors, AEC changes, audio device changes and transcoder creation are reported without a
         * room id.
         */
        void onJoinediRoom(long roomId);

        void onLeftiRoom(long roomId);

        void onLeftAlliRoom();

        void oniRoomDestroyed(long roomId);

        void onPeerLeft(long roomId, String uid);

        void onReceivePeerVideoSuccess(long roomId, String uid);

        void onReceivePeerAudioSuccess(long roomId, String uid);

        void onIAEvent(long roomId, String uid, String content);

        void onMessageOutput(long roomId, String toUid, String message);

        void onReceiveAppPrivateData(String data);

        void onError(int code, String message);

        void onAecStatusChanged(boolean enabled);

        void onAudioDeviceChanged(AudioDeviceManager.AudioDevice audioDevice);

        void onTranscoderCreated();
    }
}
