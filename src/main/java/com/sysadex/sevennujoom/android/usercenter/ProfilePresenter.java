/*
 * Loads a user's centre data and feeds the parts to a UserCenterViewApi, building the fixed list
 * of menu entries as well. For the signed-in user it also stores the unread notice and message
 * counts, updates the current user's head picture and runs a two-step first-use guide. Every
 * callback checks view for null, because detachView may clear it before a request returns.
 * refreshView is the single loading path; initView and start both lead to it.
 */
package com.sysadex.sevennujoom.android.usercenter;

import android.text.TextUtils;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.jsonbean.UserCenterBehavior;
import com.sysadex.sevennujoom.android.jsonbean.UserCenterBehaviorDataInfo;
import com.sysadex.sevennujoom.android.jsonbean.UserCenterBehaviorUserProfile;
import com.sysadex.sevennujoom.android.jsonbean.UserMsgCount;
import com.sysadex.sevennujoom.android.usercenter.a.UserCenterConstants;
import com.sysadex.sevennujoom.android.views.guideview.GuideBuilder;
import com.sysadex.sevennujoom.android.views.guideview.UserGuideUtil;
import com.sysadex.sevennujoom.optimize.callback.BeanCallback;
import com.sysadex.sevennujoom.optimize.callback.ModelCallback;
import com.sysadex.sevennujoom.optimize.request.ApiRequests;
import com.sysadex.sevennujoom.optimize.response.LogResponseParser;

import java.util.ArrayList;
import java.util.List;

public class ProfilePresenter implements UserCenterContract.UserCenterPresenterApi {
    private UserCenterContract.UserCenterViewApi view;
    private boolean isSelf;
    private String userId;
    private UserCenterBehavior behavior;
    private UserCenterDataSource dataRepository;

    public ProfilePresenter(UserCenterContract.UserCenterViewApi view, boolean isSelf, String hostId) {
        this.isSelf = isSelf;
        this.userId = hostId;
        this.view = view;
        dataRepository = new UserCenterDataSource();
        // The view receives this presenter before any call back to it.
        view.attachView(this);
        if (isSelf) {
            // The sum of both stored unread counts is passed along, and for the user's own centre
            // the menu is built at once.
            onTabSelected(UserCenterConstants.unreadNoticeCount + UserCenterConstants.unreadMessageCount);
        }
    }

    /**
     * The first load of the user centre; the view builds its own widgets.
     */
    @Override
    public void initView() {
        refreshView();
    }

    public void start() {
        initView();
    }

    @Override
    public void refreshView() {
        if (view != null) {
            if (isSelf) {
                // the signed-in user's own id
                userId = MyApplication.getLoginInfo(1);
                view.showLoading();
            } else {
                view.showOtherUserLoading();
            }
            dataRepository.loadDataInfo(userId, new BeanCallback<UserCenterBehaviorDataInfo>(UserCenterBehaviorDataInfo.class) {
                @Override
                protected void onSuccess(UserCenterBehaviorDataInfo bean) {
                    if (view != null) {
                        // A null bean or non-zero code shows nothing, and view.detachView is still
                        // called after it.
                        if (bean != null && bean.code == 0) {
                            behavior = bean.dataInfo;
                            if (behavior != null) {
                                if (isSelf) {
                                    maybeShowRechargeGuide();
                                    UserMsgCount msg = behavior.msg;
                                    if (msg != null) {
                                        // The stored counts are what the constructor later sums;
                                        // the total shown comes from a separate field and is shown
                                        // only when it is not zero.
                                        UserCenterConstants.unreadNoticeCount = msg.su;
                                        UserCenterConstants.unreadMessageCount = msg.yu;
                                        int total = msg.au;
                                        if (total != 0) {
                                            view.showUnreadCount(total);
                                        }
                                    }
                                    if (behavior.info != null && !TextUtils
                                            .isEmpty(behavior.info.headPic)) {
                                        // Copies a non-empty picture into the current user object,
                                        // if one is signed in.
                                        if (MyApplication.getCurrentUser() != null) {
                                            MyApplication.getCurrentUser().setHeadPic(behavior.info.headPic);
                                        }
                                    }
                                }
                                view.showUserCenter(isSelf, behavior);
                            }
                        }
                        view.detachView();
                    }
                }

                @Override
                protected void onError() {
                    if (view != null) {
                        // The view's detachView comes before showError, and other users' centres
                        // then get the other-user loading state again.
                        view.detachView();
                        view.showError();
                        if (!isSelf) {
                            view.showOtherUserLoading();
                        }
                    }
                }
            });
        }
    }

    private List<UserCenterBehaviorUserProfile> buildProfiles(int noticeUnreadCount) {
        List<UserCenterBehaviorUserProfile> profiles = new ArrayList<>();
        // Entries go in a fixed order with index 1, 2, 3, 4, then 5 when present, then 7.
        UserCenterBehaviorUserProfile unionConfig = new UserCenterBehaviorUserProfile();
        unionConfig.drawableResource = R.drawable.icon_userprofile_union;
        unionConfig.index = 1;
        unionConfig.txtResource = R.string.discover_guild;
        unionConfig.action = "UnionDetailActivity";
        profiles.add(unionConfig);

        UserCenterBehaviorUserProfile rechargeConfig = new UserCenterBehaviorUserProfile();
        rechargeConfig.drawableResource = R.drawable.icon_userprofile_recharge;
        rechargeConfig.index = 2;
        rechargeConfig.txtResource = R.string.usercenter_recharge;
        rechargeConfig.action = "RechargeChannelActivity";
        profiles.add(rechargeConfig);


        UserCenterBehaviorUserProfile balanceConfig = new UserCenterBehaviorUserProfile();
        balanceConfig.drawableResource = R.drawable.icon_userprofile_account;
        balanceConfig.index = 3;
        balanceConfig.txtResource = R.string.usercenter_account;
        balanceConfig.action = "BalanceActivityNew";
        profiles.add(balanceConfig);

        UserCenterBehaviorUserProfile shopConfig = new UserCenterBehaviorUserProfile();
        shopConfig.drawableResource = R.drawable.icon_usercenter_shop;
        shopConfig.index = 4;
        shopConfig.txtResource = R.string.usercenter_shop;
        shopConfig.action = "ShopActivity";
        profiles.add(shopConfig);

        // The task entry is added only for a signed-in user who is not a PGC host, so the list has
        // five or six entries.
        if (MyApplication.getCurrentUser() != null && !MyApplication.getCurrentUser().isPgcHost()) {
            UserCenterBehaviorUserProfile taskConfig = new UserCenterBehaviorUserProfile();
            taskConfig.drawableResource = R.drawable.icon_userprofile_task;
            taskConfig.index = 5;
            taskConfig.txtResource = R.string.usercenter_task;
            taskConfig.action = "TaskActivity";
            profiles.add(taskConfig);
        }

        UserCenterBehaviorUserProfile medalConfig = new UserCenterBehaviorUserProfile();
        medalConfig.drawableResource = R.drawable.icon_userprofile_medal;
        medalConfig.index = 7;
        medalConfig.txtResource = R.string.usercenter_medal;
        medalConfig.action = "HelpActivity";
        profiles.add(medalConfig);

        return profiles;
    }

    @Override
    public void refresh() {
        // The outcome only reaches the view as onRefreshed or onRefreshFailed, and only while the
        // view is still set.
        ApiRequests.favoritePushState(userId, true, true).parser(new LogResponseParser()).execute(new ModelCallback<LogResponseParser>() {
            @Override
            protected void onSuccess(LogResponseParser bean) {
                if (view != null) {
                    view.onRefreshed();
                }
            }

            @Override
            protected void onError() {
                if (view != null) {
                    view.onRefreshFailed();
                }
            }
        });
    }

    @Override
    public void onTabSelected(int position) {
        showProfiles(position);
    }

    public void showProfiles(int notice) {
        if (view != null) {
            view.setProfiles(buildProfiles(notice));
        }
    }

    @Override
    public void detachView() {
        // Only the reference is dropped; requests already sent still return and find view null.
        view = null;
    }

    private void maybeShowRechargeGuide() {
        // Reached only from a successful load while the view is set; the guide is marked as seen
        // right after it is shown, so it appears once.
        if (UserGuideUtil.needUserCenterRecharge() && isSelf) {
            view.showGuide(new GuideBuilder.OnVisibilityChangedListener() {
                @Override
                public void onShown() {

                }

                @Override
                public void onDismiss() {
                    // The account guide waits for the recharge guide to close so the two never
                    // overlap.
                    maybeShowAccountGuide();
                }
            });
            UserGuideUtil.saveUserCenterRecharge();
        }
    }

    private void maybeShowAccountGuide() {
        // The view is checked here because the dismissal may come after detachView.
        if (UserGuideUtil.needUserCenterAccount() && isSelf && view != null) {
            view.showAccountGuide();
            UserGuideUtil.saveUserCenterAccount();
        }
    }
}
