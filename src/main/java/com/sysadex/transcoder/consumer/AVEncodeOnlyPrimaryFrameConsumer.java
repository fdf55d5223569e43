/*
 * A primary consumer that renders nothing itself and routes everything to one secondary consumer.
 * Audio goes through notifyAudioFrameEncoded or sendAudio, and encoded video metadata goes through
 * pushVideoFrame. Bitrate, fps, key-frame, scale and frame-size changes are passed on to the
 * secondary. startForward hands the stored transformation and EGL context to the secondary and
 * starts it, so setTransformation and setEglContext should come first. Access to secondaryConsumer
 * is under the object lock. The field becomes null when its last sink is removed or when
 * stopForward releases it.
 */
package com.sysadex.transcoder.consumer;

import android.graphics.Bitmap;
import android.opengl.EGLContext;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.sysadex.transcoder.PSLog;
import com.sysadex.transcoder.PslStreamingCallback;
import com.sysadex.transcoder.Transcoder;
import com.sysadex.transcoder.TranscoderConfigV2;
import com.sysadex.transcoder.consumer.audio.MediaCodecConsumer;
import com.sysadex.transcoder.gles.Transformation;

import java.util.List;

/**
 * a special primary consumer allows to forward both audio and video frames to configured secondaries
 */
public class AVEncodeOnlyPrimaryFrameConsumer implements PrimaryFrameConsumer {
    private static final String TAG = "AVEncodeOnlyPrimaryFrameConsumer";

    private boolean forwarding;
    private final TextureView displayView;
    private final ViewGroup container;
    private final FrameLayout displayContainer;

    private SecondaryFrameConsumer secondaryConsumer;
    /**
     * Set through setEglContext and passed to the secondary's start. It stays null if
     * setEglContext is never called.
     */
    private EGLContext eglContext;
    /**
     * frameSizeDetermined dereferences this whenever a secondary is attached, so setTranscoder
     * must be called before that.
     */
    private Transcoder transcoder;
    private boolean stopConsumeVideo;

    /**
     * Applied only inside startForward, so setting it afterwards does not reach a secondary that
     * has already started.
     */
    private Transformation transformation;

    public AVEncodeOnlyPrimaryFrameConsumer(ViewGroup container, FrameLayout displayViewContainer) {
        this.container = container;
        displayView = new TextureView(this.container.getContext());

        if (displayViewContainer == null) { // if null, create our own default display container
            this.displayContainer = new FrameLayout(container.getContext());
            this.displayContainer.setLayoutParams(new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            ));
            this.container.addView(displayContainer);
        } else {
            this.displayContainer = displayViewContainer;
        }
    }

    public void addViewToContainer(View view) {
        view.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));
        displayContainer.addView(view);
    }

    @Override
    public void setTranscoder(Transcoder transcoder) {
        this.transcoder = transcoder;
    }

    @Override
    public void start() {
        // not supported
    }

    @Override
    public synchronized void frameSizeDetermined(int inputFrameWidth, int inputFrameHeight) {
        if (secondaryConsumer != null) {
            // The secondary caps its configured output against these input sizes and takes its
            // camera face and orientation from the transcoder.
            secondaryConsumer.updateFrameSize(inputFrameWidth, inputFrameHeight, transcoder.currentCameraFace(),
                    transcoder.getCameraSensorDegree(), transcoder.getCameraDisplayOrientation());
        }
    }

    @Override
    public synchronized void attachSecondaryConsumers(List<SecondaryFrameConsumer> consumers) {
        // Unlike the audio-only variant, any secondary type is accepted. A list with any other
        // count is logged and ignored.
        if (consumers.size() != 1) {
            PSLog.e(TAG, "attachSecondaryConsumers only support 1 secondary consumer");
        } else {
            secondaryConsumer = consumers.get(0);
            secondaryConsumer.setStopConsumeVideo(stopConsumeVideo);
        }
    }

    @Override
    public void skipFrames(int numb) {

    }

    @Override
    public synchronized boolean forwarding() {
        return forwarding;
    }

    @Override
    public synchronized boolean startSink() {
        return secondaryConsumer != null ? secondaryConsumer.startSinks() : true;
    }

    @Override
    public synchronized AbstractSink getStreamingSink(int pslId) {
        // The secondary returns its first sink of SINK_TYPE_FIRST, without matching on pslId.
        return secondaryConsumer == null ? null : secondaryConsumer.getSinkByPslId(pslId);
    }

    @Override
    public boolean tryAddSink(int encoderId, TranscoderConfigV2.SourceFormat source, TranscoderConfigV2.SinkFormat sink, PslStreamingCallback.Callback callback) {
        return false;
    }

    @Override
    synchronized public void addSecondaryConsumer(SecondaryFrameConsumer consumer) {
        // forwarding() re-enters the same monitor, which is allowed because Java locks are
        // reentrant.
        if (forwarding()) {
            // A secondary added while forwarding is running is started and has its sinks started
            // immediately, using the stored EGL context.
            consumer.start(eglContext);
            consumer.startSinks();
        }
        secondaryConsumer = consumer;
        secondaryConsumer.setStopConsumeVideo(stopConsumeVideo);
    }

    @Override
    synchronized public boolean removeSink(int pslId, boolean stop) {
        SecondaryFrameConsumer consumerToRemove = null;
        boolean removed = false;
        // True is returned only when the secondary itself is dropped. For example, removing one of
        // two sinks removes that sink but returns false.
        if (secondaryConsumer != null && secondaryConsumer.removeSink(pslId, stop)
                && !secondaryConsumer.hasSinks()) {
            consumerToRemove = secondaryConsumer;
        }
        if (consumerToRemove != null) {
            // Reason 1, the same value removeSink uses when it stops a sink.
            consumerToRemove.releaseSinks(1);
            secondaryConsumer = null;
            removed = true;
        }
        return removed;
    }

    @Override
    synchronized public boolean startForward() {
        forwarding = true;
        if (secondaryConsumer != null) {
            // The transformation is set before start so the secondary begins with it.
            if (transformation != null) {
                secondaryConsumer.setTransformation(transformation);
            }
            secondaryConsumer.start(eglContext);
        }
        return true;
    }

    @Override
    synchronized public void changeBitRate(int bitRate) {
        if (secondaryConsumer != null) {
            secondaryConsumer.setBitRate(bitRate);
        }
    }

    @Override
    synchronized public void changeFps(int newFps) {
        if (secondaryConsumer != null) {
            secondaryConsumer.setFps(newFps);
        }
    }

    @Override
    synchronized public void requestKeyFrame() {
        if (secondaryConsumer != null) {
            secondaryConsumer.requestKeyFrame();
        }
    }

    @Override
    synchronized public void setScaleType(int previewScaleType, int streamScaleType) {
        if (secondaryConsumer != null) {
            // previewScaleType is ignored because there is no preview path, and only the stream
            // scale type reaches the secondary.
            secondaryConsumer.setScaleType(streamScaleType);
        }
    }

    @Override
    public synchronized void setStopConsumeVideo(boolean stopConsumeVideo) {
        this.stopConsumeVideo = stopConsumeVideo;
        if (secondaryConsumer != null) {
            secondaryConsumer.setStopConsumeVideo(stopConsumeVideo);
        }
    }

    @Override
    synchronized public void stopForward(boolean release2ndConsumers, int reason) {
        forwarding = false;
        if (secondaryConsumer != null) {
            // Pausing keeps the secondary and its sinks, so a later startForward can restart it.
            secondaryConsumer.pauseEncoder();
            if (release2ndConsumers) {
                secondaryConsumer.releaseSinks(reason);
                // After a release, audio and control calls are no-ops until addSecondaryConsumer
                // or attachSecondaryConsumers runs again.
                secondaryConsumer = null;
            }
        }
    }

    @Override
    public void stop() {
        // not supported
    }

    @Override
    public void destroy(boolean displaySurfaceOnly) {
        PSLog.s(TAG, "destroy");
        if (displaySurfaceOnly) {
            getDisplayViewContainer().removeView(getDisplayView());
        } else {
            container.removeView(getDisplayViewContainer());
        }
    }

    @Override
    public TextureView getDisplayView() {
        return displayView;
    }

    @Override
    public FrameLayout getDisplayViewContainer() {
        return displayContainer;
    }

    @Override
    public Bitmap saveFrame() {
        return null;
    }

    @Override
    synchronized public void notifyAudioFrameEncoded(long encoderHandle, long bufferHandle, int bufferSize, long sourcePlaybackTime, long captureTimestamp, long sampleRateNs) {
        if (secondaryConsumer != null) {
            secondaryConsumer.onAudioFrameEncoded(encoderHandle, bufferHandle, bufferSize, sourcePlaybackTime, captureTimestamp, sampleRateNs);
        }
    }

    public void setTransformation(Transformation transformation) {
        this.transformation = transformation;
    }

    synchronized public void setEglContext(EGLContext eglContext) {
        this.eglContext = eglContext;
    }

    synchronized public void sendAudio(byte[] audioBuffer, int encodedFrameSize) {
        // Raw audio is submitted only when the secondary is a MediaCodecConsumer, and is silently
        // dropped otherwise.
        if (secondaryConsumer instanceof MediaCodecConsumer) {
            ((MediaCodecConsumer)secondaryConsumer).submitFrame(audioBuffer, encodedFrameSize);
        }
    }

    synchronized public void pushVideoFrame(int encodedFrameSize, int bufferIndex, long streamTimeNs) {
        if (secondaryConsumer instanceof ThreadedMediaCodecConsumer) {
            // onFrameMeta's parameters carry the encoded size, buffer index and stream time here.
            // The call happens only for a ThreadedMediaCodecConsumer.
            secondaryConsumer.onFrameMeta(encodedFrameSize, bufferIndex, streamTimeNs);
        }
    }
}
