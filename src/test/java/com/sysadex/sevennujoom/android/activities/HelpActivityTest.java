/*
 * Runs the help screen under Robolectric against local servers. A class-wide setup starts the API
 * stub and a support server, which stays up until the class ends. Each test builds the screen
 * through open() with the same title, help URL and contact flag. The first test points the chat
 * configuration at the support server, then checks the loaded page address, the chat session's
 * init callback and the contact button. The second feeds fission links and a plain link to the
 * page's WebViewClient and checks which screens start.
 */
package com.sysadex.sevennujoom.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.miraro.chatbot.ChatMainActivity;
import com.miraro.chatbot.config.ChatManager;
import com.miraro.chatbot.device.Callbacks;
import com.miraro.chatbot.utils.Config;
import com.miraro.stub.SupportServer;
import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.constant.ApiConstants;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.URLEncoder;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import testsupport.Servers;

/** The help page, its web handlers, and the help chat session it starts. */
@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {
    private static SupportServer support;

    @BeforeClass
    public static void servers() throws Exception {
        Servers.api();
        // The support server answers from the files under the given directory, and the first test
        // reads its address through url() instead of a fixed one.
        support = new SupportServer(0, new File("stubs/com/miraro/stub/data"), "127.0.0.1", Config.MQTT_PORT);
        support.start();
    }

    @AfterClass
    public static void stop() {
        support.stop();
    }

    private HelpActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HelpActivity.class)
                .putExtra("activityTitle", "Help")
                .putExtra("url", ApiConstants.baseHost + "/help/help_phone.shtml?language=en&type=android")
                .putExtra("show_contact", true);
        return Robolectric.buildActivity(HelpActivity.class, intent).setup().get();
    }

    @Test
    public void opensThePageAndStartsTheHelpChatSession() throws Exception {
        // These are set before open() because the session starts while the screen is created; the
        // fallback points at the same endpoint so that a retry also reaches the local server.
        Config.initUrl = support.url() + "/elva/api/init";
        Config.fallbackUrl = Config.initUrl;
        // The init callback counts this down; await returns false if 20 seconds pass first, which
        // fails the assertion.
        final CountDownLatch answered = new CountDownLatch(1);
        ChatManager.getInstance().setInitCallback(new Callbacks.InitCallback() {
            @Override
            public void onComplete() {
                answered.countDown();
            }
        });

        HelpActivity help = open();
        String loaded = shadowOf((WebView) help.findViewById(R.id.web)).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith(ApiConstants.baseHost + "/help/help_phone.shtml?"));
        // The URL that open() hands in has no ot=app, so finding it shows that the screen adds the
        // app's parameters before loading.
        assertTrue(loaded, loaded.contains("type=android") && loaded.contains("ot=app"));
        assertTrue(answered.await(20, TimeUnit.SECONDS));
        assertTrue(ChatManager.getInstance().isInitComplete());

        // the contact button opens the support chat
        help.findViewById(R.id.btn_op).performClick();
        assertEquals(ChatMainActivity.class.getName(),
                shadowOf(help).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pageHandlersOpenTheAppsScreens() throws Exception {
        HelpActivity help = open();
        WebView web = (WebView) help.findViewById(R.id.web);
        WebViewClient client = shadowOf(web).getWebViewClient();

        // The JSON goes URL-encoded after the query mark. getNextStartedActivity removes the
        // intent it returns, so each later assertNull sees only what the following link started.
        client.shouldOverrideUrlLoading(web, "fission://logic?" + URLEncoder.encode("{\"handler\":\"login\"}", "UTF-8"));
        assertEquals(LoginActivity.class.getName(), shadowOf(help).getNextStartedActivity().getComponent().getClassName());
        // a request without its JSON part repeats nothing
        client.shouldOverrideUrlLoading(web, "fission://logic?");
        assertNull(shadowOf(help).getNextStartedActivity());

        // a live room without its host id opens nothing
        client.shouldOverrideUrlLoading(web, "fission://logic?" + URLEncoder.encode("{\"handler\":\"live\",\"params\":\"{}\"}", "UTF-8"));
        assertNull(shadowOf(help).getNextStartedActivity());
        // params is itself a JSON string inside the JSON, hence the doubled escapes; the number
        // 20001 comes out as the string extra host_sid "20001".
        client.shouldOverrideUrlLoading(web, "fission://logic?"
                + URLEncoder.encode("{\"handler\":\"live\",\"params\":\"{\\\"surfing\\\":20001}\"}", "UTF-8"));
        Intent live = shadowOf(help).getNextStartedActivity();
        assertEquals("20001", live.getStringExtra("host_sid"));

        // other links load in the page with the app's parameters
        client.shouldOverrideUrlLoading(web, ApiConstants.baseHost + "/help/other.shtml");
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("ot=app"));
    }
}
