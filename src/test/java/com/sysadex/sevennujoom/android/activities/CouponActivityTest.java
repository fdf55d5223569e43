/*
 * Checks that coupons fetched for one payment channel are listed in the coupon picker, and that
 * picking one closes the picker with its id. CouponManager is a singleton, so the channel must be
 * set before requestCoupons is called, and the list must have settled before the activity is
 * built. The activity reads that shared list when it is built.
 */
package com.sysadex.sevennujoom.android.activities;

import android.app.Activity;
import android.widget.ListView;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.recharge.CouponManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.Login;
import testsupport.Servers;
import testsupport.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CouponActivityTest {

    @BeforeClass
    public static void servers() {
        Servers.api();
    }

    @Test
    public void picksACouponOfTheChannel() {
        Login.demo();
        // The channel is set before the request because the sorted list depends on it; two coupons
        // are expected for this channel.
        CouponManager.getInstance().setCurrentChannel("google");
        CouponManager.getInstance().requestCoupons();
        assertTrue(Wait.until(() -> CouponManager.getInstance().getCouponsSortedByChannel().size() == 2));
        // other coupon requests of the log-in may still be answered: each answer empties and refills the list
        long settle = System.currentTimeMillis() + 500;
        // Wait.until is used here only as a half-second pause: its result is ignored, and it waits
        // for the clock to pass settle.
        Wait.until(() -> System.currentTimeMillis() > settle);
        assertTrue(Wait.until(() -> CouponManager.getInstance().getCouponsSortedByChannel().size() == 2));
        CouponActivity activity = Robolectric.buildActivity(CouponActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lv_coupon_listview);
        assertEquals(2, list.getAdapter().getCount());

        // the paypal coupon is listed after the one for all channels, and can't be picked for google
        list.performItemClick(null, 1, 0);
        // A coupon that does not apply to the channel leaves the picker open.
        assertFalse(activity.isFinishing());

        list.performItemClick(null, 0, 0);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Row 0 is returned as coupon id 1 under KEY_COUPON_ID; 0 is only the fallback used when
        // the extra is missing.
        assertEquals(1, shadowOf(activity).getResultIntent().getIntExtra(CouponManager.KEY_COUPON_ID, 0));
    }
}
