/*
 * Robolectric tests drive LoginActivity through its buttons and fields and check each outcome in
 * three places: the latest toast, the activity it starts next, and the user and prefs held by
 * MyApplication. Servers.api() runs once for the whole class. Before each test the saved log-in is
 * cleared and a fresh activity is built. The helpers share one order of steps: signIn clears the
 * toast record, fills both fields and taps sign-in, then assertToast or nextScreen waits for the
 * asynchronous answer. The end-to-end test taps only views a user could see, and builds each later
 * screen from the intent the previous one started.
 */
package com.sysadex.sevennujoom.android.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.FacebookActivity;
import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.home.MainActivity2;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import testsupport.DeviceApplication;
import testsupport.Servers;
import testsupport.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Log-in: e-mail and password (captcha after wrong tries), a new e-mail registering, password reset, platforms;
 * from the log-in to the settings' language and log-out by tapping what the screens show.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class LoginActivityTest {

    /**
     * Replaced before every test by open(), so no screen state carries from one test to the next.
     */
    private LoginActivity activity;

    @BeforeClass
    public static void servers() {
        Servers.api();
    }

    @Before
    public void open() {
        // Clears any saved log-in so every test starts logged out, and the getCurrentUser checks
        // start from null.
        MyApplication.saveLoginInfo(null, null, null);
        // setup() takes the activity through create, start and resume, so its views exist and can
        // be found by id.
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    private void signIn(String email, String password) {
        // Clearing the toast record first means a toast left by an earlier try cannot satisfy the
        // next assertToast.
        ShadowToast.reset();
        type(R.id.et_login_email, email);
        type(R.id.et_login_password, password);
        click(R.id.btn_login_sign_in);
    }

    private void assertToast(int text) {
        // The answer comes back asynchronously, so this polls until the latest toast matches; the
        // assert then reports the mismatch with both texts if it never does.
        Wait.until(() -> activity.getString(text).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(activity.getString(text), ShadowToast.getTextOfLatestToast());
    }

    private String nextScreen() {
        // If no activity is started, getNextStartedActivity returns null, nextScreen returns null,
        // and the caller's assertEquals fails. The peek leaves the intent queued, so the get that
        // follows still receives it.
        Wait.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void emailLoginOpensTheMainScreen() {
        click(R.id.iv_email);
        signIn("demo@example.com", "demo123");
        assertEquals(MainActivity2.class.getName(), nextScreen());
        assertEquals("100001", MyApplication.getCurrentUser().getUserId());
        assertEquals("demo@example.com", MyApplication.appStatusPrefs.getString("loginName", null));
    }

    /** Taps the view as a user can: shown, of a size, and showing a word, an image or a colour. */
    private static void tapShown(Activity screen, int id) {
        // Runs pending main-looper tasks first, so layout and posted visibility changes are
        // applied before the view's size and visibility are read.
        shadowOf(Looper.getMainLooper()).idle();
        View view = screen.findViewById(id);
        assertTrue(screen.getResources().getResourceEntryName(id) + " can't be seen",
                view.isShown() && view.getWidth() > 0 && view.getHeight() > 0 && showsSomething(view));
        view.performClick();
    }

    /**
     * A view counts when it has text, an image drawable or a background; otherwise any descendant
     * that counts is enough. For example, a layout with no background whose child TextView reads
     * "Log in" passes through its child.
     */
    private static boolean showsSomething(View view) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0
                || view instanceof ImageView && ((ImageView) view).getDrawable() != null || view.getBackground() != null) {
            return true;
        }
        // The instanceof test in the loop condition makes a plain view skip the loop and return
        // false.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (showsSomething(((ViewGroup) view).getChildAt(i))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aUserLogsInByE_mailSwitchesTheLanguageAndLogsOutByTappingWhatShows() {
        tapShown(activity, R.id.iv_email);
        type(R.id.et_login_email, "demo@example.com");
        type(R.id.et_login_password, "demo123");
        tapShown(activity, R.id.btn_login_sign_in);
        assertEquals(MainActivity2.class.getName(), nextScreen());

        // Each pass opens fresh settings, taps the language row, builds the language screen from
        // the intent settings started, taps one option, and checks that the stored language equals
        // that option view's tag. English comes first and Arabic last.
        for (int language : new int[]{R.id.tv_reset_lag_en, R.id.tv_reset_lag_ar}) {
            SettingActivity2 settings = Robolectric.buildActivity(SettingActivity2.class).setup().get();
            tapShown(settings, R.id.ll_setting_language);
            ResetLagActivity languages = Robolectric.buildActivity(ResetLagActivity.class,
                    shadowOf(settings).getNextStartedActivity()).setup().get();
            tapShown(languages, language);
            assertEquals(languages.findViewById(language).getTag(), MyApplication.appStatusPrefs.getString("language", null));
        }
        SettingActivity2 settings = Robolectric.buildActivity(SettingActivity2.class).setup().get();
        // Arabic was the last option tapped, so a newly built settings screen shows its name as
        // the current language.
        assertEquals("العربية", ((TextView) settings.findViewById(R.id.tv_current_language_hint)).getText().toString());
        tapShown(settings, R.id.ll_set_logout);
        assertFalse(MyApplication.isLoggedIn());
    }

    @Test
    public void aNewEmailRegisters() {
        click(R.id.iv_email);
        // the nickname made up from it is the host's, which an e-mail registration is not refused for
        signIn("Lina@mail.example.com", "new123");
        assertEquals(MainActivity2.class.getName(), nextScreen());
        assertTrue(MyApplication.getCurrentUser().isFirstLogin());
        // The nickname expected is the text before the "@" in the typed e-mail.
        assertEquals("Lina", MyApplication.getCurrentUser().getNickName());
    }

    @Test
    public void wrongPasswordsShowTheErrorThenAskForTheCaptcha() {
        click(R.id.iv_email);
        // The bar is fetched once, before any try, so every later visibility check reads the same
        // view.
        View verifyBar = activity.findViewById(R.id.ll_veri_bar);
        signIn("captcha@example.com", "wrong");
        assertToast(R.string.login_faild_pwd);
        signIn("captcha@example.com", "wrong");
        assertToast(R.string.login_faild_pwd);
        // Two wrong tries still leave the captcha bar hidden; only the third try shows it.
        assertTrue(verifyBar.getVisibility() != View.VISIBLE);
        // the third wrong try turns the captcha on: its bar shows, a code image loads, sign-in waits for a code
        signIn("captcha@example.com", "wrong");
        assertTrue(Wait.until(() -> verifyBar.getVisibility() == View.VISIBLE
                && ((ImageView) activity.findViewById(R.id.sdv_veri_code)).getDrawable() != null));
        assertFalse(activity.findViewById(R.id.btn_login_sign_in).isEnabled());
        assertEquals(null, MyApplication.getCurrentUser());
        // a wrong code is refused and the field cleared
        type(R.id.et_check_code, "0");
        signIn("captcha@example.com", "right123");
        assertToast(R.string.check_code_error);
        assertEquals("", ((EditText) activity.findViewById(R.id.et_check_code)).getText().toString());
        assertEquals(null, MyApplication.getCurrentUser());
    }

    @Test
    public void passwordResetSendsTheMailForAnAccountOnly() {
        click(R.id.iv_email);
        click(R.id.tv_forget_password);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_find_pwd_parent).getVisibility());
        type(R.id.et_login_email1, "demo@example.com");
        click(R.id.btn_login_send);
        assertToast(R.string.tip_find_password_result);

        // Cleared so that the second check can only be met by the toast for the unregistered
        // address.
        ShadowToast.reset();
        type(R.id.et_login_email1, "nobody@example.com");
        click(R.id.btn_login_send);
        assertToast(R.string.weizhuce);
    }

    @Test
    public void platformsAnswerNotSignedIn() {
        // A Google tap with no account signed in fails with the generic empty_error toast.
        click(R.id.ll_login_google);
        assertToast(R.string.empty_error);

        ShadowToast.reset();
        // Twitter sits in the ll_more panel, which tv_more opens; the next check shows that the
        // panel is visible before the tap.
        click(R.id.tv_more);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_more).getVisibility());
        click(R.id.iv_twitter);
        assertToast(R.string.empty_error);

        assertEquals(null, MyApplication.getCurrentUser());
    }

    @Test
    public void facebookOpensTheSdkLogInAndACancelFails() {
        click(R.id.ll_login_facebook);
        // The Facebook button starts the SDK's FacebookActivity for a result, not with a plain
        // start.
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(FacebookActivity.class.getName(), login.intent.getComponent().getClassName());

        // Returns a cancelled result through the activity's result handling, just as the SDK
        // screen would when backed out of.
        shadowOf(activity).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
        assertToast(R.string.empty_error);
        assertEquals(null, MyApplication.getCurrentUser());
    }
}
