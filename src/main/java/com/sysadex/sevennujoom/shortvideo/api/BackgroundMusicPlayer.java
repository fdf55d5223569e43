/*
 * Plays background music through one shared AudioPlayer held on a lazily created singleton. init
 * loads and prepares a path. seekWithVolume plays from a position at a given volume, and playLoop
 * repeats a start–end range by restarting itself from a CountDownTimer2. stopLoopTimer, pause and
 * release each cancel that timer before acting on the player. getAudioDuration reads a duration
 * from media metadata without the player, and release clears all state and drops the singleton so
 * the next getInstance builds a new object.
 */
package com.sysadex.sevennujoom.shortvideo.api;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.util.Log;

import com.sysadex.sevennujoom.shortvideo.base.CountDownTimer2;

import player.AudioPlayer;
import player.AudioPlayerImpl;

import java.io.IOException;
import java.util.HashMap;

public class BackgroundMusicPlayer {

    public static long MAX_DURATION_MS = 15 * 1000;

    private static BackgroundMusicPlayer instance = null;

    public AudioPlayer player;

    public long position  = 0;

    public long duration;

    /**
     * Last volume passed to seekWithVolume; playLoop sets the player to 1 without changing this
     * field.
     */
    public float volume = 0;

    public String musicPath;

    CountDownTimer2 loopTimer;

    public interface MusicPlayerListener {
        void onTick(long val);

        void onLoopEnd();

        void onSeek(long position);
    }

    public static BackgroundMusicPlayer getInstance() {
        if (null == instance) {
            synchronized (BackgroundMusicPlayer.class) {
                if (null == instance) {
                    instance = new BackgroundMusicPlayer();
                }
            }
        }

        return instance;
    }

    /**
     * Reuses an existing player and resets it before loading, so calling init again switches
     * tracks. An empty or null path only records musicPath and leaves the player alone. Load
     * failures are printed and swallowed, and duration is set only from the prepared callback.
     */
    public void init(Context context, String musicPath) {
        this.musicPath = musicPath;
        Log.e("svlog", "--------initMediaPlayer------musicPath = " +this.musicPath);
        if (!TextUtils.isEmpty(this.musicPath)) {
            if (null == player) {
                player = new AudioPlayerImpl(context);
            }
            try {
                player.reset();
                player.setDataSource(this.musicPath);
                player.prepare();
                player.setOnPreparedListener(new AudioPlayer.AudioPlayerPreparedListener() {
                    @Override
                    public void onPrepared(AudioPlayer mp) {
                        duration = mp.getDuration();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }
    /**
     * Reads the duration metadata, which Android's MediaMetadataRetriever gives in milliseconds,
     * from a path or URL without touching the shared player. Returns 0 when the key is missing or
     * any exception occurs, and the retriever is released in every case.
     */
    public  long getAudioDuration(String url) throws IOException {
        long duration = 0;
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            if (url != null) {
                HashMap<String,String> headers = null;
                if (headers == null) {
                    headers = new HashMap<String,String>();
                    // The map is passed to setDataSource, so a network URL is requested with this
                    // User-Agent header.
                    headers.put("User-Agent", "Mozilla/5.0 (Linux; U; Android 4.4.2; zh-CN; MW-KW-001 Build/JRO03C) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 UCBrowser/1.0.0.001 U4/0.8.0 Mobile Safari/533.1");
                }
                mmr.setDataSource(url, headers);
            }

            String durationStr = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (!TextUtils.isEmpty(durationStr)) {
                duration = Long.parseLong(durationStr);
            }

            Log.e("svlog", "--------getRingDuring------duration = " +(duration));
        } catch (Exception ignored) {
        } finally {
            mmr.release();
        }
        return duration;
    }

    /**
     * Cancels any loop first, which also pauses, then seeks, applies the volume and resumes. The
     * volume is stored even when no player exists.
     */
    public void seekWithVolume(long position, float volume) {
        this.volume = volume;
        stopLoopTimer();

        if (null != player) {
            player.seekTo(position);
            player.setVolume(volume);
            player.play();
        }
    }

    /**
     * Plays from start at full volume and arms a CountDownTimer2 lasting end - start with 20
     * ticks. On finish the method calls itself, which cancels the timer, pauses, seeks back and
     * plays again. Example: start 2000 and end 7000 give a 5000 countdown, so the range repeats
     * until stopLoopTimer, pause, seekWithVolume or release runs.
     */
    public void playLoop(final long start, final long end) {
        stopLoopTimer();
        if (null != player) {
            player.seekTo(start);
            player.setVolume(1);
            player.play();

            loopTimer = new CountDownTimer2(end - start, 20) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    loopTimer.cancel();
                    playLoop(start, end);
                }
            };
            loopTimer.start();
        }
    }

    /**
     * Cancels and drops the loop timer, then pauses a playing player rather than stopping it.
     */
    public void stopLoopTimer() {
        if (null != loopTimer) {
            loopTimer.cancel();
            loopTimer = null;
        }
        if (null != player && player.isPlaying()) {
            player.pause();
        }
    }

    /**
     * Same as stopLoopTimer, but calls stop instead of pause on a playing player.
     */
    public void pause() {
        if (null != loopTimer) {
            loopTimer.cancel();
            loopTimer = null;
        }
        if (null != player && player.isPlaying()) {
            player.stop();
        }
    }

    /**
     * Tears down in order: the timer, then reset, stop and release of the player, then the field
     * defaults. Clearing instance makes the next getInstance create a fresh object; with no player
     * created, nothing happens and the singleton stays.
     */
    public void release() {
        if (null != player) {
            if (null != loopTimer) {
                loopTimer.cancel();
                loopTimer = null;
            }
            player.reset();
            player.stop();
            player.release();
            player = null;

            duration = 0;
            position = 0;
            musicPath = "";
            volume = 0;

            instance = null;

        }
    }


    /**
     * Truncates to whole seconds and shows hours only when non-zero. For example, 3,725,000 ms
     * gives 3725 s and "01:02:05", while 65,000 ms gives "01:05".
     */
    public static String formatDuration(long durationMs) {
        int totalSeconds = (int) (durationMs / 1000L);
        int hours = totalSeconds / 3600;
        int minutes = (totalSeconds % 3600) / 60;
        int seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format("%02d:%02d:%02d", hours, minutes, seconds);
        } else {
            return String.format("%02d:%02d", minutes, seconds);
        }
    }


}
