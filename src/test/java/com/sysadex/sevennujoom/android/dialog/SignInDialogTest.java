/*
 * End-to-end tests of the daily sign-in dialog, with DeviceApplication as the application and real
 * log-ins through Login.as. Launching MainActivity first loads the month's rewards, and launching
 * MainActivity2 after a log-in opens the dialog. ShadowDialog's count of shown dialogs is what
 * proves the dialog opens once per day and account. The second test simulates a later day by
 * moving the stored sign-in day back one day, then restarting the session through storedStart.
 */
package com.sysadex.sevennujoom.android.dialog;

import android.app.Dialog;
import android.os.Looper;
import android.widget.Button;
import android.widget.GridView;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.activities.MainActivity;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.models.UserEveryDaySignInInfo;
import com.sysadex.sevennujoom.home.MainActivity2;
import com.sysadex.sevennujoom.optimize.callback.ModelCallback;
import com.sysadex.sevennujoom.optimize.logic.LoginGate;
import com.sysadex.sevennujoom.optimize.logic.UserSessionManager;
import com.sysadex.sevennujoom.optimize.request.ApiRequests;
import com.sysadex.sevennujoom.optimize.response.FissionBaseParser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import testsupport.DeviceApplication;
import testsupport.Login;
import testsupport.Servers;
import testsupport.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * DeviceApplication replaces the default application for every test in this class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class SignInDialogTest {

    @BeforeClass
    public static void servers() {
        Servers.api();
    }

    @Test
    public void aNewDaySignsOnceForItsAward() {
        Robolectric.buildActivity(MainActivity.class).setup(); // the launcher loads the month's rewards
        Login.as("signin@example.com", "signin123");
        // The balance is read before signing, so the award can be checked as a difference.
        long balance = MyApplication.getCurrentUser().getBalance();
        Robolectric.buildActivity(MainActivity2.class).setup();
        assertTrue(Wait.until(() -> ShadowDialog.getLatestDialog() instanceof SignInDialog));
        Robolectric.buildActivity(MainActivity2.class).setup(); // the main screen again: shown once a log-in
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one dialog across both launches of MainActivity2 means the second launch did not
        // open it again.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The grid holds one cell per day of the current month: 31 in a 31-day month, and 28 or 29
        // in February.
        assertEquals(Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH),
                ((GridView) dialog.findViewById(R.id.gv_sign_in_rewards)).getAdapter().getCount());
        Button sign = (Button) dialog.findViewById(R.id.btn_sign_in);
        sign.performClick();
        // day 1 of static/sign.json: 10 coins
        assertTrue(Wait.until(() -> MyApplication.getCurrentUser().getBalance() == balance + 10
                && "Signed in today".equals(sign.getText().toString())));
        // A disabled button leaves no way to sign twice from the dialog.
        assertFalse(sign.isEnabled());
        assertEquals("Signed in: today's reward is yours", ShadowToast.getTextOfLatestToast());

        // -1 stands for no answer yet; onError leaves it at -1, so the wait below then fails.
        int[] code = {-1};
        // Submits a sign straight to the server, bypassing the dialog, to check the server side of
        // the once-a-day rule.
        ApiRequests.signSubmit().parseWith(new FissionBaseParser()).execute(new ModelCallback<FissionBaseParser>() {
            protected void onSuccess(FissionBaseParser model) {
                code[0] = model.baseBean.code;
            }

            protected void onError() {
            }
        });
        assertTrue(Wait.until(() -> code[0] == 1)); // a second sign the same day is refused
    }

    /** The day's first start opens it again for an account that closed it unsigned, not after it signed. */
    @Test
    public void aLaterDaysStartOpensItAgainUntilSigned() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // A new address on each run gives an account with no sign-in kept from the first test or
        // from an earlier run.
        Login.as("later" + System.nanoTime() + "@example.com", "later123");
        Robolectric.buildActivity(MainActivity2.class).setup();
        assertTrue(Wait.until(() -> ShadowDialog.getLatestDialog() instanceof SignInDialog));
        // Closing it this way leaves the day unsigned.
        ShadowDialog.getLatestDialog().onBackPressed(); // closed unsigned
        // today becomes a later day: the day the app kept for the log-in goes back one
        for (UserEveryDaySignInInfo kept : new UserEveryDaySignInInfo().<UserEveryDaySignInInfo>queryAll(MyApplication.getInstance())) {
            // The index is the user id followed by yesterday's date as yyyyMMdd: the current time
            // minus 86,400,000 ms, which is 24 hours.
            kept.setUserSignInIndex(kept.getUserId() + new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis() - 86400000L)));
            // Writing back is needed, or the next start would still read today's index and treat
            // the day as already handled.
            kept.update(MyApplication.getInstance());
        }
        storedStart();
        // Two dialogs: the one closed unsigned, and the one this later-day start opened.
        assertTrue(Wait.until(() -> ShadowDialog.getShownDialogs().size() == 2));
        Button sign = (Button) ShadowDialog.getLatestDialog().findViewById(R.id.btn_sign_in);
        sign.performClick();
        assertTrue(Wait.until(() -> "Signed in today".equals(sign.getText().toString())));
        storedStart(); // signed: that day's next start doesn't open it
        shadowOf(Looper.getMainLooper()).idle();
        // The count stays at 2, so the start after signing opened no third dialog.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }

    /**
     * Simulates an app start with a stored account: clears the user, lets UserSessionManager log
     * in again, waits until it is logged in and LoginGate reports no log-in in progress, then
     * opens the main screen.
     */
    private static void storedStart() {
        // Clearing the user first makes the wait below depend on the new log-in rather than the
        // session still in memory.
        MyApplication.getInstance().setCurrentUser(null);
        UserSessionManager.init(); // as MyApplication.onCreate: the stored account logs in again
        assertTrue(Wait.until(() -> MyApplication.isLoggedIn() && !LoginGate.inProgress));
        Robolectric.buildActivity(MainActivity2.class).setup();
    }
}
