package com.sysadex.sevennujoom.android.dialog;

import android.app.Dialog;
import android.os.Looper;
import android.widget.Button;
import android.widget.GridView;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.activities.MainActivity;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.home.MainActivity2;
import com.sysadex.sevennujoom.optimize.callback.ModelCallback;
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

import java.util.Calendar;

import testsupport.DeviceApplication;
import testsupport.Login;
import testsupport.Servers;
import testsupport.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
        long balance = MyApplication.getCurrentUser().getBalance();
        Robolectric.buildActivity(MainActivity2.class).setup();
        assertTrue(Wait.until(() -> ShadowDialog.getLatestDialog() instanceof SignInDialog));
        Robolectric.buildActivity(MainActivity2.class).setup(); // the main screen again: shown once a log-in
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH),
                ((GridView) dialog.findViewById(R.id.gv_sign_in_rewards)).getAdapter().getCount());
        Button sign = (Button) dialog.findViewById(R.id.btn_sign_in);
        sign.performClick();
        // day 1 of static/sign.json: 10 coins
        assertTrue(Wait.until(() -> MyApplication.getCurrentUser().getBalance() == balance + 10
                && "Signed in today".equals(sign.getText().toString())));
        assertFalse(sign.isEnabled());
        assertEquals("Signed in: today's reward is yours", ShadowToast.getTextOfLatestToast());

        int[] code = {-1};
        ApiRequests.signSubmit().parseWith(new FissionBaseParser()).execute(new ModelCallback<FissionBaseParser>() {
            protected void onSuccess(FissionBaseParser model) {
                code[0] = model.baseBean.code;
            }

            protected void onError() {
            }
        });
        assertTrue(Wait.until(() -> code[0] == 1)); // a second sign the same day is refused
    }
}
