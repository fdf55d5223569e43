// Stand-in for the native "obs" library, the RTMP publisher behind com.sysadex.obs.api.LivingNative, which
// is not shipped and can't load on the JVM; the push to a streaming server is not rebuilt. Under the
// Robolectric host it takes the place of the library's load and of LivingNative's native methods:
// - Create reports the push connected (OBS_OUTPUT_CONNECT_SUCCESS) once create has returned, as the
//   library calls back from its own thread; with no url it reports OBS_OUTPUT_BAD_PATH.
// - Each video frame is taken and reported sent (OBS_OUTPUT_SEND_BYTES with its size); the bytes are dropped.
package testsupport;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sysadex.obs.api.LivingNative;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.nio.ByteBuffer;

@Implements(value = LivingNative.class, isInAndroidSdk = false)
public class ShadowLivingNative {
    private static final int CONNECT_SUCCESS = -8;
    private static final int BAD_PATH = -1;
    private static final int SEND_BYTES = -9;

    @RealObject
    private LivingNative realObject;

    /** The library loads. */
    @Implementation
    protected void __constructor__() {
    }

    @Implementation
    protected void Create(Context ctx, int width, int height, int fps, boolean isAudioOnly, int crf, int bitrate,
                          String rateMode, String jurl, String jkey, String juser, String jpwd) {
        final int state = jurl == null || jurl.isEmpty() ? BAD_PATH : CONNECT_SUCCESS;
        new Handler(Looper.getMainLooper()).post(() -> report(state, 0));
    }

    @Implementation
    protected void OnReceiveVideoData(ByteBuffer videoBuffer, int srcWidth, int srcHeight, int desWidth,
                                      int desHeight, int facing, int compatible) {
        report(SEND_BYTES, videoBuffer.remaining());
    }

    private void report(int state, int value) {
        ReflectionHelpers.callInstanceMethod(realObject, "publisherEventCallback",
                ClassParameter.from(int.class, state), ClassParameter.from(int.class, value));
    }
}
