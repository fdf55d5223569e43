/*
 * Signs in as a buyer account through the login request, then opens PaymentDialog over a plain
 * activity with three price packages and taps its item and buy views. The first test waits for the
 * callback code, then checks the balance and headgear on the current user. The second passes only
 * two packages and taps the third slot. The third passes an EventSender whose handler records
 * message codes, to see a recharge request when the price exceeds the balance.
 */
package com.sysadex.sevennujoom.android.dialog;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.bean.User;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.chat.EventSender;
import com.sysadex.sevennujoom.optimize.bean.LoginParam;
import com.sysadex.sevennujoom.optimize.callback.ModelCallback;
import com.sysadex.sevennujoom.optimize.request.ApiRequests;
import com.sysadex.sevennujoom.optimize.response.LoginResponseHandler;
import com.sysadex.sevennujoom.shop.bean.PricePackageBean;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import testsupport.Servers;
import testsupport.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Buying headgear 5 ("Crown", packages 7/30/90 days for 200/600/1500) as the buyer account, balance 1000. */
@RunWith(RobolectricTestRunner.class)
public class PaymentDialogTest {

    @BeforeClass
    public static void servers() {
        Servers.api();
    }

    /**
     * Clears the saved login and the current user first, so the wait can pass only once this login
     * sets user 90001; the callbacks are empty because the test watches MyApplication instead.
     */
    private static User signIn() {
        // pendingHost is static, so it is set only if no earlier test has set it.
        if (ApiConstants.pendingHost == null) {
            ApiConstants.pendingHost = "1.0"; // the version the build's manifest names
        }
        MyApplication.saveLoginInfo(null, null, null);
        MyApplication.getInstance().setCurrentUser(null);
        LoginParam param = LoginParam.normal("buyer@example.com", "buyer123", "1");
        ApiRequests.loginRequest(param).parser(new LoginResponseHandler(param))
                .execute(new ModelCallback<LoginResponseHandler>() {
                    @Override
                    protected void onSuccess(LoginResponseHandler data) {
                    }

                    @Override
                    protected void onError() {
                    }
                });
        assertTrue(Wait.until(() -> MyApplication.getCurrentUser() != null
                && "90001".equals(MyApplication.getCurrentUser().getUserId())));
        return MyApplication.getCurrentUser();
    }

    private static List<PricePackageBean> packages() {
        List<PricePackageBean> list = new ArrayList<>();
        // Each row is id, num and currentBalance; the order decides which package the first,
        // second and third items show.
        int[][] values = {{4, 7, 200}, {5, 30, 600}, {6, 90, 1500}};
        for (int[] v : values) {
            PricePackageBean bean = new PricePackageBean();
            bean.id = v[0];
            bean.num = v[1];
            bean.currentBalance = v[2];
            list.add(bean);
        }
        return list;
    }

    @Test
    public void buyingAPackageSpendsItsPriceAndWearsTheHeadgear() {
        User user = signIn();
        long before = user.getBalance();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the lambda store the code, since captured locals must be
        // effectively final.
        final int[] result = {0};
        PaymentDialog dialog = new PaymentDialog(activity, null, 1, 5, packages(), (code, info) -> result[0] = code);
        dialog.show();
        dialog.findViewById(R.id.fl_item1).performClick();
        dialog.findViewById(R.id.tv_buy).performClick();
        // The callback is expected to report 200 once the first package, priced 200, is bought.
        assertTrue(Wait.until(() -> result[0] == 200));
        // The balance was read before the dialog opened, so for example 1000 must become 800.
        assertEquals(before - 200, MyApplication.getCurrentUser().getBalance());
        assertEquals(5, MyApplication.getCurrentUser().headGear.getId());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void withTwoPackagesTheThirdItemKeepsTheSelection() {
        signIn();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // subList(0, 2) leaves the third slot without a package, and the callback is null since no
        // purchase should happen.
        PaymentDialog dialog = new PaymentDialog(activity, null, 1, 5, packages().subList(0, 2), null);
        dialog.show();
        // Tapping the empty third slot must leave the button reading payment_buy and the dialog
        // open.
        dialog.findViewById(R.id.fl_item3).performClick();
        assertEquals(activity.getString(R.string.payment_buy), ((TextView) dialog.findViewById(R.id.tv_buy)).getText().toString());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void aPackageAboveTheBalanceOffersTheRecharge() {
        signIn();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Integer> events = new ArrayList<>();
        // The handler records each message's what code and returns true to mark it handled; a
        // non-empty list shows the dialog sent a recharge request.
        EventSender chat = new EventSender(new Handler(Looper.getMainLooper(), msg -> {
            events.add(msg.what);
            return true;
        }));
        PaymentDialog dialog = new PaymentDialog(activity, chat, 1, 5, packages(), null);
        dialog.show();
        // The third package costs 1500, more than a balance such as 1000, so the button turns into
        // recharge and the tip shows payment_balance_lack.
        dialog.findViewById(R.id.fl_item3).performClick();
        TextView buy = dialog.findViewById(R.id.tv_buy);
        assertEquals(activity.getString(R.string.recharge), buy.getText().toString());
        assertEquals(activity.getString(R.string.payment_balance_lack),
                ((TextView) dialog.findViewById(R.id.tv_tips)).getText().toString());
        buy.performClick();
        // The dialog closes on the tap itself, while the message is awaited because it is
        // delivered through the main-looper handler.
        assertFalse(dialog.isShowing());
        assertTrue(Wait.until(() -> !events.isEmpty()));
    }
}
