/*
 * Supplies the threaded consumer with a surface-input HardwareAvcEncoder, sized from the output
 * dimensions and the stream config, and exposes that encoder's input Surface for rendering.
 */
package com.sysadex.transcoder.consumer.v19;

import android.annotation.TargetApi;
import android.view.Surface;

import com.sysadex.transcoder.consumer.AbstractAvcEncoder;
import com.sysadex.transcoder.consumer.SecondaryFrameConsumer;
import com.sysadex.transcoder.consumer.ThreadedMediaCodecConsumer;
import com.sysadex.transcoder.utils.Clock;

@TargetApi(19)
public class HardwareEncoderConsumer extends ThreadedMediaCodecConsumer {

    public HardwareEncoderConsumer(Object lock, Clock clock, SecondaryFrameConsumer.Config config, boolean warnlog4OutputDrift) {
        super(lock, clock, config, warnlog4OutputDrift);
    }

    @Override
    protected AbstractAvcEncoder createEncoder(AbstractAvcEncoder.EncodedFrameCallback callback, SecondaryFrameConsumer.Config config) {

        int frameWidth, frameHeight;
        // A non-zero orientation swaps the dimensions, so a 1280x720 output is encoded as
        // 720x1280.
        if (config.orientation() == 0) {
            frameWidth = this.outputWidth;
            frameHeight = this.outputHeight;
        } else {
            frameWidth = this.outputHeight;
            frameHeight = this.outputWidth;
        }
        return HardwareAvcEncoder.create(callback, frameWidth, frameHeight, config.bitRate(), config.fps(), config.iFrameInterval());
    }

    @Override
    protected boolean isDrainNeeded() {
        return true;
    }

    @Override
    public Surface getEncoderSurface() {
        // Returns null until createEncoder has produced an encoder. The cast holds because
        // createEncoder returns only a HardwareAvcEncoder or null.
        return this.encoder == null ? null : ((HardwareAvcEncoder) this.encoder).getInputSurface();
    }
}
