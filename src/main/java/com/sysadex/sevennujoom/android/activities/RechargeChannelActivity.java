/*
 * Shows the recharge entry screen. It reads the room id, recharge code and source type from the
 * launching intent, then builds either a grid of payment channels or one clickable channel image
 * from the channel list ChargeChannelManager currently holds. refreshChannelList runs once in
 * onCreate and again each time the channel-loaded broadcast arrives, so the screen is rebuilt from
 * the manager's current state. A recharge-success broadcast closes the screen. A tap on the single
 * channel image forwards that channel, the recharge code and the source type to
 * RechargeSeleterActivity, and onDestroy clears the country data that RechargeRepository was asked
 * to fetch in onCreate.
 */
package com.sysadex.sevennujoom.android.activities;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.ChatBotHelper;
import com.sysadex.sevennujoom.android.adapter.ChargeChannelAdapter;
import com.sysadex.sevennujoom.android.bean.ChargeChannelItem;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.events.ActionTracker;
import com.sysadex.sevennujoom.android.recharge.CouponManager;
import com.sysadex.sevennujoom.android.recharge.ChargeChannelManager;
import com.sysadex.sevennujoom.android.recharge.RechargeCallbackHolder;
import com.sysadex.sevennujoom.android.recharge.RechargeRepository;
import com.sysadex.sevennujoom.android.util.CoinReporter;
import com.sysadex.sevennujoom.android.util.DensityUtil;
import com.sysadex.sevennujoom.android.util.TextHelper;
import com.sysadex.sevennujoom.android.views.FissionToolbar;
import com.sysadex.sevennujoom.image.ImageUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

public class RechargeChannelActivity extends BaseActivity {

    /**
     * Broadcast action that makes the screen rebuild its channel list. It is registered in
     * addBroadCastAction and handled in reciveBroadCast.
     */
    public static final String ACTION_LOAD_RECHARGE_CHANNEL_SUCCESS = "action_load_recharge_channel_success";

    /**
     * Intent extra keys. RechargeCountryActivity reads the recharge code and source type through
     * these same constants, so renaming one changes what both screens look up.
     */
    public static final String ROOM_ID_KEY = "roomId";
    public static final String RECHARGE_CODE_KEY = "rechargeCode";
    public static final String FROM_TYPE_KEY = "fromType";

    private GridView gridView;
    /**
     * Handed to ChargeChannelAdapter at construction. After that it is only changed in place
     * (clear, addAll, add) and each change is followed by notifyDataSetChanged.
     */
    private List<ChargeChannelItem> channelItems = new ArrayList<ChargeChannelItem>();
    private ChargeChannelAdapter adapter;
    private int roomId;
    private String rechargeCode;
    private int fromType;
    private View bottomLayout;
    private ImageView firstRechargeImage;
    private TextView couponTipView;
    private SimpleDraweeView singleChannelImage;
    private View channelListLayout;

    @Override
    protected void reciveBroadCast(Intent intent) {
        super.reciveBroadCast(intent);
        // The "user_recharge_success" string must match the one added in addBroadCastAction, or
        // this branch is never reached.
        if ("user_recharge_success".equals(intent.getAction())) {
            finish();
        } else if (ACTION_LOAD_RECHARGE_CHANNEL_SUCCESS.equals(intent.getAction())) {
            refreshChannelList();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ChatBotHelper.showChatBot(this);
        // Without a login, the login screen is started but onCreate keeps running. Later reads of
        // the current user are guarded by isLoggedIn or a null check.
        if (!MyApplication.isLoggedIn()) {
            DensityUtil.startLoginActivity(this, false);
        }
        setContentView(R.layout.activity_layout_recharge);
        // Missing extras give 0 for the room id and source type and null for the recharge code.
        // These values are fixed here and reused for the adapter and for every intent built later.
        roomId = getIntent().getIntExtra(ROOM_ID_KEY, 0);
        rechargeCode = getIntent().getStringExtra(RECHARGE_CODE_KEY);
        fromType = getIntent().getIntExtra(FROM_TYPE_KEY, 0);
        ivBack.setVisibility(View.VISIBLE);
        tvTitle.setText(getString(R.string.recharge));
        FissionToolbar toolbar = (FissionToolbar) findViewById(R.id.toolbar);
        // The toolbar's navigation icon closes the screen and then records a return event.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                finish();
                ActionTracker.trackRechargePageReturn();
            }
        });
        op.setVisibility(View.VISIBLE);
        btnOp.setVisibility(View.VISIBLE);
        btnOp.setText(R.string.contact);
        btnOp.setTextColor(ContextCompat.getColor(this, R.color.nav_select_text));
        btnOp.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                ChatBotHelper.updateChatBotUser(true);
            }
        });

        gridView = (GridView) findViewById(R.id.gv_recharge);
        firstRechargeImage = (ImageView) findViewById(R.id.iv_first_recharge);
        // The first-recharge banner is hidden only when a current user exists and has finished a
        // first recharge. With no current user it stays visible.
        if ((MyApplication.getCurrentUser() != null && MyApplication.getCurrentUser().isFinishFirstRecharge())) {
            firstRechargeImage.setVisibility(View.GONE);
        } else {
            firstRechargeImage.setVisibility(View.VISIBLE);
        }
        couponTipView = (TextView) findViewById(R.id.tv_coupon_tip);

        // The adapter must exist before refreshChannelList runs, because that method calls
        // notifyDataSetChanged on it.
        adapter = new ChargeChannelAdapter(this, channelItems, roomId, rechargeCode, fromType);
        gridView.setAdapter(adapter);
        loadingBar.setVisibility(View.VISIBLE);
        bottomLayout = findViewById(R.id.ll_bottom);
        // Stores the room id in a static field of RechargeCallbackHolder. It can be read outside
        // this activity, and the next instance's onCreate overwrites it.
        RechargeCallbackHolder.sequence = roomId;
        if (MyApplication.isLoggedIn()) {
            CoinReporter.reportUserId(MyApplication.getCurrentUser().getUserId());
        }
        if (MyApplication.getCurrentUser() != null && MyApplication.getCurrentUser().getUserId() != null) {
            CoinReporter.reportUserId(MyApplication.getCurrentUser().getUserId());
        }
        // These two views must be looked up before the first refreshChannelList call, which
        // switches between them.
        singleChannelImage = (SimpleDraweeView) findViewById(R.id.img_single_channel);
        channelListLayout = findViewById(R.id.ll_list_channle);
        // Country data is requested here and released in onDestroy.
        startRechargeTracking();
        refreshChannelList();
    }

    private void startRechargeTracking() {
        RechargeRepository.getInstance().fetchOfflineCountries();
    }

    @Override
    protected int getTitleTextResId() {
        return R.string.recharge;
    }

    @Override
    protected void addBroadCastAction(IntentFilter filter) {
        super.addBroadCastAction(filter);
        filter.addAction("user_recharge_success");
        filter.addAction(ACTION_LOAD_RECHARGE_CHANNEL_SUCCESS);
    }

    /**
     * Rebuilds the list from ChargeChannelManager. With more than one channel it shows the grid of
     * real channels, then an ECR entry, and a WU entry when the process is not ready. With exactly
     * one channel it shows that channel's image. With a null or empty list neither layout is
     * touched. For example, 3 available channels give 5 grid entries while isProcessReady is false
     * and 4 once it is true.
     */
    void refreshChannelList() {
        if (MyApplication.isLoggedIn()) {
            CouponManager.getInstance().requestCoupons();
        }
        // Clearing and notifying first means a repeat call, such as one from the broadcast, never
        // stacks a second copy of the rows.
        channelItems.clear();
        adapter.notifyDataSetChanged();
        // The loading bar is hidden whatever the outcome, including a null channel list.
        loadingBar.setVisibility(View.GONE);
        final List<ChargeChannelItem> items = ChargeChannelManager.getInstance().getAvailableItems();
        if (items != null) {
            if (items.size() > 1) {
                channelListLayout.setVisibility(View.VISIBLE);
                singleChannelImage.setVisibility(View.GONE);
                channelItems.addAll(ChargeChannelManager.getInstance().getAvailableItems());
                // Synthetic entries are appended after the real channels. Only ban (0) and
                // channelSp are set on them.
                ChargeChannelItem ecrChargeChannel = new ChargeChannelItem();
                ecrChargeChannel.ban = 0;
                ecrChargeChannel.channelSp = "ECR";
                channelItems.add(ecrChargeChannel);

                if (!MyApplication.isProcessReady) {
                    ChargeChannelItem wuChargeChannel = new ChargeChannelItem();
                    wuChargeChannel.ban = 0;
                    wuChargeChannel.channelSp = "WU";
                    channelItems.add(wuChargeChannel);
                }
                adapter.notifyDataSetChanged();
            } else if (items.size() == 1) {
                channelListLayout.setVisibility(View.GONE);
                singleChannelImage.setVisibility(View.VISIBLE);
                final ChargeChannelItem channel = items.get(0);
                // The current time is added as the "t" query value so the URL differs on every
                // refresh and the image is fetched again.
                String url = ApiConstants.resourceBaseUrl + channel.channelPic + "?t=" + System.currentTimeMillis();
                ImageUtils.loadUrl(singleChannelImage, url);
                // This click skips the country list and opens RechargeSeleterActivity directly,
                // passing the channel code, its country id, the recharge code and the source type.
                singleChannelImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        Intent intent = new Intent(RechargeChannelActivity.this, RechargeSeleterActivity.class);
                        intent.putExtra("chargeItemSp", channel.channelSp);
                        intent.putExtra("chargeItemCountryId", channel.countryId);
                        intent.putExtra(RECHARGE_CODE_KEY, rechargeCode);
                        intent.putExtra(FROM_TYPE_KEY, fromType);
                        startActivity(intent);
                        /* 充值入口事件统计 */
                        ActionTracker.trackRechargePageClick(channel.channelSp);
                    }
                });
            }
        }

        // Add Coupon tip
        String couponedChannels = ChargeChannelManager.getInstance().getCouponChannelSps();
        // The string from getCouponChannelSps is expected to end in a two-character separator,
        // which substring removes. For example, "A, B, " (length 6) becomes "A, B". A non-empty
        // value shorter than 2 characters would make substring throw.
        if (couponedChannels.length() > 0) {
            couponTipView.setVisibility(View.VISIBLE);
            couponedChannels = couponedChannels.substring(0, couponedChannels.length() - 2);
            String format = getString(R.string.recharge_channel_coupon_tip);
            String text = String.format(format, couponedChannels);
            // Only the channel names inside the formatted tip are colored green.
            couponTipView.setText(TextHelper.applyTextColor(text, couponedChannels, R.color.common_green));
        }
        // The bottom contact bar is shown and made clickable only when allChannelsUsable returns
        // true.
        if (ChargeChannelManager.getInstance().allChannelsUsable()) {
            bottomLayout.setVisibility(View.VISIBLE);
            bottomLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    ChatBotHelper.updateChatBotUser(true);
                }
            });
        } else {
            bottomLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the country data requested by startRechargeTracking.
        RechargeRepository.getInstance().clearCountryData();
    }

}
