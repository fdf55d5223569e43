/*
 * Wraps an IjkMediaPlayer in a FrameLayout that holds one SurfaceView and sizes that surface to
 * the video. A player is built only once both a URI and a live surface exist, and whichever of
 * setVideoURI or surfaceCreated comes second opens it. Starting is a request kept in wantPlaying
 * until the player reports it is prepared, so start may be called before, during or after
 * preparation. Player events go to the caller's listeners and to timing log lines measured from
 * LiveSessionBean.showTime.
 */
package com.sysadex.sevennujoom.android.player.ijk;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.sysadex.sevennujoom.android.player.ijk.api.GPLogEventListenr;
import com.lorvalio.sixshot.IFlyMediaCallback;
import com.sysadex.sevennujoom.android.player.ijk.api.LiveSessionBean;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Plays a stream with ijkplayer on a surface. The player is opened once both the address and the
 * surface are there, and starts when it is prepared if start was asked for. Aspect ratio 0 fits
 * the video in the view, 1 fills the view.
 */
public class IjkVideoView extends FrameLayout {
    public static final int ASPECT_FIT = 0;
    public static final int ASPECT_FILL = 1;

    private final SurfaceView surfaceView;
    /**
     * Null until the surface is created and again after it is destroyed; openVideo waits on it.
     */
    private SurfaceHolder surfaceHolder;
    /**
     * Null after any release or stopPlayback; each open replaces it with a new instance.
     */
    private IMediaPlayer mediaPlayer;
    private Uri uri;
    /**
     * Set only in onPrepared and cleared on every release or stop, so start and isPlaying never
     * touch a player that is still preparing.
     */
    private boolean prepared;
    /**
     * The caller's wish to play, kept across reopening; onPrepared reads it, and error, completion
     * and stops clear it.
     */
    private boolean wantPlaying;
    private boolean looping;
    private int aspectRatio = ASPECT_FIT;

    private GPLogEventListenr gpLogListener;
    private IFlyMediaCallback callback;
    private IMediaPlayer.OnErrorListener onErrorListener;
    private IMediaPlayer.OnCompletionListener onCompletionListener;
    private IMediaPlayer.OnInfoListener onInfoListener;

    public IjkVideoView(Context context) {
        this(context, null);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        // A recreated surface is handed to the existing player; with no player yet, this may be
        // the moment openVideo has been waiting for.
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                surfaceHolder = holder;
                if (mediaPlayer != null) {
                    mediaPlayer.setDisplay(holder);
                } else {
                    openVideo();
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Only the display is detached; the player and its prepared state stay, so a new
                // surface can be attached without reopening.
                surfaceHolder = null;
                if (mediaPlayer != null) {
                    mediaPlayer.setDisplay(null);
                }
            }
        });
    }

    private void log(String text) {
        if (gpLogListener != null) {
            // Each line ends with the time since showTime, e.g. showTime 1000 and now 1350 gives
            // "prepared +350ms".
            gpLogListener.stupidLog(text + " +" + (System.currentTimeMillis() - LiveSessionBean.showTime) + "ms");
        }
    }

    private void openVideo() {
        // Returns quietly until both inputs exist, so calling it early is harmless.
        if (uri == null || surfaceHolder == null) {
            return;
        }
        // Drops any earlier player but passes false so a pending start request survives and
        // applies to the new one.
        release(false);
        prepared = false;
        final IMediaPlayer mp = new IjkMediaPlayer();
        mediaPlayer = mp;
        mp.setLooping(looping);
        mp.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer player) {
                prepared = true;
                log("prepared");
                // The video size is first known here, so the surface is resized now rather than at
                // open.
                applyAspectRatio();
                // A start() that came while preparing is carried out here, because start itself
                // only plays a prepared player.
                if (wantPlaying) {
                    player.start();
                }
            }
        });
        mp.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer player, int what, Object extra) {
                if (what == IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    log("first frame");
                    if (callback != null) {
                        callback.engineStart(player);
                    }
                }
                // The event counts as handled only when a caller listener exists and returns true.
                return onInfoListener != null && onInfoListener.onInfo(player, what, extra);
            }
        });
        mp.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer player, int what, int extra) {
                log("error " + what);
                // Clearing the request keeps a later prepare from starting playback on its own.
                wantPlaying = false;
                return onErrorListener != null && onErrorListener.onError(player, what, extra);
            }
        });
        mp.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer player) {
                wantPlaying = false;
                if (onCompletionListener != null) {
                    onCompletionListener.onCompletion(player);
                }
            }
        });
        // Source and display are set before prepareAsync; onPrepared then arrives later through
        // the listener set above.
        mp.setDataSource(uri.toString());
        mp.setDisplay(surfaceHolder);
        log("open " + uri);
        mp.prepareAsync();
    }

    private void applyAspectRatio() {
        // Returns while the video or view size is still zero, e.g. before preparation or before
        // the first layout.
        if (mediaPlayer == null || mediaPlayer.getVideoWidth() <= 0 || mediaPlayer.getVideoHeight() <= 0
                || getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        float videoRatio = (float) mediaPlayer.getVideoWidth() / mediaPlayer.getVideoHeight();
        float viewRatio = (float) getWidth() / getHeight();
        // For fit, a video wider than the view is bound by width; for fill the choice flips. View
        // 1000x2000 and video 2000x1000 (ratio 2): fit gives 1000x500, fill gives 4000x2000,
        // centred.
        boolean widthBound = (videoRatio > viewRatio) == (aspectRatio == ASPECT_FIT);
        int width = widthBound ? getWidth() : Math.round(getHeight() * videoRatio);
        int height = widthBound ? Math.round(getWidth() / videoRatio) : getHeight();
        surfaceView.setLayoutParams(new LayoutParams(width, height, Gravity.CENTER));
    }

    public void setAspectRatio(int aspectRatio) {
        this.aspectRatio = aspectRatio;
        applyAspectRatio();
    }

    public void setVideoURI(Uri uri) {
        this.uri = uri;
        // Opens at once if the surface already exists, otherwise surfaceCreated opens it later.
        openVideo();
        requestLayout();
        invalidate();
    }

    public void start() {
        // Remembered even with no player, so a later open and prepare start playback.
        wantPlaying = true;
        if (mediaPlayer != null && prepared) {
            mediaPlayer.start();
        }
    }

    public boolean isPlaying() {
        return mediaPlayer != null && prepared && mediaPlayer.isPlaying();
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(looping);
        }
    }

    /** Stops the stream; reason says why (logged). */
    public void stopPlayback(int reason) {
        log("stop " + reason);
        if (mediaPlayer != null) {
            // Unlike release, no reset comes first; both leave the view with no player.
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            prepared = false;
        }
        wantPlaying = false;
    }

    /** Stops the stream but keeps the player to open again. */
    public void stopWithoutRelease() {
        if (mediaPlayer != null) {
            // The player stays but is marked unprepared, so start will not play it until openVideo
            // builds a new one.
            mediaPlayer.stop();
            prepared = false;
        }
        wantPlaying = false;
    }

    public void release(boolean clearTargetState) {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            prepared = false;
        }
        // False keeps wantPlaying, which is how openVideo and suspend let a start request outlive
        // the player.
        if (clearTargetState) {
            wantPlaying = false;
        }
    }

    /** Lets go of the player while the view is hidden; resume opens the stream again. */
    public void suspend() {
        // wantPlaying is kept, so resume followed by prepare starts playing again if a start had
        // been requested.
        release(false);
    }

    public void resume() {
        // Builds a new player from the stored URI; does nothing while the URI or surface is
        // missing.
        openVideo();
    }

    public IMediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public void setGPLogListener(GPLogEventListenr listener) {
        this.gpLogListener = listener;
    }

    public void setCallback(IFlyMediaCallback callback) {
        this.callback = callback;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        this.onErrorListener = listener;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        this.onCompletionListener = listener;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        this.onInfoListener = listener;
    }
}
