package com.sysadex.sevennujoom.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.activities.SettingActivity2;
import com.sysadex.sevennujoom.android.bean.UgcStartLiveRule;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.events.ActionTracker;
import com.sysadex.sevennujoom.android.fragments.BaseEventFragment;
import com.sysadex.sevennujoom.android.usercenter.AppBarStateChangeListener;
import com.sysadex.sevennujoom.android.usercenter.Callback;
import com.sysadex.sevennujoom.android.usercenter.LikeFragment;
import com.sysadex.sevennujoom.android.usercenter.ProductionFragment;
import com.sysadex.sevennujoom.android.usercenter.ProfilePresenter;
import com.sysadex.sevennujoom.android.usercenter.a.UserCenterConstants;
import com.sysadex.sevennujoom.android.usercenter.presenter.UserCenterPresenter;
import com.sysadex.sevennujoom.android.util.ConfigPrefs;
import com.sysadex.sevennujoom.android.util.JsonUtil;
import com.sysadex.sevennujoom.android.util.Logger;
import com.sysadex.sevennujoom.android.util.ViewUtil;
import com.sysadex.sevennujoom.optimize.manager.ShopManager;
import com.sysadex.sevennujoom.optimize.vip.FaceLoader;
import com.sysadex.sevennujoom.shortvideo.util.SvScreenUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UserCenterFragment extends BaseEventFragment implements MsgDotListener {

    private UserCenterPresenter presenter;
    private MainActivity2 activity;
    private ViewPager viewPager;
    private AppBarLayout appBar;
    private Toolbar toolbar;
    private TextView titleName;
    private String userId;
    private ProductionFragment productionFragment;
    private LikeFragment likeFragment;
    private List<String> titles = new ArrayList<>();
    private List<Fragment> fragments = new ArrayList<>();
    private ProfilePresenter counterPresenter;
    private NestedScrollView scrollView;
    private TabLayout tabLayout;
    private View redNote;
    private boolean isSelf;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        activity = (MainActivity2) getActivity();
        return inflater.inflate(R.layout.activity_usercenter, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (view != null) {
            userId = MyApplication.getLoginInfo(1);
            isSelf = true;
            initToolbar(view);
            initTabs(view);
            initPresenters();
            //商店初始化，商品列表、穿戴列表
            ShopManager.getInstance().loadShopData();
            ShopManager.getInstance().loadHeadgearOnShelf();
            FaceLoader faceLoader =new FaceLoader();
            faceLoader.load();
            registerMessageReceiver();

        }

    }

    private void initToolbar(View view) {
        if (activity != null) {
            appBar = view.findViewById(R.id.usercenter_appbar);
            toolbar = view.findViewById(R.id.usercenter_toolbar);
            toolbar.setTitle("");
            ViewUtil.adjustToolbar(toolbar, false);
            SvScreenUtils.Companion.setToolBarLayout(toolbar);
            toolbar.setNavigationIcon(R.drawable.ic_profile_nav_setting);
            activity.setSupportActionBar(toolbar);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    ActionTracker.trackUserSetting();
                    activity.startActivity(new Intent(activity, SettingActivity2.class));
                }
            });
            redNote = view.findViewById(R.id.v_red_note);
            titleName = view.findViewById(R.id.usercenter_toolbar_name);
            titleName.setMaxEms(10);
            activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            activity.getSupportActionBar().setHomeButtonEnabled(true);
            appBar.addOnOffsetChangedListener(appBarListener);
        }
    }


    private void initTabs(View view) {
        if (activity != null) {
            fragments.clear();
            titles.clear();
            scrollView = view.findViewById(R.id.usercenter_ns);
            tabLayout = view.findViewById(R.id.usercenter_tab);
            viewPager = view.findViewById(R.id.usercenter_vp);
            titles.add(getResources().getString(R.string.usercenter_production));
            titles.add(getResources().getString(R.string.usercenter_like));
            productionFragment = new ProductionFragment(isSelf, userId);
            likeFragment = new LikeFragment(isSelf, userId);
            fragments.add(productionFragment);
            fragments.add(likeFragment);
            if (MyApplication.isRtlLayout) {
                Collections.reverse(titles);
                Collections.reverse(fragments);
            }
            scrollView.setFillViewport(true);
            viewPager.setAdapter(new FragmentPagerAdapter(activity.getSupportFragmentManager()) {
                @Override
                public int getCount() {
                    return fragments.size();
                }

                @Override
                public Fragment getItem(int position) {
                    return fragments.get(position);
                }

                @Override
                public CharSequence getPageTitle(int position) {
                    return titles.get(position);
                }

            });
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    if (getResources().getString(R.string.usercenter_production)
                            .equals(tab.getText())) {
                        Logger.log("mUsercenterTab", "=====mUsercenterTab   video");
                        ActionTracker.trackVideo();
                    } else {
                        Logger.log("mUsercenterTab", "=====mUsercenterTab   like");
                        ActionTracker.trackLike();
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });
            tabLayout.setupWithViewPager(viewPager);
            if (MyApplication.isRtlLayout) {
                viewPager.setCurrentItem(fragments.size() - 1);
            }
        }
    }


    private void initPresenters() {
        if (activity != null) {
            presenter = new UserCenterPresenter(activity, titleName, isSelf);
            counterPresenter = new ProfilePresenter(presenter, isSelf, userId);
            counterPresenter.start();

            presenter.setListener(new Callback() {
                @Override
                public void onDone() {
                    int ugcLiveCode = MyApplication.getCurrentUser() == null ? 1000 : MyApplication.getCurrentUser().getUgcLiveCode();
                    if (ugcLiveCode == 0) {
                        activity.startLive(false);
                    } else {
                        String desc = MyApplication.getCurrentUser() == null ? "" : MyApplication.getCurrentUser().getUgcLiveMessage();
                        UgcStartLiveRule rule = JsonUtil.fromJson(desc, UgcStartLiveRule.class);
                        if (rule != null) {
                            String toast;
                            if (TextUtils.equals(MyApplication.getInstance().getLanguage(),
                                    "en")) {
                                toast = rule.getEn();
                            } else if (TextUtils
                                    .equals(MyApplication.getInstance().getLanguage(), "ar")) {
                                toast = rule.getAr();
                            } else if (TextUtils
                                    .equals(MyApplication.getInstance().getLanguage(), "tr")) {
                                toast = rule.getTr();
                            } else {
                                toast = rule.getEn();
                            }
                            Toast.makeText(activity, toast, Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });


        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.showUnreadCounts();
        }
        if (productionFragment != null) {
            productionFragment.updateUser(MyApplication.getLoginInfo(1));
        }
        if (likeFragment != null) {
            likeFragment.updateUser(MyApplication.getLoginInfo(1));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (messageReceiver != null && activity != null) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(messageReceiver);
        }
    }

    private AppBarStateChangeListener appBarListener = new AppBarStateChangeListener() {
        @Override
        public void onStateChanged(AppBarLayout appBarLayout, State state, int verticalOffset) {
            if (state == State.EXPANDED) {
                titleName.setVisibility(View.GONE);
                tabLayout.setBackgroundColor(getResources().getColor(R.color.white));
            } else if (state == State.COLLAPSED) {
                titleName.setVisibility(View.VISIBLE);
                tabLayout.setBackgroundColor(getResources().getColor(R.color.appbar_bg));
            }
        }
    };


    BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            handleBroadcast(intent);
        }
    };

    protected void registerMessageReceiver() {
        if (messageReceiver != null && activity != null) {
            IntentFilter filter = new IntentFilter("system_news_message");
            filter.addAction("rec_new_you_msg");
            filter.addAction("login_success");
            LocalBroadcastManager.getInstance(activity).registerReceiver(messageReceiver, filter);
        }
    }


    protected void handleBroadcast(Intent intent) {
        String action = intent.getAction();
        if ("rec_new_you_msg".equals(action) || "system_news_message".equals(action)) {
            presenter.showUnreadCount(1);
        } else if ("login_success".equals(action) && counterPresenter != null) {
            int counts = UserCenterConstants.unreadNoticeCount
                    + UserCenterConstants.unreadMessageCount;
            counterPresenter.showProfiles(counts);

        }
    }

    @Override
    public void setMsgDotVisible(boolean profileNews, boolean newFollows, boolean stroke) {
        if (redNote != null) {
            if (profileNews) {
                redNote.setVisibility(View.VISIBLE);
            } else {
                if (ConfigPrefs
                        .getGuideBooleanDirect("action_user_receive_customer", false)) {
                    redNote.setVisibility(View.VISIBLE);
                } else {
                    redNote.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (isHidden() && presenter != null) {
            presenter.refreshAdState();
        }
    }

    public void refreshMessages() {
        if (presenter != null) {
            presenter.refreshProfileList();
        }
    }

}
