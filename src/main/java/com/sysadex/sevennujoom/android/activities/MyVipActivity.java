/*
 * Shows the logged-in user's VIP and SVIP status, the two shop goods that sell them, and each
 * level's privileges. loadData resets the load flags, asks UserSessionManager for fresh VIP
 * status, starts the privileges request and shows the loading view. loadVipExpiry reads ownership
 * and expiry from the current user. When the privileges request succeeds, onDataLoaded builds
 * MyVipView once and refreshes it; on failure a retry view runs loadData again.
 */
package com.sysadex.sevennujoom.android.activities;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.events.ActionTracker;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.navigation.IntentLauncher;
import com.sysadex.sevennujoom.android.models.VipPrivilege;
import com.sysadex.sevennujoom.android.util.DensityUtil;
import com.sysadex.sevennujoom.android.util.Logger;
import com.sysadex.sevennujoom.android.views.LoadingView;
import com.sysadex.sevennujoom.android.views.MyVipView;
import com.sysadex.sevennujoom.optimize.logic.UserSessionManager;
import com.sysadex.sevennujoom.optimize.loader.BaseLoader;
import com.sysadex.sevennujoom.optimize.vip.VipPrivilegeRequest;
import com.sysadex.sevennujoom.optimize.bean.StoreGood;
import com.sysadex.sevennujoom.optimize.manager.ShopManager;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

public class MyVipActivity extends BaseActivity {

    private boolean hasVip;// 普通vip
    private boolean hasSVip;// 至尊vip
    private long vipExpireTime;// 普通vip到期时间
    private long sVipExpireTime;// 至尊vip到期时间

    private StoreGood vipGood;
    private StoreGood sVipGood;
    private List<VipPrivilege> vipPrivileges;
    private List<VipPrivilege> sVipPrivileges;
    /**
     * These flags hold -1 while pending and 1 once done; onDataLoaded only logs them and does not
     * wait on them.
     */
    private int vipLoadState;// -1 未加载，1 加载完成
    private int userVipLoadState;// -1 未加载，1 加载完成
    private int privilegesLoadState;// -1 未加载，1 加载完成
    private LoadingView loadingView;
    private MyVipView myVipView;
    private View reloadView;
    private View loadingLayout;

    public static final String TAG = "MyVipActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a login the screen closes at once and skips all loading.
        if (!MyApplication.isLoggedIn()) {
            finish();
            return;
        }

        loadData();
        loadVipExpiry();
    }

    @Override
    protected int getTitleTextResId() {
        return R.string.drawer_vip;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For request code 1, RESULT_OK re-reads the VIP state and refreshes the view; any other
        // result does nothing.
        if (requestCode == 1) {
            boolean refresh = (resultCode == RESULT_OK);
            refreshOnResult(refresh);
        }
    }

    @Override
    protected void addBroadCastAction(IntentFilter filter) {
        super.addBroadCastAction(filter);
    }

    /**
     * Also called from the retry view, so each call resets the flags and lists and builds a new
     * LoadingView. The two goods are the first type-one and type-two goods found by ShopManager.
     */
    public void loadData() {
        vipLoadState = -1;
        userVipLoadState = -1;
        privilegesLoadState = -1;
        vipPrivileges = new ArrayList<>();
        sVipPrivileges = new ArrayList<>();
        UserSessionManager.fetchVipStatus();
        loadPrivileges();
        initLoadingView();
        vipGood = ShopManager.getInstance().findFirstTypeOneGood();
        sVipGood = ShopManager.getInstance().findFirstTypeTwoGood();
    }

    private void showRetry() {
        reloadView.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
    }

    /**
     * Uses vipGood on the VIP tab and sVipGood on any other tab, passing that good's id and type
     * to the store purchase screen.
     */
    public void purchaseVip() {
        ActionTracker.trackVipPageBuy();
        if (myVipView.getCurrentTab() == MyVipView.TAB_VIP) {
            IntentLauncher.openStoreUserBuy(MyVipActivity.this, vipGood.id, vipGood.type);
        } else {
            IntentLauncher.openStoreUserBuy(MyVipActivity.this, sVipGood.id, sVipGood.type);
        }
    }

    /**
     * Called only from the privileges success callback. It stops the progress, creates the view on
     * first use, then pushes every current field into it.
     */
    public void onDataLoaded() {
        Logger.debug(TAG,
                "onRequestFinish hasLoadedVipInfo:" + vipLoadState + " hasLoadedUserVipInfo:" + userVipLoadState + " hasLoadedVipPrivileges:"
                        + privilegesLoadState);
        initVipView();
        myVipView.refresh(hasVip, hasSVip, vipExpireTime, sVipExpireTime, vipGood, sVipGood, vipPrivileges,
                sVipPrivileges);
    }

    /**
     * Re-reads ownership and expiry from the current user before refreshing; the goods and
     * privilege lists are reused as already loaded.
     */
    public void refreshOnResult(boolean refresh) {
        if (refresh) {
            loadVipExpiry();
            myVipView
                    .refresh(hasVip, hasSVip, vipExpireTime, sVipExpireTime, vipGood, sVipGood, vipPrivileges,
                            sVipPrivileges);
        }
    }

    @Override
    protected void reciveBroadCast(Intent intent) {
        super.reciveBroadCast(intent);
    }
   

    /**
     * A level counts as owned only when the user flag is set and DensityUtil.isExpired reports its
     * time not passed; for example, getHasVip true with an expired time gives hasVip false. With
     * no current user both flags are false, but the expiry times keep their old values.
     */
    private void loadVipExpiry() {
        if (MyApplication.getCurrentUser() != null) {
            vipExpireTime = MyApplication.getCurrentUser().getVipExpireTime();
            sVipExpireTime = MyApplication.getCurrentUser().getsVipExpireTime();
            hasVip = MyApplication.getCurrentUser().getHasVip() && !DensityUtil.isExpired(vipExpireTime);
            hasSVip = MyApplication.getCurrentUser().getHasSVip() && !DensityUtil.isExpired(sVipExpireTime);
        } else {
            hasVip = false;
            hasSVip = false;
        }
        userVipLoadState = 1;
    }

    private void initVipView() {
        if (loadingView != null) {
            loadingView.stopProgress();
        }
        // Created and bound to purchaseVip only once, so reloads reuse the same view.
        if (myVipView == null) {
            myVipView = new MyVipView();
            myVipView.init(this, new View.OnClickListener() {

                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    purchaseVip();
                }
            });
            tvTitle.setText(getString(R.string.drawer_vip));
        }
    }

    /**
     * Starts with the loading layout visible and the retry view hidden. A retry click swaps them
     * back and reruns loadData.
     */
    private void initLoadingView() {
        loadingView = new LoadingView();
        loadingView.init(this);
        tvTitle.setText(getString(R.string.drawer_vip));

        reloadView = findViewById(R.id.view_reload);
        loadingLayout = findViewById(R.id.ll_loading_view);
        reloadView.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                reloadView.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.VISIBLE);
                loadData();
            }
        });
        reloadView.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
    }

    private void loadPrivileges() {
        // On success, index 0 of the returned list holds the VIP privileges and index 1 the SVIP
        // privileges; any failure switches to the retry view.
        new VipPrivilegeRequest(new BaseLoader.Listener<List<VipPrivilege>>() {

            @Override
            public void notifyUiSucess(List<List<VipPrivilege>> data) {
                vipPrivileges = data.get(0);
                sVipPrivileges = data.get(1);
                privilegesLoadState = 1;
                onDataLoaded();
            }

            @Override
            public void nofityUiFailed() {
                showRetry();
            }
        }).load();
    }

}
