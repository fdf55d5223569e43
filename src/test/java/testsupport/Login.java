package testsupport;

import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;

import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.servicies.LoginController;

import org.robolectric.Robolectric;

/** Logs an account of the stand-in in through the app's own LoginController. */
public final class Login {

    private Login() {
    }

    public static void demo() {
        as("demo@example.com", "demo123");
    }

    /** The host account (userType 1, room type 1). */
    public static void host() {
        as("host@example.com", "host123");
    }

    /** Logs the account in (an unknown e-mail registers); throws when it is not logged in. */
    public static void as(String loginName, String password) {
        String failure = tryLogin(loginName, password);
        if (failure != null) {
            // the stand-in can miss the first connection of a JVM
            failure = tryLogin(loginName, password);
        }
        if (failure != null) {
            throw new IllegalStateException(loginName + " login: " + failure + " at " + ApiConstants.baseHost);
        }
    }

    private static String tryLogin(String loginName, String password) {
        MyApplication.getInstance().setCurrentUser(null);
        final String[] answer = {"no answer"};
        FragmentActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        LoginController controller = new LoginController(host, new LoginController.LoginCallback() {
            public void onLoginCode(int code) { answer[0] = "code " + code; }
            public void onCaptchaLoaded(Bitmap captchaBitmap) { }
            public void onLoginFailed() { answer[0] = "failed"; }
            public void onLoginProcessing() { }
            public void onCheckFailed() { }
            public void onCheckError() { }
            public void onAccountValid() { }
            public void onAccountInvalid() { }
        });
        controller.loginByEmail(loginName, password, ApiConstants.LoginMethod.email.loginValue);
        boolean in = Wait.until(() -> MyApplication.getCurrentUser() != null || !"no answer".equals(answer[0]))
                && MyApplication.getCurrentUser() != null;
        controller.release(); // as LoginActivity does when it closes
        return in ? null : answer[0];
    }
}
