/*
 * Drives one IjkVideoView for one peer. The constructor allocates that peer's UserWindow from the
 * LayoutWindowManager by uid and adds the view, still invisible, to the media layout at the
 * window's size and position. It also points the view at either the encoded URL or the link URL.
 * startPlay, stopPlay and restartPlay run their work on the UI thread, and stopPlay tears the view
 * down and releases the window. The class registers itself as the view's listener. Buffering and
 * rendering events set playState and warningCount, which checkWarningTimeout reads, and the first
 * render reports success once through PlayerCallback.
 */
package com.sysadex.fission_iroom;

import android.app.Activity;
import android.os.Build;
import android.os.Looper;
import android.support.annotation.Keep;
import android.support.annotation.UiThread;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.sysadex.fission_iroom.window.DraggableWindowLayout;
import com.sysadex.fission_iroom.window.LayoutWindowManager;
import com.sysadex.fission_iroom.window.UserWindow;
import com.sysadex.transcoder.PSLog;

import www.fission.com.ijkvideoview.IjkVideoView;

public class PSiRoomBasePlayer implements IjkVideoView.IjkVideoViewListener {

    @Keep
    interface PlayerCallback {
        void onReceiveSuccess(PeerInfo peerInfo);
    }

    private static final String TAG = "PSiRoomBasePlayer";

    private static final int STATE_IDLE = 0;
    private static final int STATE_PLAYING = 1;

    /**
     * Set to PLAYING by doStartPlay and onBufferingStart, and back to IDLE by onRenderingStart and
     * onBufferingEnd. warningCount only grows while this is PLAYING.
     */
    private int playState = STATE_IDLE;
    private int warningCount = 0;
    /**
     * Written by onIjkplayerCompleted and cleared by restartPlay. Being volatile makes a write on
     * one thread visible to readers of isCompleted on other threads.
     */
    private volatile boolean completed;
    /**
     * Stays true for the life of this object, so onReceiveSuccess fires at most once, even though
     * both audio and video rendering start route through onRenderingStart.
     */
    private boolean receiveReported = false;

    protected final PeerInfo peerInfo;
    protected final String creatorId;
    protected volatile boolean isLink;
    protected final Activity activity;
    protected final DraggableWindowLayout mediaLayout;
    protected final PlayerCallback callback;
    private final LayoutWindowManager userWindowManager;

    private IjkVideoView videoView;

    PSiRoomBasePlayer(String creatorId,
                      long psdemux,
                      PeerInfo peerInfo,
                      boolean isLink,
                      Activity activity,
                      DraggableWindowLayout mediaLayout,
                      PlayerCallback callback,
                      LayoutWindowManager userWindowManager) {
        this.creatorId = creatorId;
        this.peerInfo = peerInfo;
        this.isLink = isLink;
        this.activity = activity;
        this.mediaLayout = mediaLayout;
        this.callback = callback;
        this.userWindowManager = userWindowManager;

        PSLog.s(TAG, "new PSiRoomBasePlayer " + getUrl(isLink));

        videoView = new IjkVideoView(this.activity);
        videoView.psInitMode(getPsMode(isLink), "");
        UserWindow window = this.userWindowManager.allocWindow(
                this.peerInfo.getUid(), false);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                window.getWidth(),
                window.getHeight());
        layoutParams.topMargin = window.getTop();
        // setMarginStart exists only from API 17, so older devices fall back to a plain left
        // margin.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            layoutParams.setMarginStart(window.getLeft());
        } else {
            layoutParams.leftMargin = window.getLeft();
        }

        this.mediaLayout.addView(this.videoView);
        videoView.setLayoutParams(layoutParams);
        // The tag carries the allocated UserWindow, so code holding only the view can find its
        // window.
        videoView.setTag(window);

        // A demux handle is attached only for a peer other than the creator, and only when the
        // handle is nonzero. Its slot index comes from the encoded URL.
        if (!TextUtils.equals(this.peerInfo.getUid(), creatorId) && psdemux != 0) {
            int index = parseLinkIndex(this.peerInfo);
            PSLog.s(TAG, "setPsdemux " + index + " " + psdemux);
            videoView.setPsdemux(index, psdemux);
        }
        videoView.setParams(1, true);

        videoView.setVideoPath(getUrl(isLink));

        videoView.addIjkVideoViewListener(this);
        // Kept hidden until doStartPlay makes it visible and starts it.
        videoView.setVisibility(View.INVISIBLE);

    }

    /**
     * Takes the text after "mlinks" up to the next '/', then takes the part before the first '_'.
     * For example, "a/mlinks3_1/x" gives "mlinks3_1/x", then "3_1", then 3. If "mlinks" or the '/'
     * after it is absent, substring throws. A non-numeric piece makes parseInt throw.
     */
    static int parseLinkIndex(PeerInfo peerInfo) {
        String linkUrl = peerInfo.getEncUrl();
        String prefix = "mlinks";
        linkUrl = linkUrl.substring(linkUrl.indexOf(prefix));
        int beginIndex = prefix.length();
        int endIndex = linkUrl.indexOf('/');
        String linkIndex = linkUrl.substring(beginIndex, endIndex);
        return Integer.parseInt(linkIndex.split("_")[0]);
    }

    /**
     * For a non-creator peer this logs an error but still returns the view's handle. It returns 0
     * once stopPlay has cleared the view.
     */
    long getPsdemux() {
        if (!TextUtils.equals(peerInfo.getUid(), creatorId)) {
            PSLog.e(TAG, "call getPsdmux on participant");
        }
        return videoView != null ? videoView.getPsdemux() : 0;
    }

    void changeRole(boolean link) {
        PSLog.s(TAG, "changeRole " + link + " " + peerInfo);
        if (link == isLink) {
            PSLog.s(TAG, "changeRole for the same role: " + isLink);
        } else {
            // isLink changes only when setPSMode returns 0. On any other result the player keeps
            // its old role, and a later getUrl still uses the old URL.
            int ret = videoView.setPSMode(getPsMode(link), getUrl(link));
            if (ret == 0) {
                isLink = link;
            }
        }
    }

    /**
     * startPlay
     */
    void startPlay() {
        PSLog.s(TAG, "startPlay");
        // On the main thread the call runs inline. From any other thread it is posted, so the call
        // returns before playback has actually started.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            doStartPlay();
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    doStartPlay();
                }
            });
        }
    }

    @UiThread
    private void doStartPlay() {
        PSLog.s(TAG, "doStartPlay");

        playState = STATE_PLAYING;
        videoView.setVisibility(View.VISIBLE);
        videoView.start();

    }

    /**
     * Counts one warning per call only while playState is PLAYING. It returns false once the count
     * passes PSiRoom.maxWarningTimeCount. For example, with a limit of 3, the fourth call during
     * one buffering stretch returns false. In the IDLE state it returns true without counting.
     */
    protected boolean checkWarningTimeout() {
        boolean result = true;
        if (playState == STATE_PLAYING) {
            warningCount++;
            if (warningCount > PSiRoom.maxWarningTimeCount) {
                return false;
            }
        }

        Log.d(TAG, "WarningTimeCount " + warningCount);

        return result;
    }

    /**
     * stopPlay
     */
    void stopPlay() {
        PSLog.s(TAG, "stopPlay");
        if (Looper.myLooper() == Looper.getMainLooper()) {
            doStopPlay();
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    doStopPlay();
                }
            });
        }
    }

    private void doStopPlay() {
        PSLog.s(TAG, "doStopPlay");
        // The null check turns a second stop into a no-op. Releasing the window by uid lets the
        // manager hand that slot out again.
        if (videoView != null) {
            videoView.stopPlayback();
            userWindowManager.releaseWindow(peerInfo.getUid());
            if (videoView.getParent().equals(mediaLayout)) {
                mediaLayout.removeView(videoView);
            }
            videoView = null;
        }
    }

    /**
     * Only takes effect while the view exists. After stopPlay the listener is dropped and only an
     * error is logged.
     */
    void registerListener(IjkVideoView.IjkVideoViewListener listener) {
        if (videoView != null) {
            videoView.addIjkVideoViewListener(listener);
        } else {
            PSLog.e(TAG, "registerIjkVideoViewListener when IjkVideoView is null");
        }
    }

    public IjkVideoView getVideoView() {
        return videoView;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void restartPlay() {
        // The flag is cleared on the calling thread right away, before the posted suspend and
        // resume run.
        completed = false;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            doRestart();
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    doRestart();
                }
            });
        }
    }

    private void doRestart() {
        PSLog.s(TAG, "restart player " + getUrl(isLink));
        // After stopPlay there is no view, so a restart does nothing.
        if (videoView == null) {
            return;
        }
        videoView.suspend();
        videoView.resume();
    }

    /**
     * 播放事件回调
     */


    @Override
    public void onIAEvent(String msg) {
    }

    @Override
    public void onBitRateChanged(String msg) {
    }

    @Override
    public void onRenderingStart() {
        // Rendering means data is flowing again, so the warning count starts over from zero.
        playState = STATE_IDLE;
        warningCount = 0;
        if (!receiveReported) {
            receiveReported = true;
            callback.onReceiveSuccess(peerInfo);
        }
    }

    @Override
    public void onIjkplayerCompleted() {
        PSLog.e(TAG, "onIjkplayerCompleted " + getUrl(isLink));
        completed = true;
    }

    @Override
    public void onViewChangeEnd(Integer resolution) {
    }

    @Override
    public void onClosed() {
    }

    @Override
    public void onVolumeChanged(int vol) {
    }

    @Override
    public void onBufferingUpdate(int percent) {
    }

    @Override
    public void onBufferingStart() {
        playState = STATE_PLAYING;
    }

    @Override
    public void onBufferingEnd() {
        playState = STATE_IDLE;
        warningCount = 0;
    }

    @Override
    public void onIJKNeedRetry(int times) {
    }

    @Override
    public void onAudioRenderingStart() {
        onRenderingStart();
    }

    private String getUrl(boolean isLink) {
        return isLink ? peerInfo.getLinkUrl() : peerInfo.getEncUrl();
    }

    // PS mode of the player: 2 for link stream, 1 for encoded stream
    private int getPsMode(boolean isLink) {
        return isLink ? 2 : 1;
    }

    /**
     * Returns -1 once stopPlay has cleared the view.
     */
    public long getExtraTs() {
        return videoView == null ? -1L : videoView.getExtraTs();
    }

}
