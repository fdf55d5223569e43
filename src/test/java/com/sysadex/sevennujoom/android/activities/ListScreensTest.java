/*
 * Builds several list and content screens under Robolectric against the API stub and checks what
 * each shows from the stub's data. Ranking and host lists are read through a singleton or public
 * list fields after Wait.until polls for the asynchronous load; the agreement and image screens
 * are checked at once. laidOut() gives a RecyclerView a fixed size so that its rows exist before a
 * test taps one. The report test also swaps in a failing server answer through FixedAnswer to see
 * the screen keep its state.
 */
package com.sysadex.sevennujoom.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.bean.RankBean;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.bean.Level1Tag;
import com.sysadex.sevennujoom.android.bean.Level2Tag;
import com.sysadex.sevennujoom.android.biz.RankBiz;
import com.sysadex.sevennujoom.android.views.CustomProgress;
import com.sysadex.sevennujoom.android.views.photoview.EasePhotoView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import testsupport.FixedAnswer;
import testsupport.Login;
import testsupport.Servers;
import testsupport.Wait;

/** Rankings, host lists, system messages, the agreement, the image viewer and the report screen. */
@RunWith(RobolectricTestRunner.class)
public class ListScreensTest {

    @BeforeClass
    public static void servers() {
        Servers.api();
    }

    private static RecyclerView laidOut(RecyclerView list) {
        // Both specs are EXACTLY, so the list takes 1080 by 1920 whatever its parent says; after
        // layout its visible rows have view holders, which findViewHolderForAdapterPosition needs.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    @Test
    public void rankingShowsTheDailyCrystalList() {
        RankActivity rank = Robolectric.buildActivity(RankActivity.class).setup().get();
        String crystal = rank.getString(R.string.crystal);
        // The rank map is keyed first by period and then by the crystal tab's title, and that
        // entry stays null until the screen's request returns.
        assertTrue(Wait.until(() -> RankBiz.getInstance().getRankMap("daily_rank").get(crystal) != null));
        List<RankBean> ranks = RankBiz.getInstance().getRankMap("daily_rank").get(crystal);
        assertEquals("Lina", ranks.get(0).nickName);
        assertEquals(2, ranks.size());
    }

    @Test
    public void smallTabListsTheHostsOfItsSubTag() {
        // These ids decide which hosts the screen requests; the stub's answer for them holds
        // exactly one host, Sami.
        Level2Tag tab = new Level2Tag();
        tab.pid = 108;
        tab.id = 156;
        tab.st = 1;
        tab.v = "Sub tag";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SmallTabActivity.class)
                .putExtra(SmallTabActivity.EXTRA_SMALL_TAB, tab);
        SmallTabActivity small = Robolectric.buildActivity(SmallTabActivity.class, intent).setup().get();
        RecyclerView list = (RecyclerView) small.findViewById(R.id.rv_samll_tab);
        assertTrue(Wait.until(() -> small.hostList.size() > 0));
        assertEquals(1, small.hostList.size());
        assertEquals("Sami", small.hostList.get(0).getNickName());
        assertTrue(list.getAdapter().getItemCount() > 0);
    }

    @Test
    public void newStarsListsTheNewStarSubTag() {
        Level1Tag tag = new Level1Tag();
        tag.id = 108;
        tag.sn = new ArrayList<>();
        Level2Tag star = new Level2Tag();
        // with no id in the app's configuration, the fixed new-star sub-tag
        star.id = MyApplication.isProcessReady ? 152 : 155;
        star.v = "Rising";
        tag.sn.add(star);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewStarsActivity.class)
                .putExtra(NewStarsActivity.EXTRA_LEVEL1_TAG, tag);
        NewStarsActivity stars = Robolectric.buildActivity(NewStarsActivity.class, intent).setup().get();
        assertTrue(Wait.until(() -> stars.hosts.size() > 0));
        // hosts of other sub-tags are left out
        for (com.sysadex.sevennujoom.android.models.Host host : stars.hosts) {
            assertEquals(star.id, host.roc);
        }
    }

    @Test
    public void messageListShowsTheSystemMessages() {
        Login.demo();
        // The controller is kept so that the same screen can be recreated, as on a configuration
        // change.
        ActivityController<MessageListActivity> controller = Robolectric.buildActivity(MessageListActivity.class).setup();
        MessageListActivity messages = controller.get();
        RecyclerView list = (RecyclerView) messages.findViewById(R.id.rv_message_list);
        assertNotNull(list);
        assertTrue(Wait.until(() -> list.getAdapter().getItemCount() > 0));
        // a configuration change brings back one list, not two
        messages = controller.recreate().get();
        // If recreation added a second list on top of the restored one, the parent would hold two
        // children.
        assertEquals(1, ((ViewGroup) messages.findViewById(R.id.fl_message_parent)).getChildCount());
        messages.onBackPressed();
        assertTrue(messages.isFinishing());
    }

    @Test
    public void agreementLoadsTheTermsPage() {
        AgreementActivity agreement = Robolectric.buildActivity(AgreementActivity.class).setup().get();
        WebView web = (WebView) agreement.findViewById(R.id.agreement);
        // The exact address, including the English terms file, is compared, so a change to the
        // language or host part fails here.
        assertEquals(ApiConstants.baseHost + "/help/serviceTerms_en.jsp", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void bigImageShowsTheGivenPicture() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowBigImageActivity.class)
                .putExtra("localUrl", ApiConstants.baseHost + "/images/head.png");
        ShowBigImageActivity image = Robolectric.buildActivity(ShowBigImageActivity.class, intent).setup().get();
        assertTrue(image.findViewById(R.id.acyivity_bigimg) instanceof EasePhotoView);
        // The screen must stay open when a picture address is given.
        assertFalse(image.isFinishing());
    }

    @Test
    public void reportNeedsAReasonThenIsSent() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReportActivity.class)
                .putExtra(ReportActivity.EXTRA_HOME_ID, "20001").putExtra(ReportActivity.EXTRA_HOST_ID, "20001");
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class, intent).setup().get();
        RecyclerView reasons = (RecyclerView) report.findViewById(R.id.rc_report_list);
        // The reasons come from the server, so the test waits until the list has at least one
        // before choosing.
        assertTrue(Wait.until(() -> reasons.getAdapter().getItemCount() > 0));
        ((EditText) report.findViewById(R.id.report_content)).setText("Rude words");

        // no reason chosen: nothing is sent
        report.findViewById(R.id.btn_op).performClick();
        assertFalse(report.isFinishing());

        // Choosing the first reason needs its row laid out, hence laidOut(); from here on a send
        // carries a reason.
        laidOut(reasons).findViewHolderForAdapterPosition(0).itemView.performClick();
        // the server answers a failure code: the screen stays with the report to send again
        try (FixedAnswer refusing = new FixedAnswer("{\"code\":1}")) {
            report.findViewById(R.id.btn_op).performClick();
            assertTrue(Wait.until(() -> report.isFinishing() || !CustomProgress.getInstance().isShow()));
        }
        assertFalse(report.isFinishing());
        // The same report sent again with the normal answer finishes the screen and shows the
        // success toast.
        report.findViewById(R.id.btn_op).performClick();
        assertTrue(Wait.until(report::isFinishing));
        assertEquals(report.getString(R.string.jubaochenggong), ShadowToast.getTextOfLatestToast());
    }
}
