/*
 * Holds the fourteen settings read through the SecondaryFrameConsumer.Config getters, in final
 * fields set once by the private constructor. The nested builder is the only way to make one. Its
 * setters fill boxed fields, so a null field marks a value never given. build() checks all
 * fourteen before calling the constructor. Setters may be called in any order and more than once,
 * and the last call wins.
 */
package com.sysadex.transcoder.consumer;

/**
 * Immutable encoder settings of a secondary consumer, built by ConfigBuilder; build() fails
 * naming every property left unset.
 */
final class ConfigImpl extends SecondaryFrameConsumer.Config {
    /**
     * Values are stored exactly as given, with no range checks anywhere in this class, so zero or
     * negative sizes, rates or intervals pass through unchanged to whatever reads them.
     */
    private final int inputWidth;
    private final int inputHeight;
    private final int outputWidth;
    private final int outputHeight;
    private final int fps;
    private final int cameraFace;
    private final int cameraSensorDegree;
    private final int displayOrientation;
    private final int bitRate;
    private final int dataType;
    private final boolean autoTransformation;
    private final int iFrameInterval;
    private final int orientation;
    private final boolean enableAvcHighProfile;

    /**
     * Private, so the only caller is ConfigBuilder.build. That call runs only after every boxed
     * builder field has been checked for null, and the boxed values unbox into these primitive
     * parameters there.
     */
    private ConfigImpl(int inputWidth, int inputHeight, int outputWidth, int outputHeight, int fps, int cameraFace, int cameraSensorDegree, int displayOrientation, int bitRate, int dataType, boolean autoTransformation, int iFrameInterval, int orientation, boolean enableAvcHighProfile) {
        this.inputWidth = inputWidth;
        this.inputHeight = inputHeight;
        this.outputWidth = outputWidth;
        this.outputHeight = outputHeight;
        this.fps = fps;
        this.cameraFace = cameraFace;
        this.cameraSensorDegree = cameraSensorDegree;
        this.displayOrientation = displayOrientation;
        this.bitRate = bitRate;
        this.dataType = dataType;
        this.autoTransformation = autoTransformation;
        this.iFrameInterval = iFrameInterval;
        this.orientation = orientation;
        this.enableAvcHighProfile = enableAvcHighProfile;
    }

    @Override
    public int inputWidth() {
        return inputWidth;
    }

    @Override
    public int inputHeight() {
        return inputHeight;
    }

    @Override
    public int outputWidth() {
        return outputWidth;
    }

    @Override
    public int outputHeight() {
        return outputHeight;
    }

    @Override
    public int fps() {
        return fps;
    }

    @Override
    public int cameraFace() {
        return cameraFace;
    }

    @Override
    public int cameraSensorDegree() {
        return cameraSensorDegree;
    }

    @Override
    public int displayOrientation() {
        return displayOrientation;
    }

    @Override
    public int bitRate() {
        return bitRate;
    }

    @Override
    public int dataType() {
        return dataType;
    }

    @Override
    public boolean autoTransformation() {
        return autoTransformation;
    }

    @Override
    public int iFrameInterval() {
        return iFrameInterval;
    }

    @Override
    public int orientation() {
        return orientation;
    }

    @Override
    public boolean enableAvcHighProfile() {
        return enableAvcHighProfile;
    }

    /**
     * Prints every field in declaration order, for example "Config{inputWidth=1280,
     * inputHeight=720, ..., enableAvcHighProfile=false}".
     */
    @Override
    public String toString() {
        return "Config{"
                + "inputWidth=" + inputWidth
                + ", inputHeight=" + inputHeight
                + ", outputWidth=" + outputWidth
                + ", outputHeight=" + outputHeight
                + ", fps=" + fps
                + ", cameraFace=" + cameraFace
                + ", cameraSensorDegree=" + cameraSensorDegree
                + ", displayOrientation=" + displayOrientation
                + ", bitRate=" + bitRate
                + ", dataType=" + dataType
                + ", autoTransformation=" + autoTransformation
                + ", iFrameInterval=" + iFrameInterval
                + ", orientation=" + orientation
                + ", enableAvcHighProfile=" + enableAvcHighProfile
                + "}";
    }

    /**
     * Each field starts null and stays null until its setter runs. No defaults are filled in, not
     * even for the two booleans, so autoTransformation(false) and enableAvcHighProfile(false) must
     * still be called explicitly or build() throws.
     */
    static final class ConfigBuilder extends SecondaryFrameConsumer.Config.Builder {
        private Integer inputWidth;
        private Integer inputHeight;
        private Integer outputWidth;
        private Integer outputHeight;
        private Integer fps;
        private Integer cameraFace;
        private Integer cameraSensorDegree;
        private Integer displayOrientation;
        private Integer bitRate;
        private Integer dataType;
        private Boolean autoTransformation;
        private Integer iFrameInterval;
        private Integer orientation;
        private Boolean enableAvcHighProfile;

        /**
         * Every setter follows this shape. It boxes the argument into the field, overwriting any
         * earlier value, and returns this, typed as the base Builder, so calls can be chained.
         */
        @Override
        public SecondaryFrameConsumer.Config.Builder inputWidth(int inputWidth) {
            this.inputWidth = inputWidth;
            return this;
        }

        @Override
        public SecondaryFrameConsumer.Config.Builder inputHeight(int inputHeight) {
            this.inputHeight = inputHeight;
            return this;
        }

        @Override
        public SecondaryFrameConsumer.Config.Builder outputWidth(int outputWidth) {
            this.outputWidth = outputWidth;
            return this;
        }

        @Override
        public SecondaryFrameConsumer.Config.Builder outputHeight(int outputHeight) {
            this.outputHeight = outputHeight;
            return this;
        }

        @Override
        public SecondaryFrameConsumer.Config.Builder fps(int fps) {
            this.fps = fps;
            return this;
        }

        @Override
        public SecondaryFrameConsumer.Config.Builder cameraFace(int cameraFace) {
            this.cameraFace = cameraFace;
            return this;
        }

        @Override
        public SecondaryFrameConsumer.Config.Builder cameraSensorDegree(int cameraSensorDegree) {
            this.cameraSensorDegree = cameraSensorDegree;
            return this;
        }

        @Override
        public SecondaryFrameConsumer.Config.Builder displayOrientation(int displayOrientation) {
            this.displayOrientation = displayOrientation;
            return this;
        }

        @Override
        public SecondaryFrameConsumer.Config.Builder bitRate(int bitRate) {
            this.bitRate = bitRate;
            return this;
        }

        @Override
        public SecondaryFrameConsumer.Config.Builder dataType(int dataType) {
            this.dataType = dataType;
            return this;
        }

        @Override
        public SecondaryFrameConsumer.Config.Builder autoTransformation(boolean autoTransformation) {
            this.autoTransformation = autoTransformation;
            return this;
        }

        @Override
        public SecondaryFrameConsumer.Config.Builder iFrameInterval(int iFrameInterval) {
            this.iFrameInterval = iFrameInterval;
            return this;
        }

        @Override
        public SecondaryFrameConsumer.Config.Builder orientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        @Override
        public SecondaryFrameConsumer.Config.Builder enableAvcHighProfile(boolean enableAvcHighProfile) {
            this.enableAvcHighProfile = enableAvcHighProfile;
            return this;
        }

        @Override
        public SecondaryFrameConsumer.Config build() {
            // Collects the name of each unset property, each with a leading space. For example, if
            // only fps and bitRate were never set, this ends as " fps bitRate".
            String missing = "";
            // The checks run in field declaration order, so names appear in that order whatever
            // order the setters were called in.
            if (this.inputWidth == null) {
                missing += " inputWidth";
            }
            if (this.inputHeight == null) {
                missing += " inputHeight";
            }
            if (this.outputWidth == null) {
                missing += " outputWidth";
            }
            if (this.outputHeight == null) {
                missing += " outputHeight";
            }
            if (this.fps == null) {
                missing += " fps";
            }
            if (this.cameraFace == null) {
                missing += " cameraFace";
            }
            if (this.cameraSensorDegree == null) {
                missing += " cameraSensorDegree";
            }
            if (this.displayOrientation == null) {
                missing += " displayOrientation";
            }
            if (this.bitRate == null) {
                missing += " bitRate";
            }
            if (this.dataType == null) {
                missing += " dataType";
            }
            if (this.autoTransformation == null) {
                missing += " autoTransformation";
            }
            if (this.iFrameInterval == null) {
                missing += " iFrameInterval";
            }
            if (this.orientation == null) {
                missing += " orientation";
            }
            if (this.enableAvcHighProfile == null) {
                missing += " enableAvcHighProfile";
            }
            // Throwing here, before construction, is what names the gaps. Passing a null Integer
            // or Boolean on to the constructor's primitive parameters would instead fail with a
            // NullPointerException during unboxing. With the example above the message reads
            // "Missing required properties: fps bitRate".
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            // The builder keeps its values, so build() can be called again for another instance.
            // Values are copied into primitives, so setter calls made afterwards leave instances
            // already built unchanged.
            return new ConfigImpl(this.inputWidth, this.inputHeight, this.outputWidth, this.outputHeight, this.fps, this.cameraFace, this.cameraSensorDegree, this.displayOrientation, this.bitRate, this.dataType, this.autoTransformation, this.iFrameInterval, this.orientation, this.enableAvcHighProfile);
        }
    }
}
