/*
 * Describes the settings a push session needs: the activity rotation, a preview callback, the
 * transcoder config, and the factories for the frame producer and for the primary and secondary
 * consumers. Callers get a builder, set every property and call build, which returns the concrete
 * value type. TranscoderWrapper reads these values when it creates its transcoder, and reads the
 * transcoder config again as the starting point for reconfiguration.
 */
package com.sysadex.fission_iroom.impl;

import com.sysadex.transcoder.TranscoderCallbacks;
import com.sysadex.transcoder.TranscoderConfigV2;
import com.sysadex.transcoder.consumer.PrimaryConsumerFactory;
import com.sysadex.transcoder.consumer.SecondaryConsumerFactory;
import com.sysadex.transcoder.producer.FrameProducerFactory;

public abstract class PushConfig {
    public abstract int getActivityRotation();

    public abstract TranscoderCallbacks.PreviewCallback getPreviewCallback();

    public abstract TranscoderConfigV2 getTranscoderConfig();

    public abstract FrameProducerFactory getFrameProducerFactory();

    public abstract PrimaryConsumerFactory getPrimaryConsumerFactory();

    public abstract SecondaryConsumerFactory getSecondaryConsumerFactory();

    /**
     * Each call returns a fresh builder with nothing set. Building before all six properties have
     * been supplied therefore fails.
     */
    public static PushConfigBuilder builder() {
        return new PushConfigValue.PushConfigValueBuilder();
    }

    public abstract static class PushConfigBuilder {
        public abstract PushConfigBuilder setActivityRotation(int value);

        public abstract PushConfigBuilder setPreviewCallback(TranscoderCallbacks.PreviewCallback value);

        public abstract PushConfigBuilder setTranscoderConfig(TranscoderConfigV2 value);

        public abstract PushConfigBuilder setPrimaryConsumerFactory(PrimaryConsumerFactory value);

        public abstract PushConfigBuilder setSecondaryConsumerFactory(SecondaryConsumerFactory factory);

        public abstract PushConfigBuilder setFrameProducerFactory(FrameProducerFactory factory);

        public abstract PushConfig build();
    }
}
