/*
 * Reports this device's GCM registration id to the app's server through PushRegistrar, and
 * withdraws it on unregister. registerDevice retries with growing sleeps, so it can block the
 * calling thread for tens of seconds. PushManager therefore runs it inside an AsyncTask.
 */
package com.sysadex.sevennujoom.android.gcm;

import android.content.Context;
import android.util.Log;

import com.sysadex.sevennujoom.optimize.logic.PushRegistrar;
import com.google.android.gcm.GCMRegistrar;

import java.util.Random;

public final class DeviceRegistrar {

    public static final int ACTION_REGISTER = 1;
    public static final int ACTION_UNREGISTER = 2;

    private static final int MAX_ATTEMPTS = 5;
    private static final int BACKOFF_MS = 2000;

    private static final Random random = new Random();

    /**
     * Returns true on the first attempt that PushRegistrar accepts without throwing. It returns
     * false after five failures, on interruption, or when the context is null.
     */
    public static boolean registerDevice(final Context context) {
        if (context == null) {
            return false;
        }
        String regId = GCMRegistrar.getRegistrationId(context);
        Log.i(PushManager.TAG, "registering device (regId = " + regId + ")");
        // Adds 0–999 ms of random jitter to the 2000 ms base. With 2400 ms, the waits after
        // attempts 1 to 4 are 2400, 4800, 9600 and 19200 ms.
        long backoff = BACKOFF_MS + random.nextInt(1000);
        for (int i = 1; i <= MAX_ATTEMPTS; i++) {
            Log.d(PushManager.TAG, "Attempt #" + i + " to register");
            try {
                PushRegistrar.registerPush(ACTION_REGISTER, regId);
                return true;
            } catch (Exception e) {
                Log.e(PushManager.TAG, "Failed to register on attempt " + i, e);
                // There is no sleep after the fifth failure, so control falls out of the loop and
                // returns false.
                if (i == MAX_ATTEMPTS) {
                    break;
                }
                try {
                    Log.d(PushManager.TAG, "Sleeping for " + backoff + " ms before retry");
                    Thread.sleep(backoff);
                } catch (InterruptedException e1) {
                    Log.d(PushManager.TAG, "Thread interrupted: abort remaining retries!");
                    // Restores the interrupt flag so code further up the stack can still see that
                    // the thread was interrupted.
                    Thread.currentThread().interrupt();
                    return false;
                }
                // increase backoff exponentially
                backoff *= 2;
            }
        }
        return false;
    }

    /**
     * Makes one attempt with no retry. The local registered-on-server flag is cleared only when
     * the server call returns without throwing.
     */
    public static void unregisterDevice(Context context, final String regId) {
        Log.i(PushManager.TAG, "unregistering device (regId = " + regId + ")");
        try {
            PushRegistrar.registerPush(ACTION_UNREGISTER, regId);
            GCMRegistrar.setRegisteredOnServer(context, false);
        } catch (Exception e) {
            // failure to unregister on the server is ignored
        }
    }
}
