/*
 * Declares every call the transcoder makes on a primary consumer. These cover setup (transcoder,
 * frame size, secondary consumers), sinks looked up by pslId and added per encoderId, and starting
 * and stopping forwarding. They also cover bit-rate, fps, key-frame and scale changes, and
 * teardown through stop and destroy. Audio encoder output also enters here through
 * notifyAudioFrameEncoded, as native handles and timestamps.
 */
package com.sysadex.transcoder.consumer;

import android.graphics.Bitmap;
import android.view.TextureView;
import android.widget.FrameLayout;

import com.sysadex.transcoder.PslStreamingCallback;
import com.sysadex.transcoder.Transcoder;
import com.sysadex.transcoder.TranscoderConfigV2;

import java.util.List;

/**
 * First stage after the frame producer: shows the frames and forwards them to the secondary
 * consumers, which encode them into their sinks.
 */
public interface PrimaryFrameConsumer {
    void setTranscoder(Transcoder transcoder);

    void start();

    void frameSizeDetermined(int inputFrameWidth, int inputFrameHeight);

    void attachSecondaryConsumers(List<SecondaryFrameConsumer> consumers);

    void skipFrames(int numb);

    boolean forwarding();

    boolean startSink();

    AbstractSink getStreamingSink(int pslId);

    boolean tryAddSink(int encoderId, TranscoderConfigV2.SourceFormat source, TranscoderConfigV2.SinkFormat sink,
                       PslStreamingCallback.Callback callback);

    void addSecondaryConsumer(SecondaryFrameConsumer consumer);

    boolean removeSink(int pslId, boolean stop);

    boolean startForward();

    void changeBitRate(int bitRate);

    void changeFps(int newFps);

    void requestKeyFrame();

    void setScaleType(int previewScaleType, int streamScaleType);

    void setStopConsumeVideo(boolean stopConsumeVideo);

    void stopForward(boolean release2ndConsumers, int reason);

    void stop();

    void destroy(boolean displaySurfaceOnly);

    TextureView getDisplayView();

    FrameLayout getDisplayViewContainer();

    Bitmap saveFrame();

    void notifyAudioFrameEncoded(long encoderHandle, long bufferHandle, int bufferSize, long sourcePlaybackTime,
                                 long captureTimestamp, long sampleRateNs);
}
