/*
 * Follows a web recharge from the amount list to the pay screen. After a demo login the charge
 * channels are loaded and the amount screen is opened for one channel and country. Its second row
 * is clicked, and the intent that tap starts is handed to the web pay screen. The test then reads
 * the HTML that screen's WebView loaded and checks that it is a self-submitting form posting to
 * the server's pay path.
 */
package com.sysadex.sevennujoom.android.activities;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.recharge.ChargeChannelManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import testsupport.Login;
import testsupport.Servers;
import testsupport.Wait;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebPayActivityTest {

    @BeforeClass
    public static void servers() {
        Servers.api();
    }

    @Test
    public void aWebChannelPostsTheOrderToItsPayPage() {
        Login.demo();
        ChargeChannelManager.getInstance().load();
        // Building the amount screen waits until the shared manager has more than one available
        // item.
        assertTrue(Wait.until(() -> ChargeChannelManager.getInstance().getAvailableItems().size() > 1));
        RechargeSeleterActivity amounts = Robolectric.buildActivity(RechargeSeleterActivity.class,
                new Intent().putExtra("chargeItemSp", "cashu").putExtra("chargeItemCountryId", 966)).setup().get();
        ((ListView) amounts.findViewById(R.id.lv_charge_list)).performItemClick(null, 1, 0);
        // The intent the tap would start is captured instead of launched, then reused to build the
        // pay screen.
        Intent pay = shadowOf(amounts).getNextStartedActivity();

        WebPayActivity activity = Robolectric.buildActivity(WebPayActivity.class, pay).setup().get();
        ShadowWebView web = shadowOf((WebView) activity.findViewById(R.id.webV));
        assertTrue(Wait.until(() -> web.getLastLoadDataWithBaseURL() != null));
        String form = web.getLastLoadDataWithBaseURL().data;
        // the form posts the order to the stand-in's pay page at once; the page never reports it paid
        assertTrue(form, form.contains("action='" + Servers.api().getBaseUrl() + "/cash/pay' method='post'"));
        assertTrue(form, form.contains("<input type='hidden' name='track_id' value='"));
        assertTrue(form, form.contains("document.getElementById('form_payssion').submit()"));
    }
}
