package testsupport;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;

import com.sysadex.socket.GlobalSocketListener;
import com.sysadex.socket.SocketRemoteService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;

/**
 * Hands the socket service's binder to the app's socket listener, as the system does once the app has
 * bound the service (under the plain MyApplication Robolectric answers that bind without one), once the
 * service's socket is up on the logic stand-in.
 */
public final class SocketBinding {

    /** The service handed last: the system runs one, so the next hand-over stops it and its socket. */
    private static ServiceController<SocketRemoteService> service;

    private SocketBinding() {
    }

    public static void handBinder() {
        if (service != null) {
            int clients = Servers.logic().clientCount();
            service.destroy();
            Wait.until(() -> Servers.logic().clientCount() < clients); // the stand-in has seen its socket close
        }
        int clients = Servers.logic().clientCount();
        service = Robolectric.buildService(SocketRemoteService.class).create();
        try {
            // the listener is a process-wide singleton: its connection may belong to an earlier application object
            Field field = GlobalSocketListener.class.getDeclaredField("connection");
            field.setAccessible(true);
            ((ServiceConnection) field.get(GlobalSocketListener.getInstance())).onServiceConnected(
                    new ComponentName(RuntimeEnvironment.getApplication(), SocketRemoteService.class),
                    service.get().onBind(new Intent("com.sysadex.socket.SocketRemoteService")));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        if (!Wait.until(() -> Servers.logic().clientCount() > clients)) {
            throw new AssertionError("no socket on the logic stand-in");
        }
    }
}
