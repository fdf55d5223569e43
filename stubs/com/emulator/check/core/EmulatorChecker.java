// Stand-in for the emulator-check library (com.emulator.check.core), which is not served: a device is
// taken for an emulator when its build says so (generic or emulator fingerprints, goldfish or ranchu
// hardware, sdk products) or when one of the packages named is installed. The answer comes on the
// main thread; with checking off it is always false.
package com.emulator.check.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class EmulatorChecker {

    public interface Listener {
        void onResult(boolean isEmulator);
    }

    private final Context context;
    private final List<String> packageNames = new ArrayList<>();
    private boolean checkEnabled;

    private EmulatorChecker(Context context) {
        this.context = context.getApplicationContext();
    }

    public static EmulatorChecker with(Context context) {
        return new EmulatorChecker(context);
    }

    public EmulatorChecker addPackageName(String packageName) {
        packageNames.add(packageName);
        return this;
    }

    public EmulatorChecker setCheckEnabled(boolean enabled) {
        this.checkEnabled = enabled;
        return this;
    }

    public void detect(final Listener listener) {
        final boolean result = checkEnabled && (buildLooksEmulated() || anyPackageInstalled());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(result);
            }
        });
    }

    private static boolean buildLooksEmulated() {
        String fingerprint = String.valueOf(Build.FINGERPRINT);
        String product = String.valueOf(Build.PRODUCT);
        String hardware = String.valueOf(Build.HARDWARE);
        return fingerprint.startsWith("generic") || fingerprint.contains("emulator")
                || hardware.contains("goldfish") || hardware.contains("ranchu")
                || product.startsWith("sdk") || product.contains("emulator")
                || String.valueOf(Build.MODEL).contains("Android SDK built for");
    }

    private boolean anyPackageInstalled() {
        PackageManager pm = context.getPackageManager();
        for (String name : packageNames) {
            try {
                pm.getPackageInfo(name, 0);
                return true;
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        return false;
    }
}
