// Stand-in for the room SDK's ijkplayer video view (www.fission.com.ijkvideoview.IjkVideoView), whose
// player and demuxer are native and not served. It is an empty view that decodes nothing: asked to
// play, it tells its listeners on the main thread that the stream closed; it records nothing and has
// no picture, so screenshots fail.
package www.fission.com.ijkvideoview;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class IjkVideoView extends FrameLayout {

    /** Player events, delivered on the main thread. */
    public interface IjkVideoViewListener {
        void onIAEvent(String events);

        void onBitRateChanged(String bitRate);

        void onVolumeChanged(int volume);

        void onIJKNeedRetry(int errorType);

        void onAudioRenderingStart();

        void onViewChangeEnd(Integer viewId);

        void onRenderingStart();

        void onIjkplayerCompleted();

        void onBufferingUpdate(int bufferStatus);

        void onBufferingStart();

        void onBufferingEnd();

        void onClosed();
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<IjkVideoViewListener> listeners = new CopyOnWriteArrayList<>();
    private String path;
    private int nextScreenshotId = 1;
    private final Map<Integer, Runnable> screenshots = new ConcurrentHashMap<>();
    private final Map<Integer, IJKCallbacks.ScheduledScreenshotCallback> screenshotCallbacks = new ConcurrentHashMap<>();

    public IjkVideoView(Context context) {
        super(context);
    }

    public void addIjkVideoViewListener(IjkVideoViewListener listener) {
        listeners.add(listener);
    }

    public void psInitMode(int streamMode, String pzbData) {
    }

    public void setPsdemux(int slot, long playerSlot) {
    }

    /** 0 when the mode was taken. */
    public int setPSMode(int streamMode, String url) {
        this.path = url;
        return 0;
    }

    public void setParams(int mode, boolean enabled) {
    }

    public void setVideoPath(String path) {
        this.path = path;
    }

    /** Nothing can be decoded here, so playing ends at once. */
    public void start() {
        if (path == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (IjkVideoViewListener listener : listeners) {
                    listener.onClosed();
                }
            }
        });
    }

    public void pause() {
    }

    public void resume() {
    }

    public void suspend() {
    }

    public void stopPlayback() {
        path = null;
    }

    public void setBackground(int background) {
    }

    public void psReconnect(int mode) {
    }

    public void psSwitchVolumeChangeCallback(boolean enabled, short interval) {
    }

    /** Recording needs the native player: never 0 (success). */
    public int record(int start, String path, int flags, long duration, int count) {
        return -1;
    }

    public long getExtraTs() {
        return -1L;
    }

    public Bitmap getScreenShot() {
        return null;
    }

    /** There is no picture: the callback is told the screenshot failed. */
    public int scheduleScreenshot(long timeMillis, String outputFilePath, final IJKCallbacks.ScheduledScreenshotCallback callback) {
        final int id = nextScreenshotId++;
        Runnable fail = new Runnable() {
            @Override
            public void run() {
                screenshots.remove(id);
                screenshotCallbacks.remove(id);
                callback.onFail(id, new IllegalStateException("no picture"));
            }
        };
        screenshots.put(id, fail);
        screenshotCallbacks.put(id, callback);
        mainHandler.postDelayed(fail, Math.max(0, timeMillis));
        return id;
    }

    /** A screenshot still pending is dropped and its callback told so. */
    public void cancelScheduledScreenshot(int id) {
        Runnable pending = screenshots.remove(id);
        IJKCallbacks.ScheduledScreenshotCallback callback = screenshotCallbacks.remove(id);
        if (pending != null) {
            mainHandler.removeCallbacks(pending);
            if (callback != null) {
                callback.onCancel(id);
            }
        }
    }
}
