// Stand-in for the audio player library the short-video music uses (package player, not served):
// AudioPlayer over android.media.MediaPlayer.
package player;

import android.content.Context;
import android.media.MediaPlayer;

import java.io.IOException;

/**
 * Every AudioPlayer call goes straight to one android.media.MediaPlayer; the constructor ignores
 * its Context, and seekTo casts the position to int.
 */
public class AudioPlayerImpl implements AudioPlayer {

    private final MediaPlayer mediaPlayer = new MediaPlayer();

    public AudioPlayerImpl(Context context) {
    }

    @Override
    public void reset() {
        mediaPlayer.reset();
    }

    @Override
    public void setDataSource(String path) throws IOException {
        mediaPlayer.setDataSource(path);
    }

    @Override
    public void prepare() throws IOException {
        mediaPlayer.prepare();
    }

    @Override
    public void setOnPreparedListener(final AudioPlayerPreparedListener listener) {
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                listener.onPrepared(AudioPlayerImpl.this);
            }
        });
    }

    @Override
    public long getDuration() {
        return mediaPlayer.getDuration();
    }

    @Override
    public long getCurrentPosition() {
        return mediaPlayer.getCurrentPosition();
    }

    @Override
    public void seekTo(long positionMs) {
        mediaPlayer.seekTo((int) positionMs);
    }

    @Override
    public void setVolume(float volume) {
        mediaPlayer.setVolume(volume, volume);
    }

    @Override
    public void play() {
        mediaPlayer.start();
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    @Override
    public void pause() {
        mediaPlayer.pause();
    }

    @Override
    public void stop() {
        mediaPlayer.stop();
    }

    @Override
    public void release() {
        mediaPlayer.release();
    }
}
