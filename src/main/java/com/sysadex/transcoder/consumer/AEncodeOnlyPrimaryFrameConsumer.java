/*
 * A primary consumer with no video path. The constructor sets up a TextureView and a display
 * container, and the consumer accepts exactly one AEncodeOnlySecondaryFrameConsumer. Encoded audio
 * arriving at notifyAudioFrameEncoded is relayed to that secondary's sinks. startForward and
 * stopForward set the forwarding flag and start or pause the secondary, and a releasing stop drops
 * it. The stopConsumeVideo flag is cached so that a secondary attached later receives it. Methods
 * touching the secondary share the object lock.
 */
package com.sysadex.transcoder.consumer;

import android.graphics.Bitmap;
import android.opengl.EGLContext;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.sysadex.transcoder.PSLog;
import com.sysadex.transcoder.PslStreamingCallback;
import com.sysadex.transcoder.Transcoder;
import com.sysadex.transcoder.TranscoderConfigV2;

import java.util.List;

/**
 * a special primary consumer doing nothing but forward audio frames to configured secondaries
 */
public class AEncodeOnlyPrimaryFrameConsumer implements PrimaryFrameConsumer {
    private static final String TAG = "AEncodeOnlyPrimaryFrameConsumer";

    /**
     * Read and written only under the object lock.
     */
    private boolean forwarding;
    private final TextureView displayView;
    private final ViewGroup container;
    private final FrameLayout displayContainer;

    /**
     * Null until attachSecondaryConsumers succeeds, and null again after stopForward with release,
     * which makes notifyAudioFrameEncoded drop frames.
     */
    private AEncodeOnlySecondaryFrameConsumer secondaryConsumer;
    /**
     * Kept so that a secondary attached later starts with the current flag.
     */
    private boolean stopConsumeVideo;

    /**
     * A secondary whose encoder hooks are all empty and whose encoder surface is null. Only the
     * base-class sink handling does any work here: startSinks, releaseSinks and the audio fan-out
     * in onAudioFrameEncoded.
     */
    public static class AEncodeOnlySecondaryFrameConsumer extends SecondaryFrameConsumer {

        public AEncodeOnlySecondaryFrameConsumer(Config config) {
            super(config);
        }

        @Override
        public void start(EGLContext eglContext) {

        }

        @Override
        public Surface getEncoderSurface() {
            return null;
        }

        @Override
        public void onFrameMeta(int w, int h, long timeStampNs) {
        }

        @Override
        public void drainEncoder() {

        }

        @Override
        public void requestKeyFrame() {

        }

        @Override
        public void setBitRate(int bitRate) {

        }

        @Override
        public void setScaleType(int scaleType) {

        }

        @Override
        public void pauseEncoder() {

        }
    }

    public AEncodeOnlyPrimaryFrameConsumer(ViewGroup container, FrameLayout displayViewContainer) {
        this.container = container;
        displayView = new TextureView(this.container.getContext());

        if (displayViewContainer == null) { // if null, create our own default display container
            this.displayContainer = new FrameLayout(container.getContext());
            this.displayContainer.setLayoutParams(new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            ));
            // Only a container created here is added to the parent, yet destroy(false) removes
            // displayContainer from container in either case.
            this.container.addView(displayContainer);
        } else {
            this.displayContainer = displayViewContainer;
        }
    }

    public void addViewToContainer(View view) {
        // Fills the container so the added view covers the whole display area.
        view.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));
        displayContainer.addView(view);
    }

    @Override
    public void setTranscoder(Transcoder transcoder) {
        // not supported
    }

    @Override
    public void start() {
        // not supported
    }

    @Override
    public void frameSizeDetermined(int inputFrameWidth, int inputFrameHeight) {
        // not supported
    }

    @Override
    public synchronized void attachSecondaryConsumers(List<SecondaryFrameConsumer> consumers) {
        // Requires exactly one consumer of the nested type. Any other list is logged and leaves
        // the current secondary unchanged, even if that secondary is null.
        if (consumers.size() == 1 && consumers.get(0) instanceof  AEncodeOnlySecondaryFrameConsumer) {
            secondaryConsumer = (AEncodeOnlySecondaryFrameConsumer) consumers.get(0);
            // Applies the cached flag so the new secondary matches earlier setStopConsumeVideo
            // calls.
            secondaryConsumer.setStopConsumeVideo(stopConsumeVideo);
        } else {
            PSLog.e(TAG, "attachSecondaryConsumers only support 1 AEncodeOnlySecondaryFrameConsumer");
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
        // With no secondary attached there are no sinks to fail, so this counts as success.
        return secondaryConsumer != null ? secondaryConsumer.startSinks() : true;
    }

    @Override
    public AbstractSink getStreamingSink(int pslId) {
        return null;
    }

    @Override
    public boolean tryAddSink(int encoderId, TranscoderConfigV2.SourceFormat source, TranscoderConfigV2.SinkFormat sink, PslStreamingCallback.Callback callback) {
        return false;
    }

    @Override
    public void addSecondaryConsumer(SecondaryFrameConsumer consumer) {

    }

    @Override
    public boolean removeSink(int pslId, boolean stop) {
        return false;
    }

    @Override
    public synchronized boolean startForward() {
        forwarding = true;
        if (secondaryConsumer != null) {
            // A null EGL context is passed because the nested secondary's start does nothing with
            // it.
            secondaryConsumer.start(null);
        }
        return true;
    }

    @Override
    public void changeBitRate(int bitRate) {

    }

    @Override
    public void changeFps(int newFps) {

    }

    @Override
    public void requestKeyFrame() {

    }

    @Override
    public void setScaleType(int previewScaleType, int streamScaleType) {

    }

    @Override
    public synchronized void setStopConsumeVideo(boolean stopConsumeVideo) {
        this.stopConsumeVideo = stopConsumeVideo;
        if (secondaryConsumer != null) {
            secondaryConsumer.setStopConsumeVideo(stopConsumeVideo);
        }
    }

    @Override
    public synchronized void stopForward(boolean release2ndConsumers, int reason) {
        forwarding = false;
        if (secondaryConsumer != null) {
            secondaryConsumer.pauseEncoder();
            if (release2ndConsumers) {
                // Stops and clears the secondary's sinks, then drops the secondary, so audio is
                // discarded until another attach.
                secondaryConsumer.releaseSinks(reason);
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
        // true removes only the TextureView, and false removes the whole display container from
        // its parent.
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
        // Frames that arrive before an attach, or after a releasing stop, are dropped here.
        if (secondaryConsumer != null) {
            secondaryConsumer.onAudioFrameEncoded(encoderHandle, bufferHandle, bufferSize, sourcePlaybackTime, captureTimestamp, sampleRateNs);
        }
    }
}
