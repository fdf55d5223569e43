/*
 * Holds one immutable set of source capture settings (orientation, camera, preview size, frame
 * rate, key-frame interval, audio format and two flags) as an implementation of
 * TranscoderConfigV2.SourceFormat. Instances are made only through the nested SourceFormatBuilder:
 * callers set each property and call build(), which checks that every property was set before
 * calling the private constructor. toBuilder() goes the other way and copies an instance into a
 * new builder so a few properties can be changed and a new value built. equals, hashCode and
 * toString all cover the same twelve properties.
 */
package com.sysadex.transcoder;

/**
 * Value type whose fields never change after construction; adding a property means updating the
 * constructor, field and accessor, toString, equals, hashCode, the builder fields, the copy
 * constructor, a setter and the check in build().
 */
final class SourceFormatValue extends TranscoderConfigV2.SourceFormat {
    /**
     * Private, so within this file only build() creates instances, and it calls this only after
     * confirming no builder property is null.
     */
    private SourceFormatValue(int orientation, int defaultCamera, int previewWidth,
                      int previewHeight, int fps, int fpsMinPercent, int iFrameInterval,
                      boolean pzvtAsStamp, int audioSampleRate, int audioChannelNum,
                      int audioElementSize, boolean enableAudioAmplitude) {
        this.orientation = orientation;
        this.defaultCamera = defaultCamera;
        this.previewWidth = previewWidth;
        this.previewHeight = previewHeight;
        this.fps = fps;
        this.fpsMinPercent = fpsMinPercent;
        this.iFrameInterval = iFrameInterval;
        this.pzvtAsStamp = pzvtAsStamp;
        this.audioSampleRate = audioSampleRate;
        this.audioChannelNum = audioChannelNum;
        this.audioElementSize = audioElementSize;
        this.enableAudioAmplitude = enableAudioAmplitude;
    }

    private final int orientation;

    @Override
    public int orientation() {
        return orientation;
    }

    private final int defaultCamera;

    @Override
    public int defaultCamera() {
        return defaultCamera;
    }

    private final int previewWidth;

    @Override
    public int previewWidth() {
        return previewWidth;
    }

    private final int previewHeight;

    @Override
    public int previewHeight() {
        return previewHeight;
    }

    private final int fps;

    @Override
    public int fps() {
        return fps;
    }

    private final int fpsMinPercent;

    @Override
    public int fpsMinPercent() {
        return fpsMinPercent;
    }

    private final int iFrameInterval;

    @Override
    public int iFrameInterval() {
        return iFrameInterval;
    }

    private final boolean pzvtAsStamp;

    @Override
    public boolean pzvtAsStamp() {
        return pzvtAsStamp;
    }

    private final int audioSampleRate;

    @Override
    public int audioSampleRate() {
        return audioSampleRate;
    }

    private final int audioChannelNum;

    @Override
    public int audioChannelNum() {
        return audioChannelNum;
    }

    private final int audioElementSize;

    @Override
    public int audioElementSize() {
        return audioElementSize;
    }

    private final boolean enableAudioAmplitude;

    @Override
    public boolean enableAudioAmplitude() {
        return enableAudioAmplitude;
    }

    /**
     * Produces a fixed layout such as "SourceFormat{orientation=0, defaultCamera=1, ...}" with the
     * properties in declaration order.
     */
    @Override
    public String toString() {
        return "SourceFormat{"
                + "orientation=" + orientation + ", "
                + "defaultCamera=" + defaultCamera + ", "
                + "previewWidth=" + previewWidth + ", "
                + "previewHeight=" + previewHeight + ", "
                + "fps=" + fps + ", "
                + "fpsMinPercent=" + fpsMinPercent + ", "
                + "iFrameInterval=" + iFrameInterval + ", "
                + "pzvtAsStamp=" + pzvtAsStamp + ", "
                + "audioSampleRate=" + audioSampleRate + ", "
                + "audioChannelNum=" + audioChannelNum + ", "
                + "audioElementSize=" + audioElementSize + ", "
                + "enableAudioAmplitude=" + enableAudioAmplitude
                + "}";
    }

    /**
     * Two formats are equal when all twelve properties match, whatever class implements the other
     * one.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Uses the other object's accessors instead of its fields, so any SourceFormat
        // implementation can be compared; a null argument fails this instanceof test and returns
        // false.
        if (o instanceof TranscoderConfigV2.SourceFormat) {
            TranscoderConfigV2.SourceFormat that = (TranscoderConfigV2.SourceFormat) o;
            return (this.orientation == that.orientation())
                    && (this.defaultCamera == that.defaultCamera())
                    && (this.previewWidth == that.previewWidth())
                    && (this.previewHeight == that.previewHeight())
                    && (this.fps == that.fps())
                    && (this.fpsMinPercent == that.fpsMinPercent())
                    && (this.iFrameInterval == that.iFrameInterval())
                    && (this.pzvtAsStamp == that.pzvtAsStamp())
                    && (this.audioSampleRate == that.audioSampleRate())
                    && (this.audioChannelNum == that.audioChannelNum())
                    && (this.audioElementSize == that.audioElementSize())
                    && (this.enableAudioAmplitude == that.enableAudioAmplitude());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Folds each property into h by multiplying by 1000003 and then XOR-ing in the value, in
        // the same order as equals, so equal values always give equal hashes; int overflow simply
        // wraps.
        int h = 1;
        h *= 1000003;
        h ^= this.orientation;
        h *= 1000003;
        h ^= this.defaultCamera;
        h *= 1000003;
        h ^= this.previewWidth;
        h *= 1000003;
        h ^= this.previewHeight;
        h *= 1000003;
        h ^= this.fps;
        h *= 1000003;
        h ^= this.fpsMinPercent;
        h *= 1000003;
        h ^= this.iFrameInterval;
        h *= 1000003;
        // Booleans contribute 1231 for true and 1237 for false, the same values Boolean.hashCode
        // uses.
        h ^= this.pzvtAsStamp ? 1231 : 1237;
        h *= 1000003;
        h ^= this.audioSampleRate;
        h *= 1000003;
        h ^= this.audioChannelNum;
        h *= 1000003;
        h ^= this.audioElementSize;
        h *= 1000003;
        h ^= this.enableAudioAmplitude ? 1231 : 1237;
        return h;
    }

    /**
     * Starts a builder pre-filled with this instance's values, so build() succeeds at once unless
     * a setter is called in between.
     */
    @Override
    TranscoderConfigV2.SourceFormat.Builder toBuilder() {
        return new SourceFormatBuilder(this);
    }

    /**
     * Mutable builder; one builder can call build() several times because build() reads the fields
     * without clearing them.
     */
    static final class SourceFormatBuilder extends TranscoderConfigV2.SourceFormat.Builder {
        /**
         * Boxed types let null mean "not set yet", which build() uses to report missing
         * properties; a primitive would default to 0 or false and hide the omission.
         */
        private Integer orientation;
        private Integer defaultCamera;
        private Integer previewWidth;
        private Integer previewHeight;
        private Integer fps;
        private Integer fpsMinPercent;
        private Integer iFrameInterval;
        private Boolean pzvtAsStamp;
        private Integer audioSampleRate;
        private Integer audioChannelNum;
        private Integer audioElementSize;
        private Boolean enableAudioAmplitude;

        /**
         * Leaves every property null, so each of the twelve setters must be called before build().
         */
        SourceFormatBuilder() {
        }

        /**
         * Copies all twelve accessors, so every field ends up non-null.
         */
        private SourceFormatBuilder(TranscoderConfigV2.SourceFormat source) {
            this.orientation = source.orientation();
            this.defaultCamera = source.defaultCamera();
            this.previewWidth = source.previewWidth();
            this.previewHeight = source.previewHeight();
            this.fps = source.fps();
            this.fpsMinPercent = source.fpsMinPercent();
            this.iFrameInterval = source.iFrameInterval();
            this.pzvtAsStamp = source.pzvtAsStamp();
            this.audioSampleRate = source.audioSampleRate();
            this.audioChannelNum = source.audioChannelNum();
            this.audioElementSize = source.audioElementSize();
            this.enableAudioAmplitude = source.enableAudioAmplitude();
        }

        /**
         * Each setter stores its value, boxing it, and returns the builder so calls can be
         * chained.
         */
        @Override
        public TranscoderConfigV2.SourceFormat.Builder orientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        @Override
        public TranscoderConfigV2.SourceFormat.Builder defaultCamera(int defaultCamera) {
            this.defaultCamera = defaultCamera;
            return this;
        }

        @Override
        public TranscoderConfigV2.SourceFormat.Builder previewWidth(int previewWidth) {
            this.previewWidth = previewWidth;
            return this;
        }

        @Override
        public TranscoderConfigV2.SourceFormat.Builder previewHeight(int previewHeight) {
            this.previewHeight = previewHeight;
            return this;
        }

        @Override
        public TranscoderConfigV2.SourceFormat.Builder fps(int fps) {
            this.fps = fps;
            return this;
        }

        @Override
        public TranscoderConfigV2.SourceFormat.Builder fpsMinPercent(int fpsMinPercent) {
            this.fpsMinPercent = fpsMinPercent;
            return this;
        }

        @Override
        public TranscoderConfigV2.SourceFormat.Builder iFrameInterval(int iFrameInterval) {
            this.iFrameInterval = iFrameInterval;
            return this;
        }

        @Override
        public TranscoderConfigV2.SourceFormat.Builder pzvtAsStamp(boolean pzvtAsStamp) {
            this.pzvtAsStamp = pzvtAsStamp;
            return this;
        }

        @Override
        public TranscoderConfigV2.SourceFormat.Builder audioSampleRate(int audioSampleRate) {
            this.audioSampleRate = audioSampleRate;
            return this;
        }

        @Override
        public TranscoderConfigV2.SourceFormat.Builder audioChannelNum(int audioChannelNum) {
            this.audioChannelNum = audioChannelNum;
            return this;
        }

        @Override
        public TranscoderConfigV2.SourceFormat.Builder audioElementSize(int audioElementSize) {
            this.audioElementSize = audioElementSize;
            return this;
        }

        @Override
        public TranscoderConfigV2.SourceFormat.Builder enableAudioAmplitude(boolean enableAudioAmplitude) {
            this.enableAudioAmplitude = enableAudioAmplitude;
            return this;
        }

        @Override
        public TranscoderConfigV2.SourceFormat build() {
            // Collects the name of every unset property rather than failing at the first, so one
            // exception lists them all.
            String missing = "";
            if (this.orientation == null) {
                missing += " orientation";
            }
            if (this.defaultCamera == null) {
                missing += " defaultCamera";
            }
            if (this.previewWidth == null) {
                missing += " previewWidth";
            }
            if (this.previewHeight == null) {
                missing += " previewHeight";
            }
            if (this.fps == null) {
                missing += " fps";
            }
            if (this.fpsMinPercent == null) {
                missing += " fpsMinPercent";
            }
            if (this.iFrameInterval == null) {
                missing += " iFrameInterval";
            }
            if (this.pzvtAsStamp == null) {
                missing += " pzvtAsStamp";
            }
            if (this.audioSampleRate == null) {
                missing += " audioSampleRate";
            }
            if (this.audioChannelNum == null) {
                missing += " audioChannelNum";
            }
            if (this.audioElementSize == null) {
                missing += " audioElementSize";
            }
            if (this.enableAudioAmplitude == null) {
                missing += " enableAudioAmplitude";
            }
            // For example, if only fps and audioSampleRate were never set, the message is "Missing
            // required properties: fps audioSampleRate".
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            // Every field is non-null by this point, so unboxing into the constructor's primitives
            // cannot throw.
            return new SourceFormatValue(
                    this.orientation,
                    this.defaultCamera,
                    this.previewWidth,
                    this.previewHeight,
                    this.fps,
                    this.fpsMinPercent,
                    this.iFrameInterval,
                    this.pzvtAsStamp,
                    this.audioSampleRate,
                    this.audioChannelNum,
                    this.audioElementSize,
                    this.enableAudioAmplitude);
        }
    }
}
