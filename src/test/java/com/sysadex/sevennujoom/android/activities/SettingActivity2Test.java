/*
 * Tests the settings screen and the about, feedback, language and password screens behind it. Most
 * cases click a row by id and check the class of the activity started next; next reads it from the
 * Robolectric shadow and fails when nothing was started. Some cases depend on log-in state. Logged
 * out, the password row leads to the log-in; with the demo account it opens the password reset,
 * and the logout row ends the session. Shared state such as ApiConstants.baseHost and the language
 * preference is changed in place, and the host is restored in a finally block.
 */
package com.sysadex.sevennujoom.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.dialog.IconTwoButtonDialog;
import com.sysadex.sevennujoom.android.util.ConfigPrefs;
import com.sysadex.sevennujoom.android.views.CustomProgress;
import com.sysadex.sevennujoom.home.MainActivity2;


import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import testsupport.FixedAnswer;
import testsupport.Login;
import testsupport.Servers;
import testsupport.Wait;

/** The settings screen and the screens it opens: about, feedback, language, password. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivity2Test {

    @BeforeClass
    public static void servers() {
        Servers.api();
    }

    /**
     * getNextStartedActivity also removes the intent it returns, so consecutive calls check the
     * rows in the order they were clicked.
     */
    private static String next(android.app.Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(intent);
        return intent.getComponent().getClassName();
    }

    @Test
    public void rowsOpenAboutFeedbackLanguageAndHelp() {
        // Logs out first so the password row leads to the log-in, whatever an earlier test left
        // behind.
        MyApplication.logout((Context) MyApplication.getInstance());
        SettingActivity2 settings = Robolectric.buildActivity(SettingActivity2.class).setup().get();

        settings.findViewById(R.id.ll_set_about).performClick();
        assertEquals(AboutActivity.class.getName(), next(settings));
        settings.findViewById(R.id.ll_set_feedback).performClick();
        assertEquals(FeedbackTypeListActivity.class.getName(), next(settings));
        settings.findViewById(R.id.ll_setting_language).performClick();
        assertEquals(ResetLagActivity.class.getName(), next(settings));
        settings.findViewById(R.id.ll_set_help).performClick();
        Intent help = shadowOf(settings).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
        // Help receives its page address in url, with the language as a query parameter.
        assertTrue(help.getStringExtra("url").contains("/help/help_phone.shtml?language="));
        // logged out: the password row leads to the log-in
        settings.findViewById(R.id.ll_setting_parssword).performClick();
        assertEquals(LoginActivity.class.getName(), next(settings));
    }

    @Test
    public void e_mailUserSeesThePasswordRowAndLogsOut() {
        Login.demo();
        SettingActivity2 settings = Robolectric.buildActivity(SettingActivity2.class).setup().get();
        assertEquals(android.view.View.VISIBLE, settings.findViewById(R.id.ll_setting_parssword).getVisibility());
        settings.findViewById(R.id.ll_setting_parssword).performClick();
        assertEquals(ResetPwdActivity.class.getName(), next(settings));

        settings.findViewById(R.id.ll_set_logout).performClick();
        // No wait follows the logout click, so the session is expected to end and the screen to
        // close during the click itself.
        assertEquals(MainActivity2.class.getName(), next(settings));
        assertTrue(settings.isFinishing());
        assertTrue(!MyApplication.isLoggedIn());
    }

    @Test
    public void theUpdateRowFollowsTheServersLatestVersion() throws Exception {
        // the server names 2.0.0 as the latest version; the app is 1.0
        try (FixedAnswer newer = new FixedAnswer("{\"code\":0,\"dataInfo\":{\"down\":{\"v\":\"2\",\"c\":0,\"d\":\"[{'v':'2.0.0','mv':'1.0.0','ut':1}]\"}}}")) {
            // FixedAnswer is closed by try-with-resources, so the fixed answer ends with the block
            // even when an assertion fails. This first screen only starts the version check; the
            // stored version 2 is awaited before a second screen reads it.
            Robolectric.buildActivity(SettingActivity2.class).setup();
            assertTrue(Wait.until(() -> "2".equals(ConfigPrefs.getResponseVersionString("down"))));
            // opened again, the row shows the red dot and checks for the update
            SettingActivity2 settings = Robolectric.buildActivity(SettingActivity2.class).setup().get();
            assertEquals(android.view.View.VISIBLE, settings.findViewById(R.id.iv_set_update_red_dot).getVisibility());
            settings.findViewById(R.id.rl_set_update).performClick();
            // The dialog follows the check's answer, so it is awaited rather than read at once.
            assertTrue(Wait.until(() -> ShadowDialog.getLatestDialog() instanceof IconTwoButtonDialog));
        }
    }

    @Test
    public void aboutShowsTheVersionAndRateOpensTheStore() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The version text is built from ApiConstants.pendingHost as it stands.
        assertEquals("V " + ApiConstants.pendingHost,
                ((android.widget.TextView) about.findViewById(R.id.tv_version)).getText().toString());
        about.findViewById(R.id.ll_set_about_rate).performClick();
        Intent market = shadowOf(about).getNextStartedActivity();
        // Rating opens the store page of the app's own package through a market URI.
        assertEquals("market://details?id=" + about.getPackageName(), market.getDataString());
    }

    @Test
    public void feedbackTypeOpensAdviceAndTheE_mailFeedbackIsSent() {
        FeedbackTypeListActivity types = Robolectric.buildActivity(FeedbackTypeListActivity.class).setup().get();
        types.findViewById(R.id.rl_network_issue).performClick();
        Intent intent = shadowOf(types).getNextStartedActivity();
        // Each feedback type is passed on as a number, here 10004 for the network issue; the
        // default of 0 would expose a missing extra.
        assertEquals(10004, intent.getIntExtra("feedbackType", 0));

        AdviceActivity advice = Robolectric.buildActivity(AdviceActivity.class, intent).setup().get();
        advice.findViewById(R.id.tv_jump_to_next_view).performClick(); // to the e-mail form
        ((EditText) advice.findViewById(R.id.advice_content)).setText("The stream stops");
        ((EditText) advice.findViewById(R.id.id_et_email)).setText("not-an-address");
        advice.findViewById(R.id.op).performClick();
        // An e-mail value that is not an address is refused on the spot with the error hint, and
        // nothing is sent.
        assertEquals(advice.getString(R.string.zhengqueyouxiang),
                ((android.widget.TextView) advice.findViewById(R.id.tv_error_hint)).getText().toString());

        ((EditText) advice.findViewById(R.id.id_et_email)).setText("demo@example.com");
        // no server answers: the screen stays with the feedback to send again
        String host = ApiConstants.baseHost;
        // Nothing is expected to answer on port 1 of the local host, so the send fails. The
        // finally block restores the host for the retry and for later tests.
        ApiConstants.baseHost = "http://127.0.0.1:1";
        try {
            advice.findViewById(R.id.op).performClick();
            // Waits for either outcome, the finish or the progress closing, so a failed send does
            // not stall the test; the next assertion tells the two apart.
            assertTrue(Wait.until(() -> advice.isFinishing() || !CustomProgress.getInstance().isShow()));
        } finally {
            ApiConstants.baseHost = host;
        }
        assertFalse(advice.isFinishing());
        // The retry goes to the restored host, and the screen closes with the success toast.
        advice.findViewById(R.id.op).performClick();
        assertTrue(Wait.until(advice::isFinishing));
        assertEquals(advice.getString(R.string.tijiaochenggong), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theTitleBarsBackArrowClosesTheScreen() {
        AdviceActivity advice = Robolectric.buildActivity(AdviceActivity.class).setup().get();
        // The back arrow finishes the screen during the click, with no wait.
        advice.findViewById(R.id.back).performClick();
        assertTrue(advice.isFinishing());
    }

    @Test
    public void choosingAnotherLanguageRestartsTheMainScreen() {
        // commit writes synchronously, so the screen reads ar as the current language during
        // setup.
        MyApplication.appStatusPrefs.edit().putString("language", "ar").commit();
        ResetLagActivity language = Robolectric.buildActivity(ResetLagActivity.class).setup().get();
        language.findViewById(R.id.tv_reset_lag_en).performClick();
        Intent intent = shadowOf(language).getNextStartedActivity();
        assertEquals(MainActivity2.class.getName(), intent.getComponent().getClassName());
        // A default of false makes a missing restart extra fail the check.
        assertTrue(intent.getBooleanExtra("restart", false));
        assertEquals("en", MyApplication.appStatusPrefs.getString("language", null));
        assertTrue(language.isFinishing());
    }

    @Test
    public void passwordChangeChecksTheOldOneThenSavesTheNewOne() {
        // a first log-in under a new name makes the account
        Login.as("pwd" + System.nanoTime() + "@example.com", "old123");

        ResetPwdActivity reset = Robolectric.buildActivity(ResetPwdActivity.class).setup().get();
        ((EditText) reset.findViewById(R.id.et_old_pwd)).setText("wrong1");
        ((EditText) reset.findViewById(R.id.et_new_pwd)).setText("new123");
        reset.findViewById(R.id.btn_op).performClick();
        // No wait comes before the toast check, so the refusal of the wrong old password is
        // expected during the click itself.
        assertEquals(reset.getString(R.string.current_password_incorrect), ShadowToast.getTextOfLatestToast());

        ((EditText) reset.findViewById(R.id.et_old_pwd)).setText("old123");
        ((EditText) reset.findViewById(R.id.et_new_pwd)).setText("abc");
        reset.findViewById(R.id.btn_op).performClick();
        // With the old password right, the three-letter abc is refused with the mimaguoduan
        // message, while the six-letter new123 below is accepted.
        assertEquals(reset.getString(R.string.mimaguoduan), ShadowToast.getTextOfLatestToast());

        ((EditText) reset.findViewById(R.id.et_new_pwd)).setText("new123");
        reset.findViewById(R.id.btn_op).performClick();
        // The change finishes the screen, so the finish is awaited before the toast is read.
        assertTrue(Wait.until(reset::isFinishing));
        assertEquals(reset.getString(R.string.mimaxiugaichenggong), ShadowToast.getTextOfLatestToast());
    }
}
