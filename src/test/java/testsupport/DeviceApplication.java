package testsupport;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.socket.SocketRemoteService;

import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

/**
 * MyApplication with its socket service bound as Android binds it (Robolectric hands bindService no
 * binder): the service connects to the logic server stand-in; and the manifest's content providers
 * created before onCreate, as Android creates them. For @Config(application = ...).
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
        try {
            for (ProviderInfo provider : getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS).providers) {
                Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
            }
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
