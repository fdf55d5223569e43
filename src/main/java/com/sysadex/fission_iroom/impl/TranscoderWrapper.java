/*
 * Adapts a Transcoder to the StreamController interface. bindTranscoder creates the transcoder
 * from a PushConfig, tags its view container with the user window, adds the preview callback and
 * sizes the container to that window. Before binding, and again after destroy clears the field,
 * most control calls do nothing and queries return false, null or -1. Most methods synchronize on
 * this object around the shared transcoder, config and url fields; a few instead read the
 * transcoder field once into a local. reconfigure merges server-sent push settings into the
 * current config, which a running or later-bound transcoder picks up.
 */
package com.sysadex.fission_iroom.impl;

import android.os.Build;
import android.view.View;
import android.widget.FrameLayout;

import com.sysadex.fission_iroom.api.Logger;
import com.sysadex.fission_iroom.api.PushSession;
import com.sysadex.fission_iroom.api.ScheduledScreenshotCallback;
import com.sysadex.fission_iroom.api.StreamController;
import com.sysadex.fission_iroom.api.UiTaskRunner;
import com.sysadex.fission_iroom.data.ChangeRefreshResult;
import com.sysadex.fission_iroom.data.PushTarget;
import com.sysadex.fission_iroom.data.PushTargetConfig;
import com.sysadex.fission_iroom.utils.TextUtils;
import com.sysadex.fission_iroom.utils.VoidCallback;
import com.sysadex.fission_iroom.window.DraggableWindowLayout;
import com.sysadex.fission_iroom.window.UserWindow;
import com.sysadex.transcoder.PSJNILib;
import com.sysadex.transcoder.Transcoder;
import com.sysadex.transcoder.TranscoderCallbacks;
import com.sysadex.transcoder.TranscoderConfigV2;
import com.sysadex.transcoder.functions.Action0;

import java.util.Collections;
import java.util.List;

public class TranscoderWrapper implements StreamController {

    private static final String TAG = "AndroidTranscoder";

    /**
     * Used only to schedule the delayed relayout on older Android versions.
     */
    private final UiTaskRunner mainThread;
    private final PushConfig configFactory;
    private final Logger logger;
    /**
     * Starts as the PushConfig's transcoder config and is replaced on each reconfigure, so a
     * transcoder bound later is created with the latest settings.
     */
    private TranscoderConfigV2 config;
    private Transcoder transcoder;
    /**
     * Last push url, set by startStreaming and by buildConfig. buildConfig compares it with a new
     * target's url to decide whether to rebuild the config.
     */
    private String url;
    private DraggableWindowLayout surface;

    public TranscoderWrapper(final UiTaskRunner mainThread, PushConfig configFactory, Logger logger) {
        this.mainThread = mainThread;
        this.configFactory = configFactory;
        this.logger = logger;
        this.config = this.configFactory.getTranscoderConfig();
    }

    public synchronized void bindTranscoder(DraggableWindowLayout surface, UserWindow window) {
        this.surface = surface;
        transcoder = Transcoder.getTranscoder(
                configFactory.getActivityRotation(),
                this.surface,
                config,
                configFactory.getFrameProducerFactory(),
                configFactory.getPrimaryConsumerFactory(),
                configFactory.getSecondaryConsumerFactory()
        );
        // The tag carries the UserWindow that updateLayout reads back, so it must be set before
        // updateLayout runs.
        transcoder.getViewContainer().setTag(window);
        transcoder.addPreviewCallback(configFactory.getPreviewCallback());
        //如果版本是4.4 及以下 使用 mainThread.runOnUiThreadDelayed，延时一段时间，等外部预览界面加在完毕后更新大小
        int delayMillis = 0;
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT){
            delayMillis = 50;
        }else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){
            delayMillis = 200;
        }
        // On newer versions the layout is applied at once on the calling thread; only the older
        // versions defer it to the main thread.
        if (delayMillis == 0){
            updateLayout();
        }else {
            mainThread.runOnUiThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    updateLayout();
                }
            },delayMillis);
        }
    }

    @Override
    public synchronized void release() {
        if (transcoder != null) {
            transcoder.start();
        }
    }

    @Override
    public synchronized void startStreaming(String url) {
        this.url = url;
        if (transcoder != null) {
            transcoder.startStreaming(url);
        }
    }

    @Override
    public synchronized void stopStreaming(int reason) {
        if (transcoder != null) {
            transcoder.stopStreaming(reason);
        }
    }

    @Override
    public synchronized void stop(int code, int innerCode) {
        if (transcoder != null) {
            transcoder.stop(code, innerCode);
        }
    }

    @Override
    public synchronized void destroy(final VoidCallback callback) {
        // The field is cleared immediately rather than in the completion action, so calls made
        // while destruction is still in progress find no transcoder. With nothing bound, the
        // callback runs synchronously on the calling thread.
        if (transcoder != null) {
            transcoder.destroy(new Action0() {
                @Override
                public void call() {
                    callback.call();
                }
            });
            transcoder = null;
        } else {
            callback.call();
        }
    }

    @Override
    public synchronized void setTargetDelay(int targetDelay) {
        if (transcoder != null) {
            transcoder.setTargetDelay(targetDelay);
        }
    }

    @Override
    public synchronized void toggleTorch(boolean on) {
        if (transcoder != null) {
            transcoder.toggleTorch(on);
        }
    }

    @Override
    public synchronized void switchCamera(int id) {
        if (transcoder != null) {
            transcoder.switchCamera(id);
        }
    }

    @Override
    public synchronized void toggleMute(boolean mute) {
        if (transcoder != null) {
            transcoder.toggleMute(mute);
        }
    }

    @Override
    public synchronized boolean isStreaming() {
        return transcoder != null && transcoder.getToggleAecStatus();
    }

    @Override
    public synchronized boolean isMuted() {
        return transcoder != null;
    }

    @Override
    public synchronized PushSession getReporter() {
        // Returns null both when nothing is bound and when the transcoder reports no status yet,
        // so callers must handle null.
        PushSession reporter = null;
        if (transcoder != null) {
            Transcoder.Status transcoderStatus = transcoder.getStatus();
            if (transcoderStatus != null)
                reporter = new PushSession(
                        transcoderStatus.dataBr, transcoderStatus.netBr,
                        transcoderStatus.delayMs, transcoderStatus.pushStatus,
                        transcoderStatus.measuredFrameRate, transcoderStatus.expectBr);
        }
        return reporter;
    }

    @Override
    public void addPzbcInfo(String key, String value) {
        // Calls the static library method directly, so this does not depend on a bound transcoder
        // and takes no lock.
        PSJNILib.PZBCAddInfo(key, value);
    }

    @Override
    public synchronized int scheduleScreenshot(long time, String name, final ScheduledScreenshotCallback callback) {
        // Returns -1 as the task id when nothing is bound. Otherwise the caller's callback is
        // wrapped in the transcoder's callback interface.
        return transcoder == null ? -1 : transcoder.scheduleScreenshot(time, name, new TranscoderCallbacks.ScheduledScreenshotCallback() {
            @Override
            public void onSuccess(int id, String path) {
                callback.onSuccess(id, path);
            }

            @Override
            public void onCancel(int id) {
                callback.onCancel(id);
            }

            @Override
            public void onFail(int id, Throwable error) {
                callback.onFail(id);
            }
        });
    }

    @Override
    public synchronized void cancelScheduledScreenshot(int captureTaskId) {
        if (transcoder != null) {
            transcoder.cancelScheduledScreenshot(captureTaskId);
        }
    }

    @Override
    public synchronized void reconfigure(PushTarget pushTarget) {
        // The config is updated even when no transcoder exists, so the settings are kept until
        // binding.
        this.config = buildConfig(pushTarget, this.config);
        if (transcoder != null) {
            transcoder.reconfigure(config);
        }
    }

    @Override
    public boolean isRunning() {
        // Not synchronized. The field is read once so that the null check and the call use the
        // same reference even if another thread clears the field in between.
        final Transcoder transcoder = this.transcoder;
        return transcoder != null ? transcoder.streaming()
                : false;
    }

    @Override
    public void sendStreamEvent(long stream_id, int sdk_msg_id, List<ChangeRefreshResult.StreamEventCmd.Event> events) {
        final Transcoder transcoder = this.transcoder;
        if (transcoder != null) {
            // Each event is logged and then posted in list order; an empty list posts nothing.
            for (ChangeRefreshResult.StreamEventCmd.Event event : events) {
                logger.severe(TAG, "postIAEvent " + event.getContent());
                transcoder.postIAEvent(0, event.getContent(), 0L);
            }
        } else {
            logger.error(TAG, "sendStreamEvent but transcoder is null");
        }
    }

    /**
     * Exposes the raw transcoder, which may be null. Calls made on it bypass this wrapper's lock.
     */
    public synchronized Transcoder getTranscoder() {
        return transcoder;
    }

    private TranscoderConfigV2 buildConfig(PushTarget target, TranscoderConfigV2 config) {
        // Rebuilds only when the target carries push settings, or when a url was already set and
        // differs from the target's url. Otherwise the current config is returned unchanged. When
        // only the url changed, a default PushTargetConfig supplies the values passed to
        // pickValue.
        if (target.getPush_config() != null || (!TextUtils.isEmpty(url) && !TextUtils.equals(url, target.getUrl()))) {
            this.url = target.getUrl();
            PushTargetConfig transConfig = (target.getPush_config() != null ? target.getPush_config() : new PushTargetConfig());
            final TranscoderConfigV2.SourceFormat sf = config.sourceFormat();
            // Only the first sink format is used as the base, and the rebuilt config holds that
            // single sink.
            final TranscoderConfigV2.SinkFormat sk = config.sinkFormats().get(0);
            TranscoderConfigV2.SourceFormat source = TranscoderConfigV2.SourceFormat.builder(sf)
                    .previewWidth(pickValue(transConfig.getPreview_width(), sf.previewWidth()))
                    .previewHeight(pickValue(transConfig.getPreview_height(), sf.previewHeight()))
                    .fps(pickValue(transConfig.getFps(), sf.fps()))
                    .fpsMinPercent(pickValue(transConfig.getMin_fps(), sf.fpsMinPercent()))
                    .build();
            TranscoderConfigV2.SinkFormat format = TranscoderConfigV2.SinkFormat.builder(sk)
                    .outputWidth(pickValue(transConfig.getWidth(), sk.outputWidth()))
                    .outputHeight(pickValue(transConfig.getHeight(), sk.outputHeight()))
                    .bitRate(pickValue(transConfig.getBitrate(), sk.bitRate()))
                    .bitRateMinPercent(pickValue(transConfig.getMin_br(),
                            sk.bitRateMinPercent()))
                    .bitRateMaxPercent(pickValue(transConfig.getMax_br(),
                            sk.bitRateMaxPercent()))
                    .pushUrl(target.getUrl())
                    .build();
            // The top-level config is built fresh; only the mode, source and sink are set here.
            return TranscoderConfigV2.builder()
                    .mode(pickValue(transConfig.getTcs_mode(), config.mode()))
                    .sourceFormat(source)
                    .sinkFormats(Collections.singletonList(format))
                    .build();
        } else {
            return config;
        }
    }

    private int pickValue(int value, int pickValue) {
        // Zero means "not supplied" and falls back to the current value. For example, fps 0 with a
        // current 30 gives 30, while fps 25 gives 25. A target therefore can never set a field to
        // 0 through this path.
        return value == 0 ? pickValue : value;
    }

    /**
     * <pre>{@code
     *     int width = WindowManager.LayoutParams.MATCH_PARENT;
     *     int height = WindowManager.LayoutParams.MATCH_PARENT;
     *     ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, height);
     *     View externalPreview = new View(IRoomMainActivity.this);
     *     rlScreenCastContent.addView(externalPreview, params);
     *     transcoder.setExternalPreview(externalPreview);
     *}<pre/>
     */
    public void setExternalPreview(View externalPreview) {
        // Does nothing when no transcoder is bound. Otherwise the container is laid out again
        // right after the preview is attached.
        final Transcoder transcoder = this.transcoder;
        if (transcoder != null) {
            transcoder.setExternalPreview(externalPreview);
            updateLayout();
        }
    }

    /**
     * 添加外置预览界面，前台移动窗口时，预览界面的位置、大小都需要移动
     */
    private void updateLayout() {
        // Copies the window's left, top, width and height into the container's margins and size.
        // It does nothing unless the container exists and its tag is a UserWindow. The container's
        // layout params must be FrameLayout params, or the cast throws ClassCastException.
        if (transcoder != null && transcoder.getViewContainer() != null && transcoder.getViewContainer().getTag() instanceof UserWindow) {
            UserWindow window = (UserWindow) transcoder.getViewContainer().getTag();
            FrameLayout.LayoutParams  layoutParams = (FrameLayout.LayoutParams) transcoder.getViewContainer().getLayoutParams();
            // setMarginStart exists only from JELLY_BEAN_MR1 on; older versions set leftMargin
            // directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                layoutParams.setMarginStart(window.getLeft());
            } else {
                layoutParams.leftMargin = window.getLeft();
            }
            layoutParams.topMargin = window.getTop();
            layoutParams.width = window.getWidth();
            layoutParams.height = window.getHeight();
            transcoder.getViewContainer().setLayoutParams(layoutParams);
        }
    }
}
