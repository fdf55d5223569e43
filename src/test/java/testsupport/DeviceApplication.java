package testsupport;

import android.Manifest;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import com.paypal.android.sdk.payments.PayPalService;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.socket.SocketRemoteService;

import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * MyApplication with its socket service bound as Android binds it (Robolectric hands bindService no
 * binder): the service connects to the logic server stand-in; PayPal's service, once the app starts it, run
 * and bound to PayPal's pages, as Android runs and binds a started service; the manifest's content providers
 * created before onCreate, as Android creates them; and the manifest's normal permissions granted, as
 * Android grants them at install. For @Config(application = ...).
 */
public class DeviceApplication extends MyApplication {

    /** The permissions Android grants at install (protection level normal); the others are asked for at run time. */
    static final List<String> NORMAL = Arrays.asList(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.WAKE_LOCK);

    /** PayPal's service as the app started it. */
    private PayPalService payPal;

    @Override
    public ComponentName startService(Intent service) {
        ComponentName started = super.startService(service);
        if (service.getComponent() != null && PayPalService.class.getName().equals(service.getComponent().getClassName())) {
            if (payPal == null) {
                payPal = Robolectric.buildService(PayPalService.class, service).create().get();
            }
            payPal.onStartCommand(service, 0, 1);
            shadowOf(this).setComponentNameAndServiceForBindService(service.getComponent(), payPal.onBind(service));
        }
        return started;
    }

    @Override
    public void onCreate() {
        Servers.api();
        Servers.logic();
        Intent intent = new Intent("com.sysadex.socket.SocketRemoteService").setPackage(getPackageName());
        shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(this, SocketRemoteService.class),
                Robolectric.setupService(SocketRemoteService.class).onBind(intent));
        try {
            for (String permission : getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions) {
                if (NORMAL.contains(permission)) {
                    shadowOf(this).grantPermissions(permission);
                }
            }
            for (ProviderInfo provider : getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS).providers) {
                Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
            }
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
