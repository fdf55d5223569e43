package testsupport;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;

import com.sysadex.socket.GlobalSocketListener;
import com.sysadex.socket.SocketRemoteService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * Hands the socket service's binder to the app's socket listener, as the system does once the app has
 * bound the service (under the plain MyApplication Robolectric answers that bind without one).
 */
public final class SocketBinding {

    private SocketBinding() {
    }

    public static void handBinder() {
        try {
            // the listener is a process-wide singleton: its connection may belong to an earlier application object
            Field field = GlobalSocketListener.class.getDeclaredField("connection");
            field.setAccessible(true);
            ((ServiceConnection) field.get(GlobalSocketListener.getInstance())).onServiceConnected(
                    new ComponentName(RuntimeEnvironment.getApplication(), SocketRemoteService.class),
                    Robolectric.setupService(SocketRemoteService.class)
                            .onBind(new Intent("com.sysadex.socket.SocketRemoteService")));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
