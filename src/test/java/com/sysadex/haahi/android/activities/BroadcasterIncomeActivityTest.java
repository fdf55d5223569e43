package com.sysadex.haahi.android.activities;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.b.app.http.client.HttpUtils;
import com.sysadex.haahi.R;
import com.sysadex.haahi.android.fragments.DayDetailsDiamondFragment;
import com.sysadex.haahi.android.fragments.DayDetailsGiftFragment;
import com.sysadex.sevennujoom.android.activities.BalanceActivityNew;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sun.net.httpserver.HttpServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.Instant;
import java.time.ZoneId;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;

import testsupport.Finger;
import testsupport.Login;
import testsupport.Servers;
import testsupport.Wait;

import static com.sysadex.sevennujoom.android.activities.LiveShowTest.viewerLogsIn;
import static com.sysadex.sevennujoom.android.activities.LiveShowTest.viewerSends;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BroadcasterIncomeActivityTest {

    @BeforeClass
    public static void servers() {
        Servers.api();
    }

    @Test
    public void theHostsIncomeTabsCountTheGiftsItReceived() throws Exception {
        Login.host();
        // Lina has received no gift nor gone live: this month reads 0
        BroadcasterIncomeActivity income = openedFromTheWallet();
        assertEquals("0", monthRow(income).<TextView>findViewById(R.id.tv_item_basic_salary_gift).getText().toString());
        // a viewer sends her room a Car (500 coins)
        String rich = viewerLogsIn("rich", "rich123");
        viewerSends("/service/room/v3/20001/send?loginKey=" + rich + "&data=%7B%22cmd%22:6,%22gid%22:2,%22num%22:1,%22to%22:20001%7D");
        income = openedFromTheWallet();
        View month = monthRow(income);
        assertEquals("500", month.<TextView>findViewById(R.id.tv_item_basic_salary_gift).getText().toString());
        // the month opens on today, whose tap shows its coins
        ListView months = (ListView) ((ViewGroup) income.salaryFragment.getView().findViewById(R.id.pl_basicsalary)).getChildAt(0);
        months.performItemClick(month, 0, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ListView days = income.salaryFragment.getView().findViewById(R.id.lv_view_basic_salary_child);
        assertTrue(days.isShown());
        days.performItemClick(days.getChildAt(0), 0, 0);
        DayIncomeDetailActivity detail = Robolectric.buildActivity(DayIncomeDetailActivity.class,
                shadowOf(income).getNextStartedActivity()).setup().get();
        TextView coins = detail.giftFragment.getView().findViewById(R.id.tv_income_money_sum);
        assertTrue(Wait.until(() -> "500".equals(coins.getText().toString())));
        // and its list, the Car
        RecyclerView gifts = detail.giftFragment.getView().findViewById(R.id.rv_daydetailsfift);
        assertTrue(Wait.until(() -> gifts.getChildCount() == 1));
        assertEquals("+500", gifts.getChildAt(0).<TextView>findViewById(R.id.tv_item_details_dailycoin_income).getText().toString());
    }

    @Test
    public void theTabsFillAgainWhenTheScreenIsRecreated() {
        Login.host();
        ActivityController<BroadcasterIncomeActivity> screen = Robolectric.buildActivity(BroadcasterIncomeActivity.class).setup();
        assertTrue(Wait.until(() -> rows(screen.get().totalIncomeFragment) == 1));
        screen.recreate();
        BroadcasterIncomeActivity income = screen.get();
        assertTrue(Wait.until(() -> rows(income.totalIncomeFragment) == 1 && monthRow(income) != null));
    }

    /** With the server out of reach, a day's gift and diamond tabs stop loading and say so. */
    @Test
    public void theDaysTabsStopLoadingWhenTheServerIsOutOfReach() {
        Login.host();
        String host = ApiConstants.baseHost;
        ApiConstants.baseHost = "http://127.0.0.1:1"; // nothing listens there
        try {
            DayIncomeDetailActivity detail = Robolectric.buildActivity(DayIncomeDetailActivity.class,
                    new Intent().putExtra("dayTime", "2026-12-01")).setup().get();
            assertTrue(Wait.until(() -> !loading(detail.giftFragment) && !loading(detail.diamondFragment)));
            assertTrue(ShadowToast.showedToast(detail.getString(R.string.bussin)));
        } finally {
            ApiConstants.baseHost = host;
        }
    }

    /** Made again (turned), a day's screen lists that day's gifts again: Demo's Rose, paid in coins, and Car, in diamonds. */
    @Test
    public void aDaysTabsListItsGiftsAgainWhenTheScreenIsRecreated() {
        Login.demo();
        Fragment coins = recreatedTab(localDay(1796500800000L), DayDetailsGiftFragment.class);
        assertTrue(Wait.until(() -> rows(coins) == 1));
        Fragment diamonds = recreatedTab(localDay(1796591700000L), DayDetailsDiamondFragment.class);
        assertTrue(Wait.until(() -> rows(diamonds) == 1));
    }

    /** Left before its lists arrive (those of a day without gifts), a day's screen closes quietly. */
    @Test
    public void aDaysScreenLeftBeforeItsListsArriveClosesQuietly() throws Exception {
        Login.demo();
        String host = ApiConstants.baseHost;
        CountDownLatch left = new CountDownLatch(1);
        HttpServer server = records("{\"code\":0,\"dataInfo\":{\"total\":0,\"pageCount\":1,\"list\":[]}}", left);
        try {
            Robolectric.buildActivity(DayIncomeDetailActivity.class, new Intent().putExtra("dayTime", "2026-12-01"))
                    .setup().pause().stop().destroy();
            left.countDown();
            assertTrue(Wait.until(() -> HttpUtils.httpClient.dispatcher().runningCallsCount() == 0));
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            ApiConstants.baseHost = host;
            server.stop(0);
        }
    }

    /** A next page that failed to come comes when the list is pulled to its end again, and the one after it next. */
    @Test
    @Config(qualifiers = "h1200dp") // tall enough for more than one row at the list's end, where it loads more
    public void aDaysTabsLoadTheNextPageOnceTheServerIsBack() throws Exception {
        Login.demo();
        String host = ApiConstants.baseHost;
        String row = "{\"recordDate\":1796500800000,\"num\":\"1\",\"specialPic\":\"gift/rose.png\",\"balance\":10}";
        HttpServer server = records("{\"code\":0,\"dataInfo\":{\"total\":15,\"pageCount\":3,\"list\":["
                + String.join(",", Collections.nCopies(5, row)) + "]}}", new CountDownLatch(0));
        String records = ApiConstants.baseHost;
        try {
            DayIncomeDetailActivity detail = Robolectric.buildActivity(DayIncomeDetailActivity.class,
                    new Intent().putExtra("dayTime", "2026-12-05")).setup().get();
            for (Fragment tab : new Fragment[] {detail.giftFragment, detail.diamondFragment}) {
                RecyclerView list = tab.getView().findViewById(R.id.rv_daydetailsfift);
                assertTrue(Wait.until(() -> rows(tab) == 5));
                ApiConstants.baseHost = "http://127.0.0.1:1"; // nothing listens there
                pullUp(list);
                assertTrue(Wait.until(() -> HttpUtils.httpClient.dispatcher().runningCallsCount() == 0
                        && ShadowToast.showedToast(detail.getString(R.string.bussin))));
                ApiConstants.baseHost = records;
                ShadowToast.reset();
                pullUp(list);
                assertTrue(Wait.until(() -> rows(tab) == 10));
                pullUp(list);
                assertTrue(Wait.until(() -> rows(tab) == 15));
            }
        } finally {
            ApiConstants.baseHost = host;
            server.stop(0);
        }
    }

    /** Points the app at a server of this machine that answers the days' record lists with the body once let go (others: 404). */
    private static HttpServer records(String body, CountDownLatch letGo) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/service/exchange/v3/get", exchange -> {
            try {
                letGo.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            byte[] answer = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().endsWith("Record") ? 200 : 404, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        ApiConstants.baseHost = "http://127.0.0.1:" + server.getAddress().getPort();
        return server;
    }

    /** The day (yyyy-MM-dd) of a time of Demo's seeded gifts, in this machine's zone, as the stand-in counts it. */
    private static String localDay(long millis) {
        return Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()).toLocalDate().toString();
    }

    /** The tab of the kind that the day's screen, opened and then made again, shows. */
    private static Fragment recreatedTab(String day, Class<? extends Fragment> kind) {
        ActivityController<DayIncomeDetailActivity> screen = Robolectric.buildActivity(DayIncomeDetailActivity.class,
                new Intent().putExtra("dayTime", day)).setup();
        screen.recreate();
        for (Fragment tab : screen.get().getSupportFragmentManager().getFragments()) {
            if (kind.isInstance(tab)) {
                return tab;
            }
        }
        return null;
    }

    /** A finger's swipes up the list, each let go where it stops, till its end shows (once at least). */
    private static void pullUp(View list) {
        do {
            Finger.swipeUp(list);
        } while (list.canScrollVertically(1));
    }

    private static boolean loading(Fragment tab) {
        return tab.getView().findViewById(R.id.loading_view_daydetailsfift).getVisibility() == View.VISIBLE;
    }

    /** The wallet's income row, tapped, opens the host's income tabs; the salary tab's first month once loaded. */
    private static BroadcasterIncomeActivity openedFromTheWallet() {
        BalanceActivityNew wallet = Robolectric.buildActivity(BalanceActivityNew.class).setup().get();
        wallet.findViewById(R.id.ll_income_root_view).performClick();
        Intent intent = shadowOf(wallet).getNextStartedActivity();
        ResolveInfo answer = wallet.getPackageManager().resolveActivity(intent, 0);
        assertEquals(BroadcasterIncomeActivity.class.getName(), answer.activityInfo.name);
        BroadcasterIncomeActivity income = Robolectric.buildActivity(BroadcasterIncomeActivity.class, intent).setup().get();
        assertTrue(Wait.until(() -> rows(income.totalIncomeFragment) == 1 && monthRow(income) != null));
        return income;
    }

    private static View monthRow(BroadcasterIncomeActivity income) {
        ViewGroup months = income.salaryFragment.getView().findViewById(R.id.pl_basicsalary);
        return ((ListView) months.getChildAt(0)).getChildAt(0);
    }

    private static int rows(Fragment page) {
        RecyclerView list = page.getView().findViewById(page instanceof DayDetailsGiftFragment
                || page instanceof DayDetailsDiamondFragment ? R.id.rv_daydetailsfift : R.id.rv_brocasterincome);
        return list.getAdapter().getItemCount();
    }
}
