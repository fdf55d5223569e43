/*
 * Checks how LogResponseParser handles two special codes in an answer's body. Code -1 starts
 * UpdatingActivity and leaves the parser unsuccessful. Code 99 makes the app log in again with the
 * account saved through MyApplication.saveLoginInfo, which replaces the stored session key. The
 * first test gives a hand-built Response straight to onResponse. The second sends a real request
 * to the server from Servers.api() and polls with Wait.until until the new login has finished.
 */
package com.sysadex.sevennujoom.optimize.response;

import android.content.Intent;

import com.b.app.http.response.Response;
import com.sysadex.sevennujoom.android.activities.UpdatingActivity;
import com.sysadex.sevennujoom.android.bean.User;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.optimize.callback.ModelCallback;
import com.sysadex.sevennujoom.optimize.request.ApiRequests;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.Servers;
import testsupport.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Every answer's code: -1 opens the update screen, 99 logs in again with the stored account. */
@RunWith(RobolectricTestRunner.class)
public class BaseParserTest {

    @BeforeClass
    public static void servers() {
        Servers.api();
    }

    @Test
    public void codeMinusOneOpensTheUpdateScreen() {
        // The flag is static and outlives a single test, so it is set explicitly before the parser
        // runs.
        MyApplication.isDebugBuild = false;
        LogResponseParser parser = new LogResponseParser();
        Response response = new Response();
        // The body {"code":-1} goes into the content-type field, which is where this test expects
        // the parser to read the code from.
        response.setContentType("{\"code\":-1}");
        parser.onResponse(response);
        // Robolectric records started activities instead of launching them, so the next recorded
        // intent is the one the parser fired.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UpdatingActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(parser.isSuccess());
    }

    @Test
    public void codeNinetyNineLogsInAgain() {
        // a stored log-in whose session the server no longer knows
        User user = new User();
        user.setUserId("100001");
        user.setLoginName("demo@example.com");
        user.setLoginKey("stale");
        // After this call getLoginInfo(0) holds the stored key, which starts as "stale". The wait
        // below watches it change.
        MyApplication.saveLoginInfo(user, "demo123", "1");
        // A one-element array lets the anonymous callback set a flag that the lambda below can
        // read, because captured locals must be effectively final.
        boolean[] answered = {false};
        ApiRequests.updatePassword("demo123", "demo123").setParser(new LogResponseParser())
                .execute(new ModelCallback<LogResponseParser>() {
                    @Override
                    protected void onSuccess(LogResponseParser data) {
                        answered[0] = data.code == 99;
                    }

                    @Override
                    protected void onError() {
                    }
                });
        // Both conditions are needed. Seeing code 99 only proves the answer arrived, while a key
        // different from "stale" proves the new login has finished.
        assertTrue(Wait.until(() -> answered[0] && !"stale".equals(MyApplication.getLoginInfo(0))));
        assertEquals("100001", MyApplication.getCurrentUser().getUserId());
        assertNotEquals("", MyApplication.getLoginInfo(0));
    }
}
