/*
 * Holds the room settings as an immutable value: one push flag, base URLs and main or sub
 * parameters for the push, link and encoded streams, eight integer delays and timeouts, and two
 * behaviour flags. RoomConfigBuilder collects them and rejects null strings at the moment they are
 * set. build() lists every property that was never set before it will call the private
 * constructor, which nothing else calls. Equality and hashing cover all twenty properties and
 * treat any PSiRoom.Config with equal accessor values as equal.
 */
package com.sysadex.fission_iroom;

final class RoomConfigValue extends PSiRoom.Config {

    /**
     * Every field is final and is set once by the constructor. Because build() runs first, none of
     * the String fields is ever null, so equals and hashCode can call methods on them directly.
     */
    private final boolean pushVideo;
    /**
     * The three String fields for each stream are stored as given. Nothing here joins them into a
     * full URL or checks their format, and empty strings are accepted.
     */
    private final String pushBaseUrl;
    private final String pushMainUrlParam;
    private final String pushSubUrlParam;
    private final String linkBaseUrl;
    private final String linkMainUrlParam;
    private final String linkSubUrlParam;
    private final String encBaseUrl;
    private final String encMainUrlParam;
    private final String encSubUrlParam;
    /**
     * The eight int settings pass through without any range check, so zero or negative values from
     * the builder are kept unchanged.
     */
    private final int singlePushDelay;
    private final int multiPushDelay;
    private final int joinResponseTimeout;
    private final int joinConfirmTimeout;
    private final int pushDelayThreshold;
    private final int pushWarningTimeout;
    private final int pushFailTimeout;
    private final int receiveFailTimeout;
    /**
     * Like pushVideo, these two flags are required. The builder's boxed field tells an explicit
     * false apart from a missing value.
     */
    private final boolean stopPlayOnPause;
    private final boolean disableAudioManager;

    /**
     * The constructor is private, so it is reachable only through RoomConfigBuilder.build(), which
     * passes a value for every parameter only after confirming that none was left unset.
     */
    private RoomConfigValue(boolean pushVideo,
                            String pushBaseUrl,
                            String pushMainUrlParam,
                            String pushSubUrlParam,
                            String linkBaseUrl,
                            String linkMainUrlParam,
                            String linkSubUrlParam,
                            String encBaseUrl,
                            String encMainUrlParam,
                            String encSubUrlParam,
                            int singlePushDelay,
                            int multiPushDelay,
                            int joinResponseTimeout,
                            int joinConfirmTimeout,
                            int pushDelayThreshold,
                            int pushWarningTimeout,
                            int pushFailTimeout,
                            int receiveFailTimeout,
                            boolean stopPlayOnPause,
                            boolean disableAudioManager) {
        this.pushVideo = pushVideo;
        this.pushBaseUrl = pushBaseUrl;
        this.pushMainUrlParam = pushMainUrlParam;
        this.pushSubUrlParam = pushSubUrlParam;
        this.linkBaseUrl = linkBaseUrl;
        this.linkMainUrlParam = linkMainUrlParam;
        this.linkSubUrlParam = linkSubUrlParam;
        this.encBaseUrl = encBaseUrl;
        this.encMainUrlParam = encMainUrlParam;
        this.encSubUrlParam = encSubUrlParam;
        this.singlePushDelay = singlePushDelay;
        this.multiPushDelay = multiPushDelay;
        this.joinResponseTimeout = joinResponseTimeout;
        this.joinConfirmTimeout = joinConfirmTimeout;
        this.pushDelayThreshold = pushDelayThreshold;
        this.pushWarningTimeout = pushWarningTimeout;
        this.pushFailTimeout = pushFailTimeout;
        this.receiveFailTimeout = receiveFailTimeout;
        this.stopPlayOnPause = stopPlayOnPause;
        this.disableAudioManager = disableAudioManager;
    }

    @Override
    public boolean pushVideo() {
        return pushVideo;
    }

    @Override
    public String pushBaseUrl() {
        return pushBaseUrl;
    }

    @Override
    public String pushMainUrlParam() {
        return pushMainUrlParam;
    }

    @Override
    public String pushSubUrlParam() {
        return pushSubUrlParam;
    }

    @Override
    public String linkBaseUrl() {
        return linkBaseUrl;
    }

    @Override
    public String linkMainUrlParam() {
        return linkMainUrlParam;
    }

    @Override
    public String linkSubUrlParam() {
        return linkSubUrlParam;
    }

    @Override
    public String encBaseUrl() {
        return encBaseUrl;
    }

    @Override
    public String encMainUrlParam() {
        return encMainUrlParam;
    }

    @Override
    public String encSubUrlParam() {
        return encSubUrlParam;
    }

    @Override
    public int singlePushDelay() {
        return singlePushDelay;
    }

    @Override
    public int multiPushDelay() {
        return multiPushDelay;
    }

    @Override
    public int joinResponseTimeout() {
        return joinResponseTimeout;
    }

    @Override
    public int joinConfirmTimeout() {
        return joinConfirmTimeout;
    }

    @Override
    public int pushDelayThreshold() {
        return pushDelayThreshold;
    }

    @Override
    public int pushWarningTimeout() {
        return pushWarningTimeout;
    }

    @Override
    public int pushFailTimeout() {
        return pushFailTimeout;
    }

    @Override
    public int receiveFailTimeout() {
        return receiveFailTimeout;
    }

    @Override
    public boolean stopPlayOnPause() {
        return stopPlayOnPause;
    }

    @Override
    public boolean disableAudioManager() {
        return disableAudioManager;
    }

    @Override
    public String toString() {
        // Lists all twenty properties in declaration order. Strings print as they are, without
        // quotes, so an empty URL part shows as nothing between "=" and ",".
        return "Config{"
                + "pushVideo=" + pushVideo + ", "
                + "pushBaseUrl=" + pushBaseUrl + ", "
                + "pushMainUrlParam=" + pushMainUrlParam + ", "
                + "pushSubUrlParam=" + pushSubUrlParam + ", "
                + "linkBaseUrl=" + linkBaseUrl + ", "
                + "linkMainUrlParam=" + linkMainUrlParam + ", "
                + "linkSubUrlParam=" + linkSubUrlParam + ", "
                + "encBaseUrl=" + encBaseUrl + ", "
                + "encMainUrlParam=" + encMainUrlParam + ", "
                + "encSubUrlParam=" + encSubUrlParam + ", "
                + "singlePushDelay=" + singlePushDelay + ", "
                + "multiPushDelay=" + multiPushDelay + ", "
                + "joinResponseTimeout=" + joinResponseTimeout + ", "
                + "joinConfirmTimeout=" + joinConfirmTimeout + ", "
                + "pushDelayThreshold=" + pushDelayThreshold + ", "
                + "pushWarningTimeout=" + pushWarningTimeout + ", "
                + "pushFailTimeout=" + pushFailTimeout + ", "
                + "receiveFailTimeout=" + receiveFailTimeout + ", "
                + "stopPlayOnPause=" + stopPlayOnPause + ", "
                + "disableAudioManager=" + disableAudioManager
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Any PSiRoom.Config implementation can compare equal to this one, because the other
        // object's values are read through its accessors rather than its fields.
        if (o instanceof PSiRoom.Config) {
            PSiRoom.Config that = (PSiRoom.Config) o;
            // Strings are compared by content with equals, and the int and boolean values with ==.
            // The first mismatch ends the chain.
            return this.pushVideo == that.pushVideo()
                    && this.pushBaseUrl.equals(that.pushBaseUrl())
                    && this.pushMainUrlParam.equals(that.pushMainUrlParam())
                    && this.pushSubUrlParam.equals(that.pushSubUrlParam())
                    && this.linkBaseUrl.equals(that.linkBaseUrl())
                    && this.linkMainUrlParam.equals(that.linkMainUrlParam())
                    && this.linkSubUrlParam.equals(that.linkSubUrlParam())
                    && this.encBaseUrl.equals(that.encBaseUrl())
                    && this.encMainUrlParam.equals(that.encMainUrlParam())
                    && this.encSubUrlParam.equals(that.encSubUrlParam())
                    && this.singlePushDelay == that.singlePushDelay()
                    && this.multiPushDelay == that.multiPushDelay()
                    && this.joinResponseTimeout == that.joinResponseTimeout()
                    && this.joinConfirmTimeout == that.joinConfirmTimeout()
                    && this.pushDelayThreshold == that.pushDelayThreshold()
                    && this.pushWarningTimeout == that.pushWarningTimeout()
                    && this.pushFailTimeout == that.pushFailTimeout()
                    && this.receiveFailTimeout == that.receiveFailTimeout()
                    && this.stopPlayOnPause == that.stopPlayOnPause()
                    && this.disableAudioManager == that.disableAudioManager();
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Starts at 1, then for each property in declaration order multiplies by 1000003, letting
        // int overflow wrap, and XORs in that property's hash. With pushVideo true, the first two
        // steps give 1000003 ^ 1231 = 1001100. Changing the order of these steps changes the
        // resulting hash values.
        int h = 1;
        h *= 1000003;
        // The same 1231 and 1237 constants that Boolean.hashCode uses for true and false.
        h ^= pushVideo ? 1231 : 1237;
        h *= 1000003;
        h ^= pushBaseUrl.hashCode();
        h *= 1000003;
        h ^= pushMainUrlParam.hashCode();
        h *= 1000003;
        h ^= pushSubUrlParam.hashCode();
        h *= 1000003;
        h ^= linkBaseUrl.hashCode();
        h *= 1000003;
        h ^= linkMainUrlParam.hashCode();
        h *= 1000003;
        h ^= linkSubUrlParam.hashCode();
        h *= 1000003;
        h ^= encBaseUrl.hashCode();
        h *= 1000003;
        h ^= encMainUrlParam.hashCode();
        h *= 1000003;
        h ^= encSubUrlParam.hashCode();
        h *= 1000003;
        // Ints are XORed in directly. A value of 0 leaves h unchanged at this step, but the next
        // multiply still mixes the earlier properties.
        h ^= singlePushDelay;
        h *= 1000003;
        h ^= multiPushDelay;
        h *= 1000003;
        h ^= joinResponseTimeout;
        h *= 1000003;
        h ^= joinConfirmTimeout;
        h *= 1000003;
        h ^= pushDelayThreshold;
        h *= 1000003;
        h ^= pushWarningTimeout;
        h *= 1000003;
        h ^= pushFailTimeout;
        h *= 1000003;
        h ^= receiveFailTimeout;
        h *= 1000003;
        // The two flags at the end use the same 1231 and 1237 values as pushVideo.
        h ^= stopPlayOnPause ? 1231 : 1237;
        h *= 1000003;
        h ^= disableAudioManager ? 1231 : 1237;
        return h;
    }

    /**
     * Builder for the config. Its setters return the builder for chaining, can be called in any
     * order, and overwrite on repeat calls, so the last value wins.
     */
    static final class RoomConfigBuilder extends PSiRoom.Config.Builder {

        /**
         * The fields are boxed so that null means "never set". That lets build() require the
         * primitive settings too, since 0 or false would otherwise be indistinguishable from
         * missing.
         */
        private Boolean pushVideo;
        private String pushBaseUrl;
        private String pushMainUrlParam;
        private String pushSubUrlParam;
        private String linkBaseUrl;
        private String linkMainUrlParam;
        private String linkSubUrlParam;
        private String encBaseUrl;
        private String encMainUrlParam;
        private String encSubUrlParam;
        private Integer singlePushDelay;
        private Integer multiPushDelay;
        private Integer joinResponseTimeout;
        private Integer joinConfirmTimeout;
        private Integer pushDelayThreshold;
        private Integer pushWarningTimeout;
        private Integer pushFailTimeout;
        private Integer receiveFailTimeout;
        private Boolean stopPlayOnPause;
        private Boolean disableAudioManager;

        @Override
        public PSiRoom.Config.Builder pushVideo(boolean pushVideo) {
            this.pushVideo = pushVideo;
            return this;
        }

        @Override
        public PSiRoom.Config.Builder pushBaseUrl(String pushBaseUrl) {
            // Every String setter fails with NullPointerException at the moment it gets null,
            // naming the property. A null is rejected before build() is ever reached.
            if (pushBaseUrl == null) {
                throw new NullPointerException("Null pushBaseUrl");
            }
            this.pushBaseUrl = pushBaseUrl;
            return this;
        }

        @Override
        public PSiRoom.Config.Builder pushMainUrlParam(String pushMainUrlParam) {
            if (pushMainUrlParam == null) {
                throw new NullPointerException("Null pushMainUrlParam");
            }
            this.pushMainUrlParam = pushMainUrlParam;
            return this;
        }

        @Override
        public PSiRoom.Config.Builder pushSubUrlParam(String pushSubUrlParam) {
            if (pushSubUrlParam == null) {
                throw new NullPointerException("Null pushSubUrlParam");
            }
            this.pushSubUrlParam = pushSubUrlParam;
            return this;
        }

        @Override
        public PSiRoom.Config.Builder linkBaseUrl(String linkBaseUrl) {
            if (linkBaseUrl == null) {
                throw new NullPointerException("Null linkBaseUrl");
            }
            this.linkBaseUrl = linkBaseUrl;
            return this;
        }

        @Override
        public PSiRoom.Config.Builder linkMainUrlParam(String linkMainUrlParam) {
            if (linkMainUrlParam == null) {
                throw new NullPointerException("Null linkMainUrlParam");
            }
            this.linkMainUrlParam = linkMainUrlParam;
            return this;
        }

        @Override
        public PSiRoom.Config.Builder linkSubUrlParam(String linkSubUrlParam) {
            if (linkSubUrlParam == null) {
                throw new NullPointerException("Null linkSubUrlParam");
            }
            this.linkSubUrlParam = linkSubUrlParam;
            return this;
        }

        @Override
        public PSiRoom.Config.Builder encBaseUrl(String encBaseUrl) {
            if (encBaseUrl == null) {
                throw new NullPointerException("Null encBaseUrl");
            }
            this.encBaseUrl = encBaseUrl;
            return this;
        }

        @Override
        public PSiRoom.Config.Builder encMainUrlParam(String encMainUrlParam) {
            if (encMainUrlParam == null) {
                throw new NullPointerException("Null encMainUrlParam");
            }
            this.encMainUrlParam = encMainUrlParam;
            return this;
        }

        @Override
        public PSiRoom.Config.Builder encSubUrlParam(String encSubUrlParam) {
            if (encSubUrlParam == null) {
                throw new NullPointerException("Null encSubUrlParam");
            }
            this.encSubUrlParam = encSubUrlParam;
            return this;
        }

        @Override
        public PSiRoom.Config.Builder singlePushDelay(int singlePushDelay) {
            // The int and boolean setters accept any value, because the primitive parameter cannot
            // be null. Their only role in validation is to mark the property as set.
            this.singlePushDelay = singlePushDelay;
            return this;
        }

        @Override
        public PSiRoom.Config.Builder multiPushDelay(int multiPushDelay) {
            this.multiPushDelay = multiPushDelay;
            return this;
        }

        @Override
        public PSiRoom.Config.Builder joinResponseTimeout(int joinResponseTimeout) {
            this.joinResponseTimeout = joinResponseTimeout;
            return this;
        }

        @Override
        public PSiRoom.Config.Builder joinConfirmTimeout(int joinConfirmTimeout) {
            this.joinConfirmTimeout = joinConfirmTimeout;
            return this;
        }

        @Override
        public PSiRoom.Config.Builder pushDelayThreshold(int pushDelayThreshold) {
            this.pushDelayThreshold = pushDelayThreshold;
            return this;
        }

        @Override
        public PSiRoom.Config.Builder pushWarningTimeout(int pushWarningTimeout) {
            this.pushWarningTimeout = pushWarningTimeout;
            return this;
        }

        @Override
        public PSiRoom.Config.Builder pushFailTimeout(int pushFailTimeout) {
            this.pushFailTimeout = pushFailTimeout;
            return this;
        }

        @Override
        public PSiRoom.Config.Builder receiveFailTimeout(int receiveFailTimeout) {
            this.receiveFailTimeout = receiveFailTimeout;
            return this;
        }

        @Override
        public PSiRoom.Config.Builder stopPlayOnPause(boolean stopPlayOnPause) {
            this.stopPlayOnPause = stopPlayOnPause;
            return this;
        }

        @Override
        public PSiRoom.Config.Builder disableAudioManager(boolean disableAudioManager) {
            this.disableAudioManager = disableAudioManager;
            return this;
        }

        @Override
        public PSiRoom.Config build() {
            // Builds one space-separated list of every unset property and then fails once. For
            // example, a builder with only pushVideo and the nine String properties set ends its
            // message with " singlePushDelay multiPushDelay joinResponseTimeout joinConfirmTimeout
            // pushDelayThreshold pushWarningTimeout pushFailTimeout receiveFailTimeout
            // stopPlayOnPause disableAudioManager".
            String missing = "";
            if (this.pushVideo == null) {
                missing += " pushVideo";
            }
            if (this.pushBaseUrl == null) {
                missing += " pushBaseUrl";
            }
            if (this.pushMainUrlParam == null) {
                missing += " pushMainUrlParam";
            }
            if (this.pushSubUrlParam == null) {
                missing += " pushSubUrlParam";
            }
            if (this.linkBaseUrl == null) {
                missing += " linkBaseUrl";
            }
            if (this.linkMainUrlParam == null) {
                missing += " linkMainUrlParam";
            }
            if (this.linkSubUrlParam == null) {
                missing += " linkSubUrlParam";
            }
            if (this.encBaseUrl == null) {
                missing += " encBaseUrl";
            }
            if (this.encMainUrlParam == null) {
                missing += " encMainUrlParam";
            }
            if (this.encSubUrlParam == null) {
                missing += " encSubUrlParam";
            }
            if (this.singlePushDelay == null) {
                missing += " singlePushDelay";
            }
            if (this.multiPushDelay == null) {
                missing += " multiPushDelay";
            }
            if (this.joinResponseTimeout == null) {
                missing += " joinResponseTimeout";
            }
            if (this.joinConfirmTimeout == null) {
                missing += " joinConfirmTimeout";
            }
            if (this.pushDelayThreshold == null) {
                missing += " pushDelayThreshold";
            }
            if (this.pushWarningTimeout == null) {
                missing += " pushWarningTimeout";
            }
            if (this.pushFailTimeout == null) {
                missing += " pushFailTimeout";
            }
            if (this.receiveFailTimeout == null) {
                missing += " receiveFailTimeout";
            }
            if (this.stopPlayOnPause == null) {
                missing += " stopPlayOnPause";
            }
            if (this.disableAudioManager == null) {
                missing += " disableAudioManager";
            }
            // An empty list means all twenty properties were set, which is the only path to the
            // constructor.
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            // Arguments are positional, and the nine Strings share one type, as do the eight ints.
            // Swapping two of them would still compile, so this order must match the constructor's
            // parameter order exactly. The builder is not reset, so another build() returns an
            // equal value.
            return new RoomConfigValue(
                    this.pushVideo,
                    this.pushBaseUrl,
                    this.pushMainUrlParam,
                    this.pushSubUrlParam,
                    this.linkBaseUrl,
                    this.linkMainUrlParam,
                    this.linkSubUrlParam,
                    this.encBaseUrl,
                    this.encMainUrlParam,
                    this.encSubUrlParam,
                    this.singlePushDelay,
                    this.multiPushDelay,
                    this.joinResponseTimeout,
                    this.joinConfirmTimeout,
                    this.pushDelayThreshold,
                    this.pushWarningTimeout,
                    this.pushFailTimeout,
                    this.receiveFailTimeout,
                    this.stopPlayOnPause,
                    this.disableAudioManager);
        }
    }
}
