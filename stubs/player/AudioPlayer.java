// Stand-in for the audio player library the short-video music uses (package player, not served):
// the calls BackgroundMusicPlayer makes, played for real by AudioPlayerImpl over android.media.MediaPlayer.
package player;

import java.io.IOException;

public interface AudioPlayer {

    interface AudioPlayerPreparedListener {
        void onPrepared(AudioPlayer player);
    }

    void reset();

    void setDataSource(String path) throws IOException;

    void prepare() throws IOException;

    void setOnPreparedListener(AudioPlayerPreparedListener listener);

    long getDuration();

    long getCurrentPosition();

    void seekTo(long positionMs);

    void setVolume(float volume);

    void play();

    boolean isPlaying();

    void pause();

    void stop();

    void release();
}
