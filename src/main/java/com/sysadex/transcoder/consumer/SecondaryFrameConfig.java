/*
 * Immutable value holding the fourteen settings a secondary frame consumer needs: camera and
 * display orientation, data type, input and output size, and encoder bitrate, fps, key-frame
 * interval and profile flag. Instances come only from ConfigBuilder, which refuses to build until
 * every property has been set. equals and hashCode both use all fourteen fields, so configs with
 * the same settings compare equal and hash alike.
 */
package com.sysadex.transcoder.consumer;

final class SecondaryFrameConfig extends SecondaryFrameConsumer.Config
{
    private final int orientation;
    private final int cameraFace;
    private final int cameraSensorDegree;
    private final int displayOrientation;
    private final int dataType;
    private final boolean autoTransformation;
    private final int inputWidth;
    private final int inputHeight;
    private final int outputWidth;
    private final int outputHeight;
    private final boolean enableAvcHighProfile;
    private final int bitRate;
    private final int fps;
    private final int iFrameInterval;


    /**
     * Private, so ConfigBuilder.build is the only way to create an instance, and every field is
     * filled once and never changed.
     */
    private SecondaryFrameConfig(int orientation, int cameraFace, int cameraSensorDegree, int displayOrientation, int dataType, boolean autoTransformation, int inputWidth, int inputHeight, int outputWidth, int outputHeight, boolean enableAvcHighProfile, int bitRate, int fps, int iFrameInterval)
    {
        this.orientation = orientation;
        this.cameraFace = cameraFace;
        this.cameraSensorDegree = cameraSensorDegree;
        this.displayOrientation = displayOrientation;
        this.dataType = dataType;
        this.autoTransformation = autoTransformation;
        this.inputWidth = inputWidth;
        this.inputHeight = inputHeight;
        this.outputWidth = outputWidth;
        this.outputHeight = outputHeight;
        this.enableAvcHighProfile = enableAvcHighProfile;
        this.bitRate = bitRate;
        this.fps = fps;
        this.iFrameInterval = iFrameInterval;
    }

    @Override
    public int orientation()
    {
        return orientation;
    }


    @Override
    public int cameraFace()
    {
        return cameraFace;
    }


    @Override
    public int cameraSensorDegree()
    {
        return cameraSensorDegree;
    }


    @Override
    public int displayOrientation()
    {
        return displayOrientation;
    }


    @Override
    public int dataType()
    {
        return dataType;
    }


    @Override
    public boolean autoTransformation()
    {
        return autoTransformation;
    }


    @Override
    public int inputWidth()
    {
        return inputWidth;
    }


    @Override
    public int inputHeight()
    {
        return inputHeight;
    }


    @Override
    public int outputWidth()
    {
        return outputWidth;
    }


    @Override
    public int outputHeight()
    {
        return outputHeight;
    }


    @Override
    public boolean enableAvcHighProfile()
    {
        return enableAvcHighProfile;
    }


    @Override
    public int bitRate()
    {
        return bitRate;
    }


    @Override
    public int fps()
    {
        return fps;
    }


    @Override
    public int iFrameInterval()
    {
        return iFrameInterval;
    }


    @Override
    public String toString()
    {
        // Lists every field by name in declaration order, for logging.
        return "Config{" + "orientation=" + orientation + ", cameraFace=" + cameraFace + ", cameraSensorDegree=" + cameraSensorDegree + ", displayOrientation=" + displayOrientation + ", dataType=" + dataType + ", autoTransformation=" + autoTransformation + ", inputWidth=" + inputWidth + ", inputHeight=" + inputHeight + ", outputWidth=" + outputWidth + ", outputHeight=" + outputHeight + ", enableAvcHighProfile=" + enableAvcHighProfile + ", bitRate=" + bitRate + ", fps=" + fps + ", iFrameInterval=" + iFrameInterval + '}';
    }


    /**
     * Accepts any SecondaryFrameConsumer.Config, not just this class, and compares it field by
     * field through its accessors.
     */
    @Override
    public boolean equals(Object o)
    {
        // The same instance is equal at once; null fails the instanceof test and gives false.
        boolean result = true;
        if ((o != this))
        {
            if ((o instanceof SecondaryFrameConsumer.Config))
            {
                SecondaryFrameConsumer.Config that = (SecondaryFrameConsumer.Config) o;
                // Every one of the fourteen properties must match; one difference, e.g. fps 15
                // against 20, makes the result false.
                result = (((((((((((((this.orientation == that.orientation()) && (this.cameraFace == that.cameraFace())) && (this.cameraSensorDegree == that.cameraSensorDegree())) && (this.displayOrientation == that.displayOrientation())) && (this.dataType == that.dataType())) && (this.autoTransformation == that.autoTransformation())) && (this.inputWidth == that.inputWidth())) && (this.inputHeight == that.inputHeight())) && (this.outputWidth == that.outputWidth())) && (this.outputHeight == that.outputHeight())) && (this.enableAvcHighProfile == that.enableAvcHighProfile())) && (this.bitRate == that.bitRate())) && (this.fps == that.fps())) && (this.iFrameInterval == that.iFrameInterval());
            }
            else
            {
                result = false;
            }
        }

        return result;
    }


    /**
     * Folds each field into h in declaration order: multiply by 1000003, then XOR the field,
     * letting int overflow wrap.
     */
    @Override
    public int hashCode()
    {
        int h = 1;
        // Worked start: 1 times 1000003 is 1000003 (0xF4243); XOR with orientation 90 (0x5A) gives
        // 0xF4219, i.e. 999961.
        h *= 1000003;
        h ^= this.orientation;
        h *= 1000003;
        h ^= this.cameraFace;
        h *= 1000003;
        h ^= this.cameraSensorDegree;
        h *= 1000003;
        h ^= this.displayOrientation;
        h *= 1000003;
        h ^= this.dataType;
        h *= 1000003;
        // Booleans add 1231 for true and 1237 for false, the same values Boolean.hashCode uses.
        h ^= (this.autoTransformation) ? 1231 : 1237;
        h *= 1000003;
        h ^= this.inputWidth;
        h *= 1000003;
        h ^= this.inputHeight;
        h *= 1000003;
        h ^= this.outputWidth;
        h *= 1000003;
        h ^= this.outputHeight;
        h *= 1000003;
        h ^= (this.enableAvcHighProfile) ? 1231 : 1237;
        h *= 1000003;
        h ^= this.bitRate;
        h *= 1000003;
        h ^= this.fps;
        h *= 1000003;
        h ^= this.iFrameInterval;
        return h;
    }

    /**
     * Collects properties one at a time through chained setters; calling a setter again overwrites
     * the earlier value.
     */
    static final class ConfigBuilder extends SecondaryFrameConsumer.Config.Builder
    {
        /**
         * Fields are boxed so that null means the property was never set, which build checks.
         */
        private Integer orientation;
        private Integer cameraFace;
        private Integer cameraSensorDegree;
        private Integer displayOrientation;
        private Integer dataType;
        private Boolean autoTransformation;
        private Integer inputWidth;
        private Integer inputHeight;
        private Integer outputWidth;
        private Integer outputHeight;
        private Boolean enableAvcHighProfile;
        private Integer bitRate;
        private Integer fps;
        private Integer iFrameInterval;


        @Override
        public SecondaryFrameConsumer.Config.Builder orientation(int orientation)
        {
            // Each setter stores the value, autoboxed, and returns the builder so calls can be
            // chained.
            this.orientation = orientation;
            return this;
        }


        @Override
        public SecondaryFrameConsumer.Config.Builder cameraFace(int cameraFace)
        {
            this.cameraFace = cameraFace;
            return this;
        }


        @Override
        public SecondaryFrameConsumer.Config.Builder cameraSensorDegree(int cameraSensorDegree)
        {
            this.cameraSensorDegree = cameraSensorDegree;
            return this;
        }


        @Override
        public SecondaryFrameConsumer.Config.Builder displayOrientation(int displayOrientation)
        {
            this.displayOrientation = displayOrientation;
            return this;
        }


        @Override
        public SecondaryFrameConsumer.Config.Builder dataType(int dataType)
        {
            this.dataType = dataType;
            return this;
        }


        @Override
        public SecondaryFrameConsumer.Config.Builder autoTransformation(boolean autoTransformation)
        {
            this.autoTransformation = autoTransformation;
            return this;
        }


        @Override
        public SecondaryFrameConsumer.Config.Builder inputWidth(int inputWidth)
        {
            this.inputWidth = inputWidth;
            return this;
        }


        @Override
        public SecondaryFrameConsumer.Config.Builder inputHeight(int inputHeight)
        {
            this.inputHeight = inputHeight;
            return this;
        }


        @Override
        public SecondaryFrameConsumer.Config.Builder outputWidth(int outputWidth)
        {
            this.outputWidth = outputWidth;
            return this;
        }


        @Override
        public SecondaryFrameConsumer.Config.Builder outputHeight(int outputHeight)
        {
            this.outputHeight = outputHeight;
            return this;
        }


        @Override
        public SecondaryFrameConsumer.Config.Builder enableAvcHighProfile(boolean enableAvcHighProfile)
        {
            this.enableAvcHighProfile = enableAvcHighProfile;
            return this;
        }


        @Override
        public SecondaryFrameConsumer.Config.Builder bitRate(int bitRate)
        {
            this.bitRate = bitRate;
            return this;
        }


        @Override
        public SecondaryFrameConsumer.Config.Builder fps(int fps)
        {
            this.fps = fps;
            return this;
        }


        @Override
        public SecondaryFrameConsumer.Config.Builder iFrameInterval(int iFrameInterval)
        {
            this.iFrameInterval = iFrameInterval;
            return this;
        }


        @Override
        public SecondaryFrameConsumer.Config build()
        {
            // Collects the names of all unset properties before failing, so one exception reports
            // them all.
            String missing = "";

            if ((this.orientation == null))
            {
                missing += " orientation";
            }

            if ((this.cameraFace == null))
            {
                missing += " cameraFace";
            }

            if ((this.cameraSensorDegree == null))
            {
                missing += " cameraSensorDegree";
            }

            if ((this.displayOrientation == null))
            {
                missing += " displayOrientation";
            }

            if ((this.dataType == null))
            {
                missing += " dataType";
            }

            if ((this.autoTransformation == null))
            {
                missing += " autoTransformation";
            }

            if ((this.inputWidth == null))
            {
                missing += " inputWidth";
            }

            if ((this.inputHeight == null))
            {
                missing += " inputHeight";
            }

            if ((this.outputWidth == null))
            {
                missing += " outputWidth";
            }

            if ((this.outputHeight == null))
            {
                missing += " outputHeight";
            }

            if ((this.enableAvcHighProfile == null))
            {
                missing += " enableAvcHighProfile";
            }

            if ((this.bitRate == null))
            {
                missing += " bitRate";
            }

            if ((this.fps == null))
            {
                missing += " fps";
            }

            if ((this.iFrameInterval == null))
            {
                missing += " iFrameInterval";
            }

            // For example, leaving out bitRate and fps gives "Missing required properties: bitRate
            // fps", in the order of the checks.
            if ((!missing.isEmpty()))
            {
                throw new IllegalStateException("Missing required properties:" + missing);
            }

            // Unboxing here cannot hit null because every field was checked above.
            return new SecondaryFrameConfig(this.orientation, this.cameraFace, this.cameraSensorDegree, this.displayOrientation, this.dataType, this.autoTransformation, this.inputWidth, this.inputHeight, this.outputWidth, this.outputHeight, this.enableAvcHighProfile, this.bitRate, this.fps, this.iFrameInterval);
        }
    }

}
