// Stand-in for the callbacks of the room SDK's ijkplayer video view library (www.fission.com.ijkvideoview),
// which is not served.
package www.fission.com.ijkvideoview;

public final class IJKCallbacks {
    private IJKCallbacks() {
    }

    public interface ScheduledScreenshotCallback {
        void onSuccess(int id, String path);

        void onCancel(int id);

        void onFail(int id, Throwable error);
    }
}
