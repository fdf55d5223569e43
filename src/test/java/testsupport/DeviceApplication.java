package testsupport;

import android.content.ComponentName;
import android.content.Intent;

import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.socket.SocketRemoteService;

import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

/**
 * MyApplication with its socket service bound as Android binds it (Robolectric hands bindService no
 * binder): the service connects to the logic server stand-in. For @Config(application = ...).
 */
public class DeviceApplication extends MyApplication {

    @Override
    public void onCreate() {
        Servers.api();
        Servers.logic();
        Intent intent = new Intent("com.sysadex.socket.SocketRemoteService").setPackage(getPackageName());
        shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(this, SocketRemoteService.class),
                Robolectric.setupService(SocketRemoteService.class).onBind(intent));
        super.onCreate();
    }
}
