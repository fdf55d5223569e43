/*
 * Drives the fast recharge panel: a pager of charge items with a page indicator, the user balance,
 * the selected coupon summary, a link to other charge channels, a recharge activity banner and an
 * empty-state contact option. createView inflates and wires the layout once per instance, and it
 * must run before refreshPage, updateItems or hide, because those use the views it looks up.
 * refreshPage reloads items for a channel position through FastChargePagerAdapter, slides the
 * panel in, and refreshes the coupon, the banner and a one-time guide. updateItems reloads by an
 * amount range instead. As the adapter's PagerDataListener, it re-binds the indicator whenever the
 * item list is reloaded.
 */
package com.sysadex.sevennujoom.android.recharge.view;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.ChatBotHelper;
import com.sysadex.sevennujoom.android.activities.CouponActivity;
import com.sysadex.sevennujoom.android.activities.LiveShow;
import com.sysadex.sevennujoom.android.events.RechargeEvents;
import com.sysadex.sevennujoom.android.bean.Coupon;
import com.sysadex.sevennujoom.android.bean.RechargeAcUiBean;
import com.sysadex.sevennujoom.android.bean.User;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.navigation.AnimUtil;
import com.sysadex.sevennujoom.android.navigation.IntentLauncher;
import com.sysadex.sevennujoom.android.util.ConfigPrefs;
import com.sysadex.sevennujoom.android.util.ViewUtil;
import com.sysadex.sevennujoom.android.recharge.ChargeChannelManager;
import com.sysadex.sevennujoom.android.recharge.CouponManager;
import com.sysadex.sevennujoom.android.recharge.RechargeRepository;
import com.sysadex.sevennujoom.chat.chat.ChatRoomActivity;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class FastChargeView implements FastChargePagerAdapter.PagerDataListener {
    private View rootView;
    private CircleIndicator indicator;
    private ViewPager viewPager;
    private FastChargePagerAdapter pagerAdapter;
    private View couponView;
    private TextView couponReturnText;
    private View channelRow;
    private View channelIcon;
    private View canUseView;
    private View cannotUseView;
    private View contactFacebookView;
    private FastChargeRowBuilder.ChargeItemSelectListener listener;
    private FrameLayout activeContainer;
    private RechargeActivityView activeView;
    private TextView balanceText;
    private TextView otherChannelGuide;
    /**
     * Set by createView to "LiveRoomPage" or "ChatRoomPage" from the host activity and passed to
     * RechargeEvents. It is left unchanged for any other activity type.
     */
    private String pageName;
    private TextView unusedText;
    private Activity activity;
    public static final int POSITION_NONE = -2;

    public FastChargeView(FastChargeRowBuilder.ChargeItemSelectListener listener) {
        this.listener = listener;
    }

    /**
     * The layout is inflated and wired only on the first call. Later calls update the activity and
     * page name, show the chat bot and refetch the recharge activity banner, then return the same
     * root view.
     */
    public View createView(Activity activity) {
        this.activity = activity;
        if (activity instanceof LiveShow) {
            this.pageName = "LiveRoomPage";
        }
        if (activity instanceof ChatRoomActivity) {
            this.pageName = "ChatRoomPage";
        }
        ChatBotHelper.showChatBot(activity);
        if (rootView == null) {
            rootView = LayoutInflater.from(activity).inflate(R.layout.layout_fast_recharge, null);
            initViews();
            // A click that reaches the root view itself, such as on its background, slides the
            // panel out.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    FastChargeView.this.hide();
                }
            });
        }
        subscribeActivities();
        return rootView;
    }

    /**
     * On success, replaces the banner container's contents with a single RechargeActivityView,
     * created on first use and rebound to the new data. Clearing RechargeRepository.activityLoaded
     * matters because refreshIfDirty refetches only while that flag is true. On error the previous
     * banner stays as it was.
     */
    private void subscribeActivities() {
        RechargeRepository.getInstance().fetchRechargeActivity(new RechargeRepository.RechargeActivityCallback() {
            @Override
            public void onSuccess(RechargeAcUiBean bean) {
                RechargeRepository.activityLoaded = false;
                activeContainer.removeAllViews();
                if (activeView == null) {
                    activeView = new RechargeActivityView(activity, true);
                }
                activeView.attachTo(activeContainer);
                activeView.bindData(bean);
            }

            @Override
            public void onError() {

            }
        });
    }

    private void initViews() {
        balanceText = (TextView) rootView.findViewById(R.id.text_fast_user_balance);
        ViewUtil.setRtlDirection(indicator, MyApplication.isRtlLayout);

        indicator = (CircleIndicator) rootView.findViewById(R.id.indicator_fast_charge);
        viewPager = (ViewPager) rootView.findViewById(R.id.pager_charge_list);
        pagerAdapter = new FastChargePagerAdapter(this);
        pagerAdapter.setItemListener(listener);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                indicator.setViewPager(viewPager);
            }
        });
        indicator.setViewPager(viewPager);
        couponView = rootView.findViewById(R.id.rl_2_coupon);
        couponReturnText = (TextView) couponView.findViewById(R.id.text_fast_return_coin);
        couponView.setVisibility(View.VISIBLE);

        // Opens the coupon screen and logs the tap under the current page name.
        couponView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                CouponActivity.startFromLive(activity);
                RechargeEvents.sendCoupon(pageName);
            }
        });

        channelRow = rootView.findViewById(R.id.rl_to_charge_channel);
        channelIcon = rootView.findViewById(R.id.img_more_charge_channel);
        // The channel row is clickable, and its arrow icon visible, only when ChargeChannelManager
        // reports available items. This is decided once, when the views are first built.
        if (ChargeChannelManager.getInstance().hasAvailableItems()) {
            channelIcon.setVisibility(View.VISIBLE);
            channelRow.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    IntentLauncher.openRechargeChannelFrom((Context) activity, LiveShow.currentRoomId2, 1);
                    RechargeEvents.sendGooglePlay(pageName);
                }
            });
        } else {
            channelRow.setOnClickListener(null);
            channelIcon.setVisibility(View.GONE);
        }
        // The indicator and pager are forced to left-to-right. RTL ordering comes instead from the
        // adapter reversing pages and from refreshPage starting on the last page.
        ViewUtil.setRtlDirection(indicator, false);
        ViewUtil.setRtlDirection(viewPager, false);
        canUseView = rootView.findViewById(R.id.view_can_use);
        cannotUseView = rootView.findViewById(R.id.view_can_not_use);
        // The empty listener makes the empty-state view consume taps, so they do not reach the
        // root view's listener and close the panel.
        cannotUseView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
            }
        });
        contactFacebookView = cannotUseView.findViewById(R.id.text_contact_facebook);

        activeContainer = (FrameLayout) rootView.findViewById(R.id.fl_recharge_active);

        otherChannelGuide = (TextView) rootView.findViewById(R.id.tv_other_channel_guide);
        otherChannelGuide.setVisibility(View.GONE);
    }

    /**
     * Reloads items for the given channel position. It then shows the empty state with its contact
     * link when there are no pages, slides the panel in, updates the coupon line, refetches the
     * banner and may play the other-channel guide. The balance line is updated only for a
     * logged-in user.
     */
    public void refreshPage(int selectChannelPosition) {
        otherChannelGuide.setVisibility(View.GONE);

        if (MyApplication.isLoggedIn()) {
            String balanceLabel = MyApplication.getResourceString(R.string.Balance);
            balanceText.setText(balanceLabel + " :" + MyApplication.getCurrentUser().getAmount());
        }
        if (pagerAdapter != null) {
            pagerAdapter.loadItems(selectChannelPosition);
        }
        if (pagerAdapter.getCount() > 0) {
            cannotUseView.setVisibility(View.GONE);
        } else {
            cannotUseView.setVisibility(View.VISIBLE);
            cannotUseView.findViewById(R.id.text_contact_facebook).setOnClickListener(new View.OnClickListener() {

                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    ChatBotHelper.updateChatBotUser(true);
                }
            });
        }
        AnimUtil.slideIn(MyApplication.getInstance(), rootView);
        // In RTL the adapter puts the first items on the last page, so selecting the last page
        // opens on the first items.
        if (MyApplication.isRtlLayout && pagerAdapter.getCount() > 0) {
            viewPager.setCurrentItem(pagerAdapter.getCount() - 1);
        }
        updateCoupon();
        subscribeActivities();

        User user = MyApplication.getCurrentUser();
        // The guide flag is stored per user id and defaults to true. A user sees the guide until
        // it has been shown once, at which point the flag is written as false.
        if (user != null && !TextUtils.isEmpty(user.getUserId())) {
            String keyShow = "show_other_channel_guide" + user.getUserId();
            showOtherChannelGuide(keyShow, ConfigPrefs.getGuideBooleanDirect(keyShow, true));
        }
    }

    /**
     * Waits 500 ms on a background thread, then on the UI thread reveals the guide with a 200 ms
     * grow animation and stores false under keyShow. After another 4000 ms it plays a 200 ms
     * shrink, and the guide is hidden when that ends. Both animations pivot on the bottom edge,
     * 16% across from the left, or 84% in RTL to mirror it. Each UI step is skipped if the
     * activity is finishing by then.
     */
    private void showOtherChannelGuide(String keyShow, boolean showOtherChannelGuide) {
        if (showOtherChannelGuide) {
            float scaleDes = 0.16f;
            if (MyApplication.isRtlLayout) {
                scaleDes = 0.84f;
            }
            ScaleAnimation growAnimation = new ScaleAnimation(0, 1.0f, 0, 1.0f, Animation.RELATIVE_TO_SELF, scaleDes, Animation.RELATIVE_TO_SELF, 1);
            growAnimation.setDuration(200);
            ScaleAnimation shrinkAnimation = new ScaleAnimation(1.0f, 0, 1.0f, 0, Animation.RELATIVE_TO_SELF, scaleDes, Animation.RELATIVE_TO_SELF, 1);
            shrinkAnimation.setDuration(200);

            shrinkAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    otherChannelGuide.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            new Thread(() -> {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (!activity.isFinishing()) {
                    activity.runOnUiThread(() -> {
                        otherChannelGuide.setVisibility(View.VISIBLE);
                        otherChannelGuide.startAnimation(growAnimation);
                        ConfigPrefs.putGuideBooleanDirect(keyShow, false);
                    });
                }

                try {
                    Thread.sleep(4000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (!activity.isFinishing()) {
                    activity.runOnUiThread(() -> otherChannelGuide.startAnimation(shrinkAnimation));
                }
            }).start();
        }
    }

    /**
     * Requires createView to have run, since rootView is built there.
     */
    public void hide() {
        AnimUtil.slideOut(MyApplication.getInstance(), rootView);
    }

    public boolean isShowing() {
        return rootView.getVisibility() == View.VISIBLE;
    }

    /**
     * Replaces the items with CouponManager's coupon-sorted list for the min to max range and
     * refreshes the coupon line. Unlike refreshPage, it does not slide the panel in or update the
     * empty state.
     */
    public void updateItems(int min, int max) {
        if (pagerAdapter != null) {
            pagerAdapter.loadItemsRange(min, max);
        }
        updateCoupon();
    }

    /**
     * The coupon row always stays visible; only its extra line is hidden when no coupon is
     * selected. A rate coupon shows as a percentage truncated to an int, so rate 0.5 gives "+50%".
     * An add coupon shows its balance, so a balance of 20 gives "+20".
     */
    private void updateCoupon() {
        couponView.setVisibility(View.VISIBLE);

        if (CouponManager.getInstance().getSelectedCoupon() == null) {
            couponView.findViewById(R.id.ll_fast_extra).setVisibility(View.GONE);
            return;
        }

        couponView.findViewById(R.id.ll_fast_extra).setVisibility(View.VISIBLE);
        Coupon coupon = CouponManager.getInstance().getSelectedCoupon();

        if (coupon.typeForRate()) {
            couponReturnText.setText("+" + (int) (coupon.rate * 100) + "%");
        } else if (coupon.typeForAdd()) {
            couponReturnText.setText("+" + coupon.balance);
        }
    }

    @Override
    public void onItemsChanged() {
        indicator.setViewPager(viewPager);
    }

    /**
     * Does nothing until a successful activity fetch has created the banner view.
     */
    public void setActiveVisible(boolean isShow) {
        if (activeView != null) {
            activeView.setViewsVisible(isShow);
        }
    }

    /**
     * Refetches the banner only while RechargeRepository.activityLoaded is true;
     * subscribeActivities clears that flag after each successful fetch.
     */
    public void refreshIfDirty() {
        if (RechargeRepository.activityLoaded) {
            subscribeActivities();
        }
    }
}
