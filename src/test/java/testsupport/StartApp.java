package testsupport;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.activities.LoginActivity;
import com.sysadex.sevennujoom.android.activities.MainActivity;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.home.MainActivity2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start command of the README ("Starting the app"), not one of the tests (surefire's default
 * includes skip it): starts the app under Robolectric against the stand-ins as a user does, from the
 * launcher through the e-mail log-in to the main screen, printing each screen reached and its texts.
 * -Dstart.email / -Dstart.password pick the account (stubs/api-data/accounts.json).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class StartApp {

    @Test
    public void start() {
        MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
        show("launcher", splash);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // the splash's wait

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next(splash, LoginActivity.class)).setup().get();
        show("no stored log-in", login);
        login.findViewById(R.id.iv_email).performClick();
        show("e-mail option tapped", login);
        ((EditText) login.findViewById(R.id.et_login_email)).setText(System.getProperty("start.email", "demo@example.com"));
        ((EditText) login.findViewById(R.id.et_login_password)).setText(System.getProperty("start.password", "demo123"));
        login.findViewById(R.id.btn_login_sign_in).performClick();
        Wait.until(() -> MyApplication.isLoggedIn() || ShadowToast.getLatestToast() != null);

        MainActivity2 main = Robolectric.buildActivity(MainActivity2.class, next(login, MainActivity2.class)).setup().get();
        long loaded = System.currentTimeMillis() + 2000;
        Wait.until(() -> System.currentTimeMillis() > loaded); // the live tab's lists and the socket's answers come
        show("signed in as " + MyApplication.getLoginInfo(2) + ", tab "
                + main.getSupportFragmentManager().findFragmentById(R.id.fl_main_content).getClass().getSimpleName(), main);
        System.out.println("[socket] " + Servers.logic().clientCount() + " connection(s) to the logic stand-in, sent: "
                + Servers.logic().requests);
    }

    private static Intent next(Activity screen, Class<? extends Activity> expected) {
        Intent[] started = {null};
        Wait.until(() -> { // the next screen, past the system's screens (the permission requests); it may start after the log-in's answer
            do {
                started[0] = shadowOf(screen).getNextStartedActivity();
            } while (started[0] != null && started[0].getComponent() == null);
            return started[0] != null || ShadowToast.getLatestToast() != null;
        });
        Intent next = started[0];
        assertNotNull("stays on " + screen.getClass().getSimpleName() + ", toast: " + ShadowToast.getTextOfLatestToast(), next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    private static void show(String step, Activity screen) {
        List<String> texts = new ArrayList<>();
        collectTexts(screen.getWindow().getDecorView(), texts);
        System.out.println("[" + step + "] " + screen.getClass().getName() + "\n    " + String.join(" | ", texts));
    }

    private static void collectTexts(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && !(view instanceof EditText) && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
