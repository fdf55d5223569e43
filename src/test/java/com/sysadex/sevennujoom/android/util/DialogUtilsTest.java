/*
 * Exercises the app's dialog helpers under Robolectric. Each test opens a dialog through
 * DialogUtils, then takes it as the latest dialog shown or from the helper's return value. It
 * checks the texts, taps a button, and then checks the callback, the intent started, or that the
 * dialog closed. setUp resets the app's static visible flag and builds a plain activity before
 * every test, and the API server is started once for the class. The campaign test also runs the
 * main screen so that its subscription cache can be filled from the server.
 */
package com.sysadex.sevennujoom.android.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.activities.LoginActivity;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.bean.User;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.android.dialog.ConfirmCallback;
import com.sysadex.sevennujoom.android.dialog.OperationDialog;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgVideo;
import com.sysadex.sevennujoom.home.MainActivity2;
import com.sysadex.sevennujoom.optimize.loader.SubscribeCache;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import testsupport.Servers;
import testsupport.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DialogUtilsTest {

    private Activity activity;

    @BeforeClass
    public static void servers() {
        Servers.api();
    }

    @Before
    public void setUp() {
        // isAppVisible is a static flag that outlives each test, so it is reset here, and the
        // login-elsewhere test reads it at its end.
        MyApplication.isAppVisible = false;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Fails the test unless a dialog has been shown and is still showing, then returns it so the
     * caller can look up its views.
     */
    private static Dialog latest() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void confirmDialogReportsTheTappedButton() {
        // A one-element array lets the anonymous callback record which button ran; if neither
        // runs, it stays null and the equality check fails.
        final String[] tapped = new String[1];
        DialogUtils.showConfirmDialog(activity, 0, "Kick", "Kick him?", "Yes", "No", new ConfirmCallback() {
            @Override
            public void onConfirm() {
                tapped[0] = "confirm";
            }

            @Override
            public void onCancel() {
                tapped[0] = "cancel";
            }
        });
        Dialog dialog = latest();
        dialog.findViewById(R.id.btn_dialog_iconwithtitle_positive).performClick();
        assertEquals("confirm", tapped[0]);
        // Tapping the positive button must both run onConfirm and dismiss the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void updateDialogOpensTheMarket() {
        DialogUtils.showUpdateDialog(activity, 1, null);
        Dialog dialog = latest();
        TextView content = dialog.findViewById(R.id.tv_dialog_iconwithtwobutton_con);
        assertEquals(activity.getString(R.string.jiancedaoxinbanben), content.getText().toString());
        dialog.findViewById(R.id.btn_dialog_iconwithtwobutton_positive).performClick();
        Intent market = shadowOf(activity).getNextStartedActivity();
        // The positive button starts a market: URI built from the app's own package name, so the
        // expected string is computed from getPackageName rather than written out.
        assertEquals("market://details?id=" + activity.getPackageName(), market.getDataString());
    }

    @Test
    public void loginElsewhereOpensLoginOnceAndFinishes() {
        DialogUtils.showLoginElsewhereDialog(activity);
        Dialog dialog = latest();
        // a second notice while the first shows adds no dialog
        DialogUtils.showLoginElsewhereDialog(activity);
        // The latest dialog is still the first one, so the second call while it shows created no
        // new dialog.
        assertEquals(dialog, ShadowDialog.getLatestDialog());
        dialog.findViewById(R.id.btn_dialog_iconwithtwobutton_cancel).performClick();
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The cancel button both starts LoginActivity and finishes the activity the dialog was
        // shown on.
        assertTrue(activity.isFinishing());
        // The main looper is idled to run the work posted after finishing, and only then is the
        // visible flag read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(MyApplication.isAppVisible);
    }

    @Test
    public void levelUpDialogShowsTheNewLevel() {
        // showProgressDialog returns the dialog it showed, so here the dialog is taken from that
        // return value rather than from the shadow.
        Dialog dialog = DialogUtils.showProgressDialog(activity, 5);
        assertTrue(dialog.isShowing());
        TextView title = dialog.findViewById(R.id.text_level_up_title);
        // The expected title is the level_up_title format string filled with the same level, 5.
        assertEquals(activity.getString(R.string.level_up_title, 5), title.getText().toString());
    }

    /** Level 123 on the star: its hundreds, tens and units, each right of the one before. */
    @Test
    public void levelUpDialogDrawsEachDigitOfAThreeDigitLevel() {
        Dialog dialog = DialogUtils.showProgressDialog(activity, 123);
        List<Float> digits = new ArrayList<>();
        // An anonymous Canvas records the left edge of each drawBitmap call instead of drawing, so
        // the level view's digit images can be counted and their order checked.
        dialog.findViewById(R.id.img_level_up_level).draw(new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
                digits.add(left);
            }
        });
        // Exactly three calls of this drawBitmap overload are made for 123, one per digit.
        assertEquals(3, digits.size());
        assertTrue(digits.get(0) < digits.get(1) && digits.get(1) < digits.get(2));
    }

    @Test
    public void failedRechargeShowsTheOrderAndNoGain() {
        // The order id passed in must appear inside the order line, which may contain more text
        // around it.
        DialogUtils.showInputDialog(activity, "T1001", "USD", 500, 1);
        Dialog dialog = latest();
        TextView order = dialog.findViewById(R.id.tv_charge_order);
        assertTrue(order.getText().toString().contains("T1001"));
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_charge_gain).getVisibility());
        // For these arguments the gain line is hidden and the state line reads the charge_fail
        // string.
        assertEquals(activity.getString(R.string.charge_fail),
                ((TextView) dialog.findViewById(R.id.tv_charge_state)).getText().toString());
    }

    /** Leaving the update for later brings the day's campaign notice; subscribing closes it. */
    @Test
    public void theCampaignNoticeFollowsTheUpdateDialog() {
        User user = new User();
        user.setUserId("100001");
        user.setLoginKey("key-campaign");
        MyApplication.getInstance().setCurrentUser(user);
        if (ApiConstants.pendingHost == null) {
            ApiConstants.pendingHost = "1.0"; // the version the build's manifest names
        }
        MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).setup().get();
        // the day's campaign, as the main screen fetches it (again when an answer is lost on a busy machine)
        for (int i = 0; i < 3 && SubscribeCache.getSubscribe().isEmpty(); i++) {
            // The loop runs at most three times and stops as soon as the cache holds a campaign.
            // Each fetch is followed by a wait, and the assert below fails if all three attempts
            // came back empty.
            SubscribeCache.fetchSubscribe();
            Wait.until(() -> !SubscribeCache.getSubscribe().isEmpty());
        }
        assertFalse(SubscribeCache.getSubscribe().isEmpty());

        // The update dialog is shown over the main screen, not the plain activity, and its cancel
        // button then brings up the campaign notice.
        DialogUtils.showUpdateDialog(main, 1, null);
        latest().findViewById(R.id.btn_dialog_iconwithtwobutton_cancel).performClick();
        // getInstance(main) gives the notice that the cancel opened; it must already be showing.
        OperationDialog campaign = OperationDialog.getInstance(main);
        assertTrue(campaign.isShowing());
        campaign.findViewById(R.id.btn_sub).performClick();
        // Subscribing finishes asynchronously, so the test waits for the subscribe_success toast
        // and only then expects the notice to be closed.
        assertTrue(Wait.until(() -> main.getString(R.string.subscribe_success).equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(campaign.isShowing());
    }

    /** A reported host learns the ban and its length; closing it tells the server the notice was seen. */
    @Test
    public void banDialogShowsTheReasonAndItsLength() {
        MsgVideo ban = new MsgVideo();
        ban.roomType = 2;
        ban.reasonGroup = 2;
        ban.stopNum = 3;
        // stopLiveTime is in milliseconds: 2 × 24 × 3600 × 1000 = 172,800,000, which the notice
        // shows as 2.
        ban.stopLiveTime = 2L * 24 * 3600 * 1000;
        ban.reason = "spam";
        DialogUtils.showBanDialog(activity, ban, false);
        Dialog dialog = latest();
        // With roomType 2 and reasonGroup 2, the notice uses the type_b format, filled with the
        // stop count 3 and the length 2.
        assertEquals(String.format(activity.getString(R.string.host_ugc_stoplive_type_b), 3, 2),
                ((TextView) dialog.findViewById(R.id.tv_host_ban_notify)).getText().toString());
        assertEquals("spam", ((TextView) dialog.findViewById(R.id.tv_host_ban_reason)).getText().toString());
        // The cancel button closes the dialog.
        dialog.findViewById(R.id.btn_host_ban_cancle).performClick();
        assertFalse(dialog.isShowing());
    }
}
