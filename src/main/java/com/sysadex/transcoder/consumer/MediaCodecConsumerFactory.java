package com.sysadex.transcoder.consumer;

import android.content.Context;

import com.sysadex.transcoder.consumer.audio.MediaCodecConsumer;
import com.sysadex.transcoder.consumer.v19.HardwareEncoderConsumer;
import com.sysadex.transcoder.utils.Clock;
import com.sysadex.transcoder.utils.DeviceUtil;

/**
 * Hardware H.264 encoding: from surface textures where the codec takes them (level 19), from
 * camera byte frames before that.
 */
public class MediaCodecConsumerFactory implements SecondaryConsumerFactory {
    private final Context context;

    public MediaCodecConsumerFactory(Context context) {
        this.context = context;
    }

    @Override
    public SecondaryFrameConsumer create(Object lock, SecondaryFrameConsumer.Config config, Clock clock, boolean rotateEnabled) {
        if (DeviceUtil.codecApiLevel(context) == 16) {
            return new MediaCodecConsumer(clock, config);
        }
        return new HardwareEncoderConsumer(lock, clock, config, rotateEnabled);
    }
}
