/*
 * Runs one capture-and-streaming session: a frame producer (a camera producer, or a
 * NullFrameProducer when no video is captured) feeds a primary frame consumer, which hands frames
 * to secondary consumers holding the sinks, while an audio capture runs alongside once streaming
 * starts. Most public entry points post work to the session executor, and the handle* methods run
 * there, each guarded by a TranscoderState transition that returns false to abort the step.
 * Streaming is deferred through pendingStreaming and pushUrl until notifyPreviewStarted when video
 * is captured, and handleStop stores keepMode in stopAction, which the next handleStart and
 * handleStartStreaming read back to resume rather than rebuild. Cross-thread handshakes wait on
 * CountDownLatch with a 3000 timeout and report failures through Transcoder.onError, while
 * consumer creation and destruction are posted to the main looper.
 */
package com.sysadex.transcoder;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Surface;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.sysadex.third_party.ThreadUtils;
import com.sysadex.transcoder.TranscoderConfigV2.SinkFormat;
import com.sysadex.transcoder.audio.AndroidAudioCapture;
import com.sysadex.transcoder.audio.AudioCapture;
import com.sysadex.transcoder.audio.EncodeOnlyAudioCapture;
import com.sysadex.transcoder.audio.NullAudioCapture;
import com.sysadex.transcoder.consumer.AEncodeOnlyPrimaryFrameConsumer;
import com.sysadex.transcoder.consumer.AVEncodeOnlyPrimaryFrameConsumer;
import com.sysadex.transcoder.consumer.AbstractSink;
import com.sysadex.transcoder.consumer.PrimaryConsumerFactory;
import com.sysadex.transcoder.consumer.PrimaryFrameConsumer;
import com.sysadex.transcoder.consumer.SecondaryConsumerFactory;
import com.sysadex.transcoder.consumer.SecondaryFrameConsumer;
import com.sysadex.transcoder.producer.Camera1Producer;
import com.sysadex.transcoder.producer.CameraFrameProducer;
import com.sysadex.transcoder.producer.FrameProducer;
import com.sysadex.transcoder.producer.FrameProducerFactory;
import com.sysadex.transcoder.producer.FrameSize;
import com.sysadex.transcoder.producer.NullFrameProducer;
import com.sysadex.transcoder.utils.CheckUtil;
import com.sysadex.transcoder.utils.DeviceUtil;
import com.sysadex.transcoder.utils.EnumNames;
import com.sysadex.transcoder.utils.PreviewSizeListeners;
import com.sysadex.transcoder.utils.ProducerFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Also receives native push events through onPslEvent, which re-posts them to the executor so they
 * run in order with the other handle* work.
 */
class TranscoderSession implements PslStreamingCallback.Callback {
    private static final String TAG = "Transcoder";

    /**
     * Each group is (\d*), so an input such as "BR=800,FPS=15,RES=640x360" yields groups 800, 15,
     * 640 and 360, and a zero width or height selects the bitrate/fps-only path in
     * handleEncodeParamChange.
     */
    private static final Pattern ENCODE_PARAM_PATTERN =
            Pattern.compile(
                    "BR=(\\d*),FPS=(\\d*),RES=(\\d*)x(\\d*)");

    /**
     * Only consulted when config.mode() is 5, to mirror key-frame, bitrate and fps requests to an
     * external video encoder, and it may stay null.
     */
    volatile TranscoderCallbacks.VideoEncoderEvents videoEncoderEvents;

    volatile Transcoder transcoder;
    /**
     * Set by handleStop when it stops active forwarding, so that the next resumeStreaming after
     * the producer or preview restarts performs a full handleStartStreaming with the saved
     * pushUrl.
     */
    volatile boolean streaming;
    /**
     * Set by reconfigureCamera when a camera switch interrupts forwarding, so that resumeStreaming
     * restarts only primaryConsumer.startForward() and leaves the sinks and audio alone.
     */
    volatile boolean forwarding;
    /**
     * False until the first push-connected event after a start; it picks event 2000 for the first
     * connection and 2001 for later reconnects, and completeStopStreaming clears it.
     */
    volatile boolean streamingStarted;

    /**
     * Cleared on destroy; notifyPreviewStarted reports the frame size to it each time a preview
     * starts.
     */
    final PreviewSizeListeners previewListener = new PreviewSizeListeners();

    /**
     * Bound to the main looper, so the consumer destroy and create work posted to it runs on the
     * UI thread while the executor thread waits on a latch.
     */
    private final Handler mainHandler;

    private final Object owner;
    private final ScheduledExecutorService executor;
    private final Context context;

    private final FrameProducerFactory frameProducerFactory;
    private final PrimaryConsumerFactory primaryConsumerFactory;
    private final SecondaryConsumerFactory secondaryConsumerFactory;

    private volatile PrimaryFrameConsumer primaryConsumer;
    private volatile FrameProducer frameProducer;
    private volatile TranscoderConfigV2 config;

    private final int activityRotation;
    private final ViewGroup container;
    private final TranscoderState stateMachine;

    private volatile AudioCapture audioEncoder;

    /**
     * Written and read only inside executor tasks: stop() sets it and the next startFrameProducer
     * consumes it to drop 6 frames after a restart.
     */
    private boolean needSkipFrames;
    private volatile int frameWidth;
    private volatile int frameHeight;

    /**
     * URL used by every deferred or restarted push: startStreaming records it, and
     * resumeStreaming, notifyPreviewStarted and handleReconfigure reuse it.
     */
    private volatile String pushUrl;
    /**
     * True while a startStreaming call waits for the camera preview; notifyPreviewStarted clears
     * it and replays startStreaming with pushUrl, so only one deferred request is held at a time.
     */
    private volatile boolean pendingStreaming;

    /**
     * Cleared whenever the camera stops or is reconfigured, and set again only by
     * notifyPreviewStarted; startStreaming checks it when video capture is needed.
     */
    private volatile boolean previewReady;

    /**
     * Holds the keepMode of the last handleStop; 0 until the first stop, 1 for the pause path, 2
     * for the path that leaves everything running, and handleStart and handleStartStreaming branch
     * on it.
     */
    private int stopAction = 0;

    /**
     * The caller supplies an already built producer and primary consumer; handleReconfigure may
     * later replace both and push the new ones back into transcoder.
     */
    TranscoderSession(
            Context context,
            int activityRotation,
            TranscoderConfigV2 config,
            Object owner,
            ViewGroup container,
            FrameProducerFactory frameProducerFactory,
            FrameProducer frameProducer,
            PrimaryConsumerFactory primaryConsumerFactory,
            PrimaryFrameConsumer primaryConsumer,
            SecondaryConsumerFactory secondaryConsumerFactory,
            ScheduledExecutorService executor) {
        this.context = context;
        this.activityRotation = activityRotation;
        this.config = config;
        this.owner = owner;
        this.container = container;
        this.frameProducerFactory = frameProducerFactory;
        this.frameProducer = frameProducer;
        this.primaryConsumerFactory = primaryConsumerFactory;
        this.primaryConsumer = primaryConsumer;
        this.secondaryConsumerFactory = secondaryConsumerFactory;
        this.executor = executor;
        this.mainHandler = new Handler(Looper.getMainLooper());
        // The state machine is seeded with the initial mode, and handleReconfigure updates it
        // through setMode when the mode changes.
        this.stateMachine = new TranscoderState(this.config.mode());
    }

    /**
     * Returns at once; the producer start, including the wait for the frame size, happens in
     * handleStart on the executor.
     */
    void start() {
        PSLog.info(TAG, "start, streaming " + streaming + ", forwarding " + forwarding);
        executor.execute(
                new Runnable() {
                    public void run() {
                        handleStart();
                    }
                });
    }

    /**
     * Chooses between resuming a paused stream and a fresh start based on the stopAction left by
     * the previous handleStop.
     */
    private void handleStart() {
        PSLog.info(TAG, "handleStart, lastStopAction=" + EnumNames.keepModeName(stopAction));

        // Resume applies only after a pause that actually moved the state machine to 4; any other
        // case with stopAction 1 falls through to the fresh-start branch.
        if (stopAction == 1
                && stateMachine.getState() == 4) {
            // resume streaming from stop

            PSJNILib.EnableVideoPush(1);

            // At codec API level 16 the pause stopped the producer and all sinks, so resuming
            // restarts both and reapplies the first sink format with an encoder reset; at other
            // levels the pause only stopped video consumption, so transition(4, 3) and clearing
            // that flag are enough.
            if (DeviceUtil.codecApiLevel(context) == 16) {
                // start frame producer
                startFrameProducer();

                // resume forward
                primaryConsumer.startForward();
                applyStreamingSinkFormat(
                        -1,
                        config.sinkFormats().get(0), // only check the first sink
                        true);
            } else {
                // start immediately
                if (stateMachine.transition(4, 3)) {
                    // resume forward
                    primaryConsumer.setStopConsumeVideo(false);
                }
            }
        } else if (stopAction == 2) {
            // nothing to do
        } else {
            // A fresh start needs transitionTo(1) to succeed; if the state machine refuses, the
            // producer is not touched.
            if (!stateMachine.transitionTo(1)) {
                return;
            }
            // start frame producer
            startFrameProducer();
        }

        PSLog.info(TAG, "handleStart finish");
    }

    /**
     * Blocks the calling executor thread until the producer reports its frame size or the wait
     * times out.
     */
    private void startFrameProducer() {
        // The skip happens before the producer restarts, so the 6 dropped frames are the first
        // ones delivered after a stop.
        if (needSkipFrames) {
            needSkipFrames = false;
            primaryConsumer.skipFrames(6);
        }

        final CountDownLatch latch = new CountDownLatch(1);

        // The size callback sets frameWidth and frameHeight and starts the primary consumer before
        // releasing the latch, so after a successful wait the consumer is running with the right
        // size.
        frameProducer.start(new com.sysadex.transcoder.functions.Action2<Integer, Integer>() {
            // onSizeDetermined
            @Override
            public void call(Integer width, Integer height) {
                onFrameSizeDetermined(width, height);
                latch.countDown();
            }
        });

        // On timeout the error is reported with code 1001 and the start is not retried; the
        // producer may still call back later.
        if (!ThreadUtils.awaitUninterruptibly(latch, 3000)) {
            PSLog.e(TAG, "start FrameProducer timeout");
            Transcoder.onError(
                    new RuntimeException("start FrameProducer timeout"),
                    1001);
        } else if (!config.needCaptureVideo()) {
            // Without video capture no preview will call resumeStreaming, so it is called here to
            // restart any streaming or forwarding that a stop or camera switch left flagged.
            resumeStreaming(false);
        }
    }

    /**
     * Swaps the config on the executor without touching the producer, consumers or stream, so only
     * later reads of config see it; use reconfigure to apply a change.
     */
    void updateConfig(final TranscoderConfigV2 newConfig) {
        PSLog.info(TAG, "updateConfig: " + newConfig);
        executor.execute(
                new Runnable() {
                    public void run() {
                        config = newConfig;
                    }
                });
    }

    void reconfigure(final TranscoderConfigV2 newConfig) {
        PSLog.info(TAG, "reconfigure: " + newConfig);
        executor.execute(
                new Runnable() {
                    public void run() {
                        handleReconfigure(newConfig);
                    }
                });
    }

    /**
     * Applies a new config with the least disruption: url-only changes restart the push, same-mode
     * changes reapply the sink format, a switch between modes 4 and 5 only restarts the push, and
     * a change in the need for video capture rebuilds the producer and primary consumer.
     */
    private void handleReconfigure(final TranscoderConfigV2 newConfig) {
        PSLog.info(TAG, "handleReconfigure start");

        // Both old and new configs must have exactly one sink whose type is 1; anything else is
        // logged and the config stays unchanged.
        if (config.sinkFormats().size() != 1
                || config.sinkFormats().get(0).type() != 1
                || newConfig.sinkFormats().size() != 1
                || newConfig.sinkFormats().get(0).type() != 1
                ) {
            PSLog.e(TAG, "handleReconfigure sink formats not support");
            return;
        }

        // Forwarding is sampled before any change, since it decides whether the push must be
        // stopped and restarted; a missing url is only fatal when such a restart is needed.
        final String newPushUrl = newConfig.sinkFormats().get(0).pushUrl();
        final boolean needToStopStream = isForwarding();
        if (needToStopStream && TextUtils.isEmpty(newPushUrl)) {
            PSLog.e(TAG, "handleReconfigure empty push url");
            return;
        }

        // Old config and old url are kept so the later branches can compare them after config has
        // already been replaced.
        final TranscoderConfigV2 oldConfig = config;
        final String oldPushUrl = pushUrl;
        config = newConfig;

        // Relies on TranscoderConfigV2.equals; equal configs with a different url while forwarding
        // still cause a full stop and restart of streaming with the new url.
        if (oldConfig.equals(config)) {
            if (needToStopStream && !TextUtils.equals(oldPushUrl, newPushUrl)) {
                // same config but change url
                handleStopStreaming(0);
                pushUrl = newPushUrl;
                handleStartStreaming(pushUrl);

                PSLog.info(TAG, "handleReconfigure change url finish");
            } else {
                PSLog.info(TAG, "handleReconfigure same config");
            }
            return;
        }

        // Same mode means only source or sink formats changed, so the producer and consumers stay
        // as they are.
        if (oldConfig.mode() == config.mode()) {
            // source format or sink format change

            if (config.needCaptureVideo()) {
            }

            // The new first sink format is applied to the running sink with an encoder reset; the
            // push restarts only when the url also changed.
            if (needToStopStream) {
                if (!oldConfig.sinkFormats().equals(config.sinkFormats())) {
                    // PrimaryConsumer should use the new stream sink format
                    applyStreamingSinkFormat(
                            -1,
                            config.sinkFormats().get(0), true);

                    if (!TextUtils.equals(oldPushUrl, newPushUrl)) {
                        // stop and re-start push
                        handleStopStreaming(0);
                        pushUrl = newPushUrl;
                        handleStartStreaming(pushUrl);
                    }
                }
            }

            PSLog.info(TAG, "handleReconfigure change source/sink format finish");
            return;
        }

        // reset, bind consumers and re-start
        stateMachine.setMode(config.mode());
        // The mode is already updated above; between modes 4 and 5 the consumers stay, and only a
        // forwarding push is stopped and restarted.
        if ((oldConfig.mode() == 5
                && config.mode() == 4)
                || (oldConfig.mode() == 4
                && config.mode() == 5)
        ) {
            // only re-start push

            if (needToStopStream) {
                handleStopStreaming(0);
                pushUrl = newPushUrl;
                handleStartStreaming(pushUrl);
            }

            PSLog.info(
                    TAG, "handleReconfigure change mode between A_ENCODE_V_SEND and A_ENCODE_ONLY finish");
            return;
        }

        // For all other mode changes the stream is stopped first and restarted at the end, after
        // any producer or consumer rebuild.
        if (needToStopStream) {
            handleStopStreaming(0);
        }

        // When both configs agree on video capture the existing producer and consumer are reused;
        // only a change in that need triggers the rebuild below.
        if (oldConfig.needCaptureVideo() == config.needCaptureVideo()) {
            if (config.needCaptureVideo()) {
            }
        } else {
            // transitionTo(0) must succeed before the old producer is stopped; on failure the new
            // config stays set but nothing is rebuilt.
            if (!stateMachine.transitionTo(0)) {
                PSLog.e(TAG, "handleReconfigure general, stop old video capture fail");
                return;
            }

            // The old consumer and its display container are kept so the replacement can reuse the
            // container and the old consumer can be destroyed on the main thread.
            final PrimaryFrameConsumer oldConsumer = primaryConsumer;
            final FrameLayout displayViewContainer = primaryConsumer.getDisplayViewContainer();
            CountDownLatch latch = new CountDownLatch(1);
            // The old consumer is stopped inside the producer's stop callback, so it stops only
            // once the producer has no more frames to deliver.
            frameProducer.stop(new com.sysadex.transcoder.functions.Action0() {
                // onStopped
                @Override
                public void call() {
                    oldConsumer.stop();
                    latch.countDown();
                }
            });

            if (!ThreadUtils.awaitUninterruptibly(latch, 3000)) {
                PSLog.e(TAG, "stop FrameProducer timeout");
                Transcoder.onError(
                        new RuntimeException("stop FrameProducer timeout"),
                        1001);
                return;
            }

            final Runnable runnable;
            final CountDownLatch createLatch = new CountDownLatch(1);

            // Picks the replacement pair: a camera producer with a factory consumer when capturing
            // video, otherwise a NullFrameProducer with an audio-video or audio-only encode
            // consumer depending on needEncodeVideo().
            if (config.needCaptureVideo()) {
                FrameProducer.Config producerConfig =
                        FrameProducer.Config.builder()
                                .activityRotation(activityRotation)
                                .desiredWidth(config.sourceFormat().previewWidth())
                                .desiredHeight(config.sourceFormat().previewHeight())
                                .cameraFace(config.sourceFormat().defaultCamera())
                                .type(1)
                                .build();

                // The producer is created right away on the executor and also stored on transcoder
                // so both sides refer to the same instance.
                frameProducer = frameProducerFactory.create(producerConfig);
                transcoder.frameProducer = frameProducer;

                runnable =
                        new Runnable() {
                            public void run() {
                                primaryConsumer =
                                        primaryConsumerFactory.create(
                                                owner,
                                                config.sourceFormat().orientation(),
                                                config.sourceFormat().fps(),
                                                container,
                                                displayViewContainer);
                                transcoder.primaryConsumer = primaryConsumer;
                                primaryConsumerFactory.getPreprocessor().setTranscoder(transcoder);
                            }
                        };
            } else if (config.needEncodeVideo()) {
                // Without capture the producer is a NullFrameProducer built with zeros; the
                // consumer chosen below decides what is encoded.
                frameProducer = new NullFrameProducer(0, 0, 0);
                transcoder.frameProducer = frameProducer;

                runnable =
                        new Runnable() {
                            public void run() {
                                primaryConsumer =
                                        new AVEncodeOnlyPrimaryFrameConsumer(
                                                container, displayViewContainer);
                                transcoder.primaryConsumer = primaryConsumer;
                            }
                        };
            } else {
                frameProducer = new NullFrameProducer(0, 0, 0);
                transcoder.frameProducer = frameProducer;

                runnable =
                        new Runnable() {
                            public void run() {
                                primaryConsumer =
                                        new AEncodeOnlyPrimaryFrameConsumer(
                                                container, displayViewContainer);
                                transcoder.primaryConsumer = primaryConsumer;
                            }
                        };
            }

            // Destruction of the old consumer and creation of the new one run together on the main
            // looper, and the executor waits for both through createLatch.
            mainHandler.post(
                    new Runnable() {
                        @Override
                        public void run() {
                            oldConsumer.destroy(true);
                            runnable.run();
                            createLatch.countDown();
                        }
                    });

            // On timeout the error uses code 1006 and the method returns before handleStart, so no
            // producer is started.
            if (!ThreadUtils.awaitUninterruptibly(createLatch, 3000)) {
                PSLog.e(TAG, "createPrimaryConsumerSignal timeout");
                Transcoder.onError(
                        new RuntimeException("createPrimaryConsumerSignal timeout"),
                        1006);
                return;
            }

            // The new consumer is linked to transcoder here on the executor, after the main-thread
            // creation has finished.
            primaryConsumer.setTranscoder(transcoder);

            // Restarts the new producer through the normal start path, which also waits for the
            // frame size.
            handleStart();
        }

        // The push is restarted only if it was running before: with video capture it waits as
        // pendingStreaming until notifyPreviewStarted, otherwise it starts now.
        if (needToStopStream) {
            // start and re-start push
            pushUrl = newPushUrl;
            if (config.needCaptureVideo()) {
                pendingStreaming = true;
            } else {
                handleStartStreaming(pushUrl);
            }
        }

        PSLog.info(TAG, "handleReconfigure finish");
    }

    /**
     * Called from the producer's size callback; the size is stored first because secondary
     * consumers and preview listeners read frameWidth and frameHeight later.
     */
    private void onFrameSizeDetermined(int width, int height) {
        PSLog.info(TAG, "frameSizeDetermined " + width + "*" + height);

        frameWidth = width;
        frameHeight = height;

        primaryConsumer.frameSizeDetermined(frameWidth, frameHeight);
        primaryConsumer.start();
    }

    /**
     * Reads forwarding straight from the current primary consumer, so it reflects whichever
     * consumer handleReconfigure installed last.
     */
    boolean isForwarding() {
        return primaryConsumer.forwarding();
    }

    /**
     * When video is captured and the preview is not ready, the request is only recorded; otherwise
     * the url is stored and the start runs on the executor.
     */
    void startStreaming(final String url) {
        PSLog.info(TAG, "startStreaming " + url);

        boolean videoReady = previewReady;
        if (config.needCaptureVideo() && !videoReady) {
            PSLog.info(TAG, "startStreaming video not ready");
            // A second request while one is pending is logged and dropped, and the first url is
            // kept.
            if (!pendingStreaming) {
                // record and do start streaming after preview is started
                pendingStreaming = true;
                pushUrl = url;
            } else {
                PSLog.e(TAG, "already has pending streaming");
            }
        } else {
            pushUrl = url;
            executor.execute(
                    new Runnable() {
                        public void run() {
                            handleStartStreaming(url);
                        }
                    });
        }
    }

    /**
     * Attaches sink consumers, sets native audio parameters, then runs forward start, audio
     * encoder init and sink start in parallel and reports streaming started only if all three
     * succeed in time.
     */
    private void handleStartStreaming(final String url) {
        // Sinks are grouped by SinkFormat.group for this url; each group becomes one secondary
        // consumer in attachSecondaryConsumers.
        List<List<SinkFormat>> sinkGroups = SinkFormat.group(config.sinkFormats(), url);

        PSLog.info(TAG, "handleStartStreaming " + sinkGroups);

        // After a pause (stopAction 1) the target state is 4, otherwise 3; if the state machine
        // refuses, nothing is attached or started.
        int startState = (stopAction == 1) ? 4 : 3;
        if (!stateMachine.transitionTo(startState)) {
            return;
        }

        // Video encoding takes precedence; only audio-only encoding configs use the single audio
        // consumer built from the first sink.
        if (config.needEncodeVideo()) {
            attachSecondaryConsumers(sinkGroups);
        } else if (config.needEncodeAudio()) {
            attachAudioConsumer(sinkGroups);
        }

        final int sampleRate = config.sourceFormat().audioSampleRate();
        final int channelNum = config.sourceFormat().audioChannelNum();
        final int bitsPerEle = config.sourceFormat().audioElementSize();

        // Audio settings come from the first sink only, even when several sinks are configured.
        final SinkFormat format = config.sinkFormats().get(0); // only check the first

        PSLog.info(TAG, String.format(Locale.ENGLISH,
                "setAudioParam: encBr %d, sampleR %d, channelNum %d, elementSize %d, encType %d",
                format.audioEncodeBitrate(), sampleRate, channelNum, bitsPerEle,
                format.audioEncoderType()));
        // A nonzero return stops the start with error code 1003, after the state transition and
        // the consumer attachment already happened.
        int ret = PSJNILib.setAudioParam(format.audioEncodeBitrate(), sampleRate, channelNum, bitsPerEle,
                format.audioEncoderType());
        if (ret != 0) {
            Transcoder.onError(new RuntimeException("PSJNILib.setAudioParam fail: " + ret),
                    1003);
            return;
        }

        Transcoder.globalSetAndroidFeature(context);

        // A new 3-thread pool runs the three steps concurrently, each writing its own slot of
        // results before counting down the latch.
        ExecutorService startPool = Executors.newFixedThreadPool(3);
        final CountDownLatch latch = new CountDownLatch(3);
        final boolean[] results = new boolean[3];
        startPool.execute(new Runnable() {
            public void run() {
                /////////////////////////////////////////////////////////////
                /////////////////////////////////////////////////////////////
                // Step 1. primaryConsumer.startForward()
                /////////////////////////////////////////////////////////////
                /////////////////////////////////////////////////////////////

                results[0] = primaryConsumer.startForward();

                /////////////////////////////////////////////////////////////
                /////////////////////////////////////////////////////////////
                // Step 1 finish
                /////////////////////////////////////////////////////////////
                /////////////////////////////////////////////////////////////

                latch.countDown();
            }
        });

        startPool.execute(new Runnable() {
            public void run() {
                /////////////////////////////////////////////////////////////
                /////////////////////////////////////////////////////////////
                // Step 2. create AudioEncoder
                /////////////////////////////////////////////////////////////
                /////////////////////////////////////////////////////////////

                results[1] = initAudioEncoder(format);

                /////////////////////////////////////////////////////////////
                /////////////////////////////////////////////////////////////
                // Step 2 finish
                /////////////////////////////////////////////////////////////
                /////////////////////////////////////////////////////////////

                latch.countDown();
            }
        });

        startPool.execute(new Runnable() {
            public void run() {
                /////////////////////////////////////////////////////////////
                /////////////////////////////////////////////////////////////
                // Step 3. primaryConsumer.startSink()
                /////////////////////////////////////////////////////////////
                /////////////////////////////////////////////////////////////

                results[2] = primaryConsumer.startSink();

                // A key frame is requested right after the sinks start so that they receive a
                // decodable frame early.
                requestKeyFrames();

                /////////////////////////////////////////////////////////////
                /////////////////////////////////////////////////////////////
                // Step 3 finish
                /////////////////////////////////////////////////////////////
                /////////////////////////////////////////////////////////////

                latch.countDown();
            }
        });

        // On timeout the pool is interrupted and error 1006 is reported; the streaming-started
        // events are not sent.
        if (!ThreadUtils.awaitUninterruptibly(latch, 3000)) {
            PSLog.e(TAG, "handleStartStreaming timeout");
            startPool.shutdownNow();
            Transcoder.onError(
                    new RuntimeException("handleStartStreaming timeout"),
                    1006);
            return;
        }

        // A failed step ends the start with only a log here; failures in the audio encoder step
        // have already reported their own error.
        if (!CheckUtil.allTrue(results)) {
            PSLog.e(TAG, "handleStartStreaming task fail: " + Arrays.toString(results));
            startPool.shutdownNow();
            return;
        }

        startPool.shutdown();

        // Event 2002 goes out before onStreamingStarted and afterStreamingStarted, so listeners
        // see it first.
        transcoder.streamingCallbacks.onStreamingEvent(2002);

        transcoder.onStreamingStarted();

        // After a paused stop the start also calls EnableVideoPush(0); stopAction keeps its value
        // until the next handleStop.
        if (stopAction == 1) {
            PSJNILib.EnableVideoPush(0); // resume video push
        }

        transcoder.afterStreamingStarted();

        PSLog.info(TAG, "handleStartStreaming finish");
    }

    /**
     * Creates one secondary consumer per sink group, configured from the group's first format, and
     * attaches them together.
     */
    private void attachSecondaryConsumers(List<List<SinkFormat>> sinkGroups) {
        List<SecondaryFrameConsumer> consumers = new ArrayList<>();

        for (int i = 0, len = sinkGroups.size(); i < len; i++) {
            List<SinkFormat> group = sinkGroups.get(i);
            SinkFormat first = group.get(0);

            SecondaryFrameConsumer consumer = createSecondaryConsumer(first, group);
            consumers.add(consumer);
        }

        PSLog.info(TAG, "attachSecondaryConsumers " + consumers.size());
        primaryConsumer.attachSecondaryConsumers(consumers);
    }

    /**
     * The output size is capped against the current frame size by ProducerFactory.capFrameSize, so
     * frameWidth and frameHeight must already be set by onFrameSizeDetermined.
     */
    private SecondaryFrameConsumer createSecondaryConsumer(SinkFormat first, List<SinkFormat> group) {
        FrameSize maxFrameSize = ProducerFactory.capFrameSize(frameWidth, frameHeight, first.outputWidth(), first.outputHeight());

        // Mode 7 selects data type 2 and every other mode data type 1.
        int dataType = config.mode() == 7 ? 2 : 1;

        SecondaryFrameConsumer.Config consumerConfig =
                SecondaryFrameConsumer.Config.builder()
                        .orientation(config.sourceFormat().orientation())
                        .cameraFace(transcoder.currentCameraFace())
                        .cameraSensorDegree(transcoder.getCameraSensorDegree())
                        .displayOrientation(transcoder.getCameraDisplayOrientation())
                        .dataType(dataType)
                        .inputWidth(frameWidth)
                        .inputHeight(frameHeight)
                        .outputWidth(maxFrameSize.width())
                        .outputHeight(maxFrameSize.height())
                        .autoTransformation(first.autoTransformation())
                        .enableAvcHighProfile(first.enableAvcHighProfile())
                        .bitRate(first.bitRate())
                        .fps(first.fps())
                        .build();

        // Camera face, sensor degree and display orientation are read from transcoder at creation,
        // so a consumer built before a camera switch keeps the old values.
        SecondaryFrameConsumer consumer =
                secondaryConsumerFactory.create(
                        owner, consumerConfig, transcoder.clock, primaryConsumerFactory.needRotateDisplay());

        // With an empty group, as passed by applyStreamingSinkFormat, no sinks are added here and
        // the caller adds them.
        consumer.addSinks(config.mode(), group, this);

        return consumer;
    }

    /**
     * Audio-only mode uses a single AEncodeOnlySecondaryFrameConsumer built from the first sink of
     * the first group; any other sinks are ignored.
     */
    private void attachAudioConsumer(List<List<SinkFormat>> sinkGroups) {
        SinkFormat first = sinkGroups.get(0).get(0);

        SecondaryFrameConsumer.Config consumerConfig =
                SecondaryFrameConsumer.Config.builder()
                        .orientation(config.sourceFormat().orientation())
                        .inputWidth(frameWidth)
                        .inputHeight(frameHeight)
                        .outputWidth(first.outputWidth())
                        .outputHeight(first.outputHeight())

                        .bitRate(first.bitRate())
                        .fps(first.fps())
                        .build();

        AEncodeOnlyPrimaryFrameConsumer.AEncodeOnlySecondaryFrameConsumer consumer = new AEncodeOnlyPrimaryFrameConsumer.AEncodeOnlySecondaryFrameConsumer(consumerConfig);
        consumer.addSinks(config.mode(), Collections.singletonList(first), this);

        List<SecondaryFrameConsumer> consumers = new ArrayList<>();
        consumers.add(consumer);

        primaryConsumer.attachSecondaryConsumers(consumers);
    }

    /**
     * Runs on a startPool thread; returns false only when the native init handle is 0 or
     * startCapture returns nonzero, and both report error 1002.
     */
    private boolean initAudioEncoder(SinkFormat first) {
        boolean success;
        // Without the Java encoder a NullAudioCapture stands in, so audioEncoder is non-null after
        // every successful start and completeStopStreaming can stop it uniformly.
        if (!first.useJavaAudioEncoder()) {
            audioEncoder = new NullAudioCapture();
            transcoder.audioCapture = audioEncoder;
            success = true;
        } else {
            final int sampleRate = config.sourceFormat().audioSampleRate();
            final int channelNum = config.sourceFormat().audioChannelNum();
            final int bitsPerEle = config.sourceFormat().audioElementSize();

            final long audioEncoderHandle =
                    PSJNILib.audioEncoderInit(
                            transcoder,
                            first.audioEncoderType(),
                            first.audioEncodeBitrate(),
                            channelNum,
                            sampleRate,
                            bitsPerEle);

            PSLog.info(TAG, "PSJNILib.audioEncoderInit handle=" + audioEncoderHandle);

            if (audioEncoderHandle == 0) {
                Transcoder.onError(
                        new RuntimeException("start audio encoder fail"),
                        1002);
                success = false;
            } else {
                // Modes 2, 4, 5, 6 and 7 use EncodeOnlyAudioCapture, and every other mode captures
                // audio through AndroidAudioCapture with the transcoder clock and amplitude flag.
                switch (config.mode()) {
                    case 2:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                        this.audioEncoder =
                                new EncodeOnlyAudioCapture(
                                        audioEncoderHandle,
                                        sampleRate,
                                        channelNum,
                                        transcoder.audioDataCallback);
                        break;
                    default:
                        this.audioEncoder =
                                new AndroidAudioCapture(
                                        transcoder.clock,
                                        audioEncoderHandle,
                                        sampleRate,
                                        channelNum,
                                        config.sourceFormat().enableAudioAmplitude(),
                                        transcoder.audioDataCallback);
                        break;
                }
                transcoder.audioCapture = audioEncoder;

                // The capture stays assigned to audioEncoder and transcoder.audioCapture even when
                // start fails.
                int startRet = audioEncoder.startCapture();
                if (startRet != 0) {
                    Transcoder.onError(
                            new RuntimeException("start audio capture fail: " + startRet),
                            1002);
                }

                success = (startRet == 0);
            }
        }

        return success;
    }

    /**
     * Called from the native side; it only logs and posts, so event handling never runs on the
     * calling thread.
     */
    @Override
    public void onPslEvent(final int type, final int code,
            final PslStreamingCallback.Params params) {
        PSLog.info(TAG, "onPslEvent " + EnumNames.eventName(type) + " " + code + " " + params);
        executor.execute(
                new Runnable() {
                    public void run() {
                        handlePslEvent(type, code, params);
                    }
                });
    }

    /**
     * Handles key-frame requests (4), encode parameter changes (5) and push connected (6); other
     * types are ignored.
     */
    private void handlePslEvent(final int type, final int code,
            final PslStreamingCallback.Params params) {
        PSLog.info(TAG, "handlePslEvent " + EnumNames.eventName(type) + " " + code + " " + params);

        switch (type) {
            case 4: {
                // key frame requested
                requestKeyFrames();
                break;
            }
            case 5: {
                // encode param change requested
                handleEncodeParamChange(code, params);
                break;
            }
            // Listeners get 2000 on the first connection after a start and 2001 on each later one
            // until completeStopStreaming clears streamingStarted.
            case 6: {
                // push connected
                transcoder.streamingCallbacks.onStreamingEvent(
                        streamingStarted
                                ? 2001
                                : 2000);
                streamingStarted = true;
                transcoder.setStreamingConnected(true);
                break;
            }
            default:
                break;
        }
    }

    /**
     * The primary consumer always gets the request; an external encoder registered through
     * videoEncoderEvents also gets it in mode 5.
     */
    private void requestKeyFrames() {
        primaryConsumer.requestKeyFrame();
        if (config.mode() == 5
                && videoEncoderEvents != null) {
            videoEncoderEvents.requestKeyFrame();
        }
    }

    /**
     * code is used as the sink id; params must hold a string in the ENCODE_PARAM_PATTERN form, or
     * the event is ignored.
     */
    private void handleEncodeParamChange(int sinkId, PslStreamingCallback.Params params) {
        if (params == null || TextUtils.isEmpty(params.getStr())) {
            PSLog.e(TAG, "onPslEvent CHANGE_ENCODE_PARAM bad param");
            return;
        }

        Matcher matcher = ENCODE_PARAM_PATTERN.matcher(params.getStr());
        // matches() requires the whole string to fit, so extra text before or after the fields
        // rejects it.
        if (!matcher.matches() || matcher.groupCount() != 4) {
            PSLog.e(TAG, "onPslEvent CHANGE_ENCODE_PARAM bad str format");
            return;
        }

        int newBitRate = Integer.parseInt(matcher.group(1));
        int newFps = Integer.parseInt(matcher.group(2));
        int newWidth = Integer.parseInt(matcher.group(3));
        int newHeight = Integer.parseInt(matcher.group(4));

        // A zero width or height keeps the resolution and only applies positive bitrate or fps
        // values, e.g. "BR=600,FPS=0,RES=0x0" changes only the bitrate to 600 and sets
        // Transcoder.sExpectBr to 600.
        if (newWidth * newHeight == 0) {
            // change config only
            if (newBitRate > 0) {
                Transcoder.sExpectBr = newBitRate;
                primaryConsumer.changeBitRate(newBitRate);
                if (config.mode() == 5
                        && videoEncoderEvents != null) {
                    videoEncoderEvents.changeBitRate(newBitRate);
                }
            }
            if (newFps > 0) {
                primaryConsumer.changeFps(newFps);
                if (config.mode() == 5
                        && videoEncoderEvents != null) {
                    videoEncoderEvents.changeFps(newFps);
                }
            }
            return;
        }

        // A new resolution needs an existing sink with this id; otherwise the event is dropped.
        AbstractSink pushSink = primaryConsumer.getStreamingSink(sinkId);
        if (pushSink == null) {
            PSLog.e(
                    TAG,
                    "onPslEvent CHANGE_ENCODE_PARAM old sink not found");
            return;
        }

        SinkFormat sinkFormat = pushSink.getFormat();
        // Any orientation other than ROTATION_0 swaps the requested size, e.g. RES=640x360 becomes
        // width 360 and height 640.
        if (config.sourceFormat().orientation() != Surface.ROTATION_0) {
            // swap
            int tmp = newWidth;
            newWidth = newHeight;
            newHeight = tmp;
        }
        // The new format takes the requested size and bitrate and copies bitrate limits, delay
        // threshold, audio settings and push url from the sink's current format.
        SinkFormat newSinkFormat =
                SinkFormat.builder()
                        .type(1)
                        .outputWidth(newWidth)
                        .outputHeight(newHeight)
                        .bitRate(newBitRate)
                        .bitRateMaxPercent(sinkFormat.bitRateMaxPercent())
                        .bitRateMinPercent(sinkFormat.bitRateMinPercent())
                        .maxDelayThreshold(sinkFormat.maxDelayThreshold())
                        .audioEncodeBitrate(sinkFormat.audioEncodeBitrate())
                        .audioEncoderType(sinkFormat.audioEncoderType())
                        .pushUrl(sinkFormat.pushUrl())
                        .build();
        // Applied without a native encoder reset, unlike the reconfigure and resume paths that
        // pass true.
        applyStreamingSinkFormat(sinkId, newSinkFormat, false);
    }

    /**
     * Posts the change so it runs in order with the other executor work.
     */
    void changeSinkFormat(
            final int sinkId, final SinkFormat format, final boolean updateEncodeParam) {
        executor.execute(
                new Runnable() {
                    public void run() {
                        applyStreamingSinkFormat(sinkId, format, updateEncodeParam);
                    }
                });
    }

    /**
     * Moves an existing sink onto a new secondary consumer built for the new format; the sink is
     * detached without stopping, so it is not interrupted.
     */
    void applyStreamingSinkFormat(
            final int sinkId, final SinkFormat format, final boolean resetEncoder) {
        // Callers here pass -1 when reapplying the first sink format; if no sink is found, nothing
        // changes, including the native encoder.
        AbstractSink oldSink = primaryConsumer.getStreamingSink(sinkId);
        if (oldSink == null) {
            PSLog.e(
                    TAG,
                    "changeStreamingSinkFormat: old sink not found");
            return;
        }

        // The native encoder is reset before the sink is resized so the new output size and rates
        // are already in effect when the sink resumes.
        if (resetEncoder) {
            // update encoder first
            PSJNILib.resetConfig(
                    format.bitRate(),
                    format.outputWidth(),
                    format.outputHeight(),
                    format.fps(),
                    format.iFrameInterval(),
                    format.fpsMinPercent(),
                    format.bitRateMinPercent(),
                    format.bitRateMaxPercent(),
                    0,
                    0);
        }

        // update sink now
        oldSink.setSize(format.outputWidth(), format.outputHeight());

        // 1. remove the old sink without stopping it
        removeSinkNow(oldSink.getFormatId(), false);
        // 2. create a new secondary consumer for the sink
        PSLog.info(TAG, "create new SecondaryConsumer for sink");
        // The consumer is built with an empty group because the existing sink object is added next
        // instead of a new one.
        SecondaryFrameConsumer secondaryConsumer =
                createSecondaryConsumer(format, Collections.<SinkFormat>emptyList());
        // 3. add old sink
        secondaryConsumer.addSink(oldSink);
        // 4. add new consumer to consumers
        primaryConsumer.addSecondaryConsumer(secondaryConsumer);

        // The expected bitrate is updated in every successful case, with or without an encoder
        // reset.
        Transcoder.sExpectBr = format.bitRate();
    }

    /**
     * Called once the producer or preview is back; stopWriter true restarts via startStreaming,
     * which may defer or post, while false runs handleStartStreaming on the current thread.
     */
    void resumeStreaming(boolean stopWriter) {
        PSLog.info(
                TAG,
                "resumeStreaming, streaming "
                        + streaming
                        + ", forwarding "
                        + forwarding);

        // streaming takes precedence over forwarding, and each flag is cleared before its restart
        // so a repeat call does nothing.
        if (streaming) {
            streaming = false;
            if (stopWriter) {
                startStreaming(pushUrl);
            } else {
                handleStartStreaming(pushUrl);
            }
        } else if (forwarding) {
            forwarding = false;
            ExecutorService startPool = Executors.newFixedThreadPool(1);
            final CountDownLatch latch = new CountDownLatch(1);
            final boolean[] results = new boolean[1];
            startPool.execute(new Runnable() {
                public void run() {
                    /////////////////////////////////////////////////////////////
                    /////////////////////////////////////////////////////////////
                    // Step 1. primaryConsumer.startForward()
                    /////////////////////////////////////////////////////////////
                    /////////////////////////////////////////////////////////////

                    results[0] = primaryConsumer.startForward();

                    /////////////////////////////////////////////////////////////
                    /////////////////////////////////////////////////////////////
                    // Step 1 finish
                    /////////////////////////////////////////////////////////////
                    /////////////////////////////////////////////////////////////

                    latch.countDown();
                }
            });

            if (!ThreadUtils.awaitUninterruptibly(latch, 3000)) {
                PSLog.e(TAG, "resumeStreaming timeout");
                startPool.shutdownNow();
                Transcoder.onError(
                        new RuntimeException("resumeStreaming timeout"),
                        1006);
            } else {
                startPool.shutdown();
            }
        }
    }

    /**
     * Connects the camera producer to a GL texture on the executor; at codec API level 16
     * transition(4, 3) is also accepted, so a paused stream can resume here.
     */
    void setPreviewDisplay(final int texName, final android.hardware.Camera.PreviewCallback previewCallback, final com.sysadex.transcoder.utils.CameraCallbackBuffers cameraBuffers,
            final TranscoderCallbacks.CreateSurfaceTextureCallback createSurfaceTextureCallback) {
        executor.execute(
                new Runnable() {
                    public void run() {
                        PSLog.info(TAG, "setPreviewDisplayV19, texName " + texName);

                        boolean success;
                        if (DeviceUtil.codecApiLevel(context) == 16) {
                            success =
                                    stateMachine.transition(1, 2)
                                            || stateMachine.transition(4, 3);
                        } else {
                            success =
                                    stateMachine.transition(1, 2);
                        }
                        if (!success) {
                            return;
                        }

                        // Only a Camera1Producer gets the display; then the preview counts as
                        // started, which may replay a pending start, and resumeStreaming restores
                        // a stream stopped by a stop or camera switch.
                        if (frameProducer instanceof Camera1Producer) {
                            ((Camera1Producer) frameProducer).setPreviewDisplay(
                                    texName,
                                    previewCallback,
                                    cameraBuffers,
                                    createSurfaceTextureCallback);
                            notifyPreviewStarted();
                            resumeStreaming(false);
                        }
                    }
                });
    }

    /**
     * Same flow as setPreviewDisplay, but hands the camera a SurfaceTexture instead of a texture
     * name.
     */
    void setPreviewTexture(final SurfaceTexture surfaceTexture, final android.hardware.Camera.PreviewCallback previewCallback, final com.sysadex.transcoder.utils.CameraCallbackBuffers cameraBuffers) {
        executor.execute(
                new Runnable() {
                    public void run() {
                        PSLog.info(TAG, "setPreviewDisplayV16 " + surfaceTexture);

                        boolean success;
                        if (DeviceUtil.codecApiLevel(context) == 16) {
                            success =
                                    stateMachine.transition(1, 2)
                                            || stateMachine.transition(4, 3);
                        } else {
                            success =
                                    stateMachine.transition(1, 2);
                        }
                        if (!success) {
                            return;
                        }

                        if (frameProducer instanceof Camera1Producer) {
                            ((Camera1Producer) frameProducer).setPreviewTexture(
                                    surfaceTexture, previewCallback, cameraBuffers);
                            notifyPreviewStarted();
                            resumeStreaming(false);
                        }
                    }
                });
    }

    /**
     * Marks video ready, reports the current frame size to listeners and replays a pending
     * startStreaming, which now passes the previewReady check and posts the start.
     */
    void notifyPreviewStarted() {
        PSLog.info(TAG, "notifyPreviewStarted");
        previewReady = true;
        if (CheckUtil.requireNonNull(previewListener)) {
            previewListener.onPreviewSizeChanged(frameWidth, frameHeight);
        }
        if (pendingStreaming) {
            PSLog.info(TAG, "notifyPreviewStarted found pending streaming");
            pendingStreaming = false;
            startStreaming(pushUrl);
        }
    }

    /**
     * Runs on the calling thread, not the executor; an existing consumer may accept the sink
     * through tryAddSink, otherwise a new secondary consumer is created for it alone.
     */
    int addSink(final SinkFormat sinkFormat) {
        PSLog.info(TAG, "addSink " + sinkFormat);

        if (!primaryConsumer.tryAddSink(
                config.mode(), config.sourceFormat(), sinkFormat, this)) {
            PSLog.info(TAG, "create new SecondaryConsumer for sink");
            SecondaryFrameConsumer secondaryConsumer =
                    createSecondaryConsumer(sinkFormat, Collections.<SinkFormat>singletonList(sinkFormat));
            primaryConsumer.addSecondaryConsumer(secondaryConsumer);
        }
        // The id comes from the format itself, whichever consumer took the sink.
        return sinkFormat.id();
    }

    /**
     * needStopSignal is passed on as stopAtOnce; applyStreamingSinkFormat uses false to detach a
     * sink it moves to another consumer.
     */
    void removeSink(final int sinkFormatId, final boolean needStopSignal) {
        PSLog.info(TAG, "removeSink " + (needStopSignal ? "and stop " : "but not stop ") + sinkFormatId);
        executor.execute(
                new Runnable() {
                    public void run() {
                        removeSinkNow(sinkFormatId, needStopSignal);
                    }
                });
    }

    private void removeSinkNow(final int sinkFormatId, final boolean stopAtOnce) {
        primaryConsumer.removeSink(sinkFormatId, stopAtOnce);
    }

    void stopStreaming(final int endReason) {
        PSLog.info(TAG, "stopStreaming " + EnumNames.streamEndName(endReason));
        executor.execute(
                new Runnable() {
                    public void run() {
                        handleStopStreaming(endReason);
                    }
                });
    }

    /**
     * Runs on the calling thread, unlike stopStreaming, which posts to the executor.
     */
    void stopStreamingNow(final int endReason) {
        handleStopStreaming(endReason);
    }

    /**
     * Teardown runs only when transitionTo(2) succeeds, so a second stop in a row does nothing.
     */
    private void handleStopStreaming(final int endReason) {
        PSLog.info(TAG, "handleStopStreaming " + EnumNames.streamEndName(endReason));

        if (stateMachine.transitionTo(2)) {
            completeStopStreaming(endReason);
        }
    }

    /**
     * Stops audio before the forward, then reports stopped; the producer keeps running, so preview
     * continues.
     */
    private void completeStopStreaming(int endReason) {
        streamingStarted = false;
        transcoder.setStreamingConnected(false);

        // Clearing audioEncoder and transcoder.audioCapture together means the next start builds a
        // new capture in initAudioEncoder.
        if (audioEncoder != null) {
            audioEncoder.stopCapture(true);
            audioEncoder = null;
            transcoder.audioCapture = null;
        }

        // stopForward(true, endReason) is called only when forwarding, so a stop after a failed
        // start does not stop the forward again.
        if (primaryConsumer.forwarding()) {
            primaryConsumer.stopForward(true, endReason);
        }

        transcoder.onStreamingStopped();

        PSLog.e(TAG, "handleStopStreaming finish");
    }

    /**
     * keepMode selects pause (1), no action (2) or a full stop (anything else) in handleStop;
     * needSkipFrames is set first so the next producer start drops its first frames.
     */
    void stop(final int endReason, final int keepMode) {
        PSLog.info(
                TAG,
                "stop, streaming="
                        + isForwarding()
                        + " reason="
                        + EnumNames.streamEndName(endReason)
                        + ", action="
                        + EnumNames.keepModeName(keepMode));

        executor.execute(
                new Runnable() {
                    public void run() {
                        needSkipFrames = true;
                        handleStop(endReason, keepMode);
                    }
                });
    }

    /**
     * The keepMode is stored in stopAction even when the pause transition fails, so handleStart
     * checks the state too before resuming.
     */
    private void handleStop(int endReason,
            int keepMode) {
        PSLog.info(TAG, "handleStop");

        this.stopAction = keepMode;

        // Pause needs transition(3, 4); level 16 stops the producer and sinks without an end
        // reason, other levels only stop video consumption and keep everything running.
        if (keepMode == 1
                && stateMachine.transition(3, 4)) {
            // pause streaming

            PSJNILib.EnableVideoPush(0);

            if (DeviceUtil.codecApiLevel(context) == 16) {
                // stop frame producer
                stopFrameProducer();

                // stop all sinks
                primaryConsumer.stopForward(false, 0);
            } else {
                primaryConsumer.setStopConsumeVideo(true);
            }
        } else if (keepMode == 2) {
            // nothing to do
        } else {
            // A full stop marks the preview not ready and, if forwarding, sets streaming so
            // resumeStreaming restarts the push once the camera is back.
            previewReady = false;

            if (isForwarding()) {
                streaming = true;
                handleStopStreaming(endReason);
            }

            // transitionTo(0) gates the producer stop; if the state machine refuses, the producer
            // keeps running.
            if (!stateMachine.transitionTo(0)) {
                return;
            }

            stopFrameProducer();
        }

        PSLog.info(TAG, "handleStop finish");
    }

    /**
     * Waits until the producer has stopped and the primary consumer has been stopped in its
     * callback, so no frame reaches a stopped consumer.
     */
    private void stopFrameProducer() {
        // stop frame producer and primary consumer at once
        final CountDownLatch latch = new CountDownLatch(1);

        frameProducer.stop(
                new com.sysadex.transcoder.functions.Action0() { // onStopped
                    public void call() {
                        primaryConsumer.stop();
                        latch.countDown();
                    }
                });

        // Timeout reports error 1001 but does not stop callers, which continue as if the producer
        // had stopped.
        if (!ThreadUtils.awaitUninterruptibly(latch, 3000)) {
            PSLog.e(TAG, "stopFrameProducerAtStop timeout");
            Transcoder.onError(
                    new RuntimeException("stopFrameProducerAtStop timeout"),
                    1001);
        }
    }

    /**
     * The error callback is cleared at once on the calling thread; the rest runs on the executor,
     * and the consumer destroy and ondestroy callback run on the main thread.
     */
    void destroy(final com.sysadex.transcoder.functions.Action0 ondestroy) {
        PSLog.info(TAG, "destroy(preferred)");
        Transcoder.setErrorCallback(null);
        executor.execute(
                new Runnable() {
                    public void run() {
                        PSLog.info(TAG, "destroy start");

                        // transitionTo(-1) must succeed, so a second destroy does nothing and
                        // ondestroy is then not called.
                        boolean transitioned = stateMachine.transitionTo(-1);
                        if (!transitioned) {
                            return;
                        }

                        frameProducer.destroy();

                        previewListener.clear();
                        // After this the executor no longer accepts new tasks, so later start,
                        // stop or streaming calls on this session have no effect.
                        executor.shutdownNow();

                        // The primary consumer is destroyed on the main looper after the executor
                        // task has finished its own cleanup.
                        mainHandler.post(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        primaryConsumer.destroy(false);
                                        if (ondestroy != null) ondestroy.call();
                                    }
                                }); // 主线程单独触发 Destroy 操作

                        PSLog.info(TAG, "destroy finish");
                    }
                });
    }

    /**
     * Returns true at once; the switch runs later on the executor and silently does nothing when
     * the producer is not a CameraFrameProducer or transitionTo(0) fails.
     */
    boolean switchCamera(final int cameraFace) {
        PSLog.info(TAG, "switchCamera to " + EnumNames.facingName(cameraFace));

        executor.execute(
                new Runnable() {
                    public void run() {
                        if (!(frameProducer instanceof CameraFrameProducer)) {
                            return;
                        }

                        if (!stateMachine.transitionTo(0)) {
                            return;
                        }

                        reconfigureCamera(
                                config.sourceFormat().previewWidth(),
                                config.sourceFormat().previewHeight(),
                                cameraFace);
                    }
                });
        return true;
    }

    /**
     * Stops forwarding (keeping sinks), updates the camera settings and restarts the producer
     * through start() from the stop callback; forwarding is resumed later by resumeStreaming.
     */
    private void reconfigureCamera(int width, int height, int cameraFace) {
        PSLog.info(TAG, "reconfigureCamera, stop first");
        // first stop forwarding, then stop the frame producer and restart it
        final boolean autoStreaming = isForwarding();
        if (autoStreaming) {
            // The flag and markAutoStreaming let the restart path restore forwarding once the new
            // camera's preview is ready.
            forwarding = true; // auto resume streaming later
            stateMachine.markAutoStreaming();
            primaryConsumer.stopForward(false, 0);
        }

        ((CameraFrameProducer) frameProducer).updateCameraConfig(width, height, cameraFace);

        // Cleared before the stop so a startStreaming during the switch is deferred until the new
        // preview starts.
        previewReady = false;

        // start() only posts handleStart, so the restart runs on the executor after the current
        // switch task has returned.
        frameProducer.stop(
                new com.sysadex.transcoder.functions.Action0() {
                    public void call() {
                        PSLog.info(TAG, "reconfigureCamera, then start");
                        primaryConsumer.stop();

                        start();
                    }
                });

        // Called right after the stop request without waiting, so the skip is registered before
        // the new producer starts delivering frames.
        primaryConsumer.skipFrames(1);
    }

    /**
     * Wraps the listener so it is called only when transitionTo(2) or transition(4, 3) succeeds;
     * has no effect unless the producer is a Camera1Producer.
     */
    public void setCameraOpenListener(
            final Camera1Producer.CameraOpenListener listener) {
        if (frameProducer instanceof Camera1Producer) {
            ((Camera1Producer) frameProducer)
                    .setCameraOpenListener(
                            new Camera1Producer.CameraOpenListener() {
                                // onCameraOpened
                                @Override
                                public void onCameraOpened(
                                        Camera camera, int cameraFace, int frameWidth, int frameHeight) {
                                    PSLog.info(
                                            TAG,
                                            "onCameraOpened "
                                                    + cameraFace
                                                    + ", "
                                                    + frameWidth
                                                    + "*"
                                                    + frameHeight);

                                    if (!stateMachine.transitionTo(2)
                                            && !stateMachine.transition(4, 3)) {
                                        return;
                                    }
                                    listener.onCameraOpened(camera, cameraFace, frameWidth, frameHeight);
                                }
                            });
        }
    }

    /**
     * Width and height are volatile and set together by onFrameSizeDetermined; a reader between
     * the two writes may see a new width with the old height.
     */
    public int getFrameWidth() {
        return frameWidth;
    }

    public int getFrameHeight() {
        return frameHeight;
    }
}
