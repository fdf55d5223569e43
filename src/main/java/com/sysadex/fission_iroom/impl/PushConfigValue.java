/*
 * Concrete, immutable PushConfig with value semantics, plus the builder that creates it. The
 * builder rejects null for each object property at the moment it is set. build refuses to create
 * an instance until all six properties are supplied, and names every missing one in a single
 * IllegalStateException. Because the constructor is private and only build calls it, every
 * instance holds non-null fields. This is why equals, hashCode and toString dereference the fields
 * without checks.
 */
package com.sysadex.fission_iroom.impl;

import com.sysadex.transcoder.TranscoderCallbacks;
import com.sysadex.transcoder.TranscoderConfigV2;
import com.sysadex.transcoder.consumer.PrimaryConsumerFactory;
import com.sysadex.transcoder.consumer.SecondaryConsumerFactory;
import com.sysadex.transcoder.producer.FrameProducerFactory;

final class PushConfigValue extends PushConfig {
    /**
     * Plain int here; the builder's boxed Integer is unboxed when build passes it to the
     * constructor.
     */
    private final int activityRotation;
    private final TranscoderCallbacks.PreviewCallback previewCallback;
    private final TranscoderConfigV2 transcoderConfig;
    private final FrameProducerFactory frameProducerFactory;
    private final PrimaryConsumerFactory primaryConsumerFactory;
    private final SecondaryConsumerFactory secondaryConsumerFactory;

    private PushConfigValue(
            int activityRotation,
            TranscoderCallbacks.PreviewCallback previewCallback,
            TranscoderConfigV2 transcoderConfig,
            FrameProducerFactory frameProducerFactory,
            PrimaryConsumerFactory primaryConsumerFactory,
            SecondaryConsumerFactory secondaryConsumerFactory) {
        this.activityRotation = activityRotation;
        this.previewCallback = previewCallback;
        this.transcoderConfig = transcoderConfig;
        this.frameProducerFactory = frameProducerFactory;
        this.primaryConsumerFactory = primaryConsumerFactory;
        this.secondaryConsumerFactory = secondaryConsumerFactory;
    }

    @Override
    public int getActivityRotation() {
        return activityRotation;
    }

    @Override
    public TranscoderCallbacks.PreviewCallback getPreviewCallback() {
        return previewCallback;
    }

    @Override
    public TranscoderConfigV2 getTranscoderConfig() {
        return transcoderConfig;
    }

    @Override
    public FrameProducerFactory getFrameProducerFactory() {
        return frameProducerFactory;
    }

    @Override
    public PrimaryConsumerFactory getPrimaryConsumerFactory() {
        return primaryConsumerFactory;
    }

    @Override
    public SecondaryConsumerFactory getSecondaryConsumerFactory() {
        return secondaryConsumerFactory;
    }

    /**
     * Each object field is rendered with its own toString, so the output is only as informative as
     * those implementations.
     */
    @Override
    public String toString() {
        return "PushConfig{"
                + "activityRotation=" + activityRotation + ", "
                + "previewCallback=" + previewCallback + ", "
                + "transcoderConfig=" + transcoderConfig + ", "
                + "frameProducerFactory=" + frameProducerFactory + ", "
                + "primaryConsumerFactory=" + primaryConsumerFactory + ", "
                + "secondaryConsumerFactory=" + secondaryConsumerFactory
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Compares through the getters of any PushConfig, not only this class. Callbacks and
        // factories are compared with their own equals, which means the same instance when a class
        // does not override it.
        if (o instanceof PushConfig) {
            PushConfig that = (PushConfig) o;
            return (this.activityRotation == that.getActivityRotation())
                    && (this.previewCallback.equals(that.getPreviewCallback()))
                    && (this.transcoderConfig.equals(that.getTranscoderConfig()))
                    && (this.frameProducerFactory.equals(that.getFrameProducerFactory()))
                    && (this.primaryConsumerFactory.equals(that.getPrimaryConsumerFactory()))
                    && (this.secondaryConsumerFactory.equals(that.getSecondaryConsumerFactory()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Multiplies by 1000003 and then XORs in each field, in the same order and over the same
        // fields that equals compares, so equal values give equal hashes. Example: h starts at 1
        // and becomes 1000003; XOR with a rotation of 90 gives 999961 before the next multiply.
        // Overflow simply wraps in int arithmetic.
        int h = 1;
        h *= 1000003;
        h ^= activityRotation;
        h *= 1000003;
        h ^= previewCallback.hashCode();
        h *= 1000003;
        h ^= transcoderConfig.hashCode();
        h *= 1000003;
        h ^= frameProducerFactory.hashCode();
        h *= 1000003;
        h ^= primaryConsumerFactory.hashCode();
        h *= 1000003;
        h ^= secondaryConsumerFactory.hashCode();
        return h;
    }

    static final class PushConfigValueBuilder extends PushConfigBuilder {
        /**
         * Boxed so that null can mean "never set", which build checks; the other fields also stay
         * null until their setters run.
         */
        private Integer activityRotation;
        private TranscoderCallbacks.PreviewCallback previewCallback;
        private TranscoderConfigV2 transcoderConfig;
        private FrameProducerFactory frameProducerFactory;
        private PrimaryConsumerFactory primaryConsumerFactory;
        private SecondaryConsumerFactory secondaryConsumerFactory;

        PushConfigValueBuilder() {
        }

        /**
         * Takes a primitive, so there is no null to check. Calling this or any other setter again
         * replaces the earlier value.
         */
        @Override
        public PushConfigBuilder setActivityRotation(int activityRotation) {
            this.activityRotation = activityRotation;
            return this;
        }

        @Override
        public PushConfigBuilder setPreviewCallback(TranscoderCallbacks.PreviewCallback previewCallback) {
            // Rejects null when the value is set, so the exception names the offending property at
            // the call that passed it, not later at build time.
            if (previewCallback == null) {
                throw new NullPointerException("Null previewCallback");
            }
            this.previewCallback = previewCallback;
            return this;
        }

        @Override
        public PushConfigBuilder setTranscoderConfig(TranscoderConfigV2 transcoderConfig) {
            if (transcoderConfig == null) {
                throw new NullPointerException("Null transcoderConfig");
            }
            this.transcoderConfig = transcoderConfig;
            return this;
        }

        @Override
        public PushConfigBuilder setFrameProducerFactory(FrameProducerFactory frameProducerFactory) {
            if (frameProducerFactory == null) {
                throw new NullPointerException("Null frameProducerFactory");
            }
            this.frameProducerFactory = frameProducerFactory;
            return this;
        }

        @Override
        public PushConfigBuilder setPrimaryConsumerFactory(PrimaryConsumerFactory primaryConsumerFactory) {
            if (primaryConsumerFactory == null) {
                throw new NullPointerException("Null primaryConsumerFactory");
            }
            this.primaryConsumerFactory = primaryConsumerFactory;
            return this;
        }

        @Override
        public PushConfigBuilder setSecondaryConsumerFactory(SecondaryConsumerFactory secondaryConsumerFactory) {
            if (secondaryConsumerFactory == null) {
                throw new NullPointerException("Null secondaryConsumerFactory");
            }
            this.secondaryConsumerFactory = secondaryConsumerFactory;
            return this;
        }

        @Override
        public PushConfig build() {
            // Appends each unset property's name with a leading space so that all gaps are
            // reported together. For example, if previewCallback and transcoderConfig are unset,
            // the message is "Missing required properties: previewCallback transcoderConfig".
            String missing = "";
            if (this.activityRotation == null) {
                missing += " activityRotation";
            }
            if (this.previewCallback == null) {
                missing += " previewCallback";
            }
            if (this.transcoderConfig == null) {
                missing += " transcoderConfig";
            }
            if (this.frameProducerFactory == null) {
                missing += " frameProducerFactory";
            }
            if (this.primaryConsumerFactory == null) {
                missing += " primaryConsumerFactory";
            }
            if (this.secondaryConsumerFactory == null) {
                missing += " secondaryConsumerFactory";
            }
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            // Reached only when all six properties are set. The null check above keeps the
            // unboxing of activityRotation from throwing.
            return new PushConfigValue(
                    this.activityRotation,
                    this.previewCallback,
                    this.transcoderConfig,
                    this.frameProducerFactory,
                    this.primaryConsumerFactory,
                    this.secondaryConsumerFactory);
        }
    }

}
