/*
 * Shows two tabs on one screen: a two-column grid of the headgears on sale and a list of those the
 * user owns. onResume fetches both lists each time the screen comes to the front, and each
 * successful answer refills the matching backing list in place and notifies its adapter. Tapping a
 * sale item opens PaymentActivity with a PaymentBean built from it. Tapping an owned one asks the
 * server to wear it and, on success, reloads the owned list. showTab decides which list and the
 * empty view are visible, and it runs again after every owned-list load.
 */
package com.sysadex.sevennujoom.shop.activities;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.activities.BaseActivity;
import com.sysadex.sevennujoom.android.activities.PaymentActivity;
import com.sysadex.sevennujoom.android.bean.PaymentBean;
import com.sysadex.sevennujoom.android.events.MallEvents;
import com.sysadex.sevennujoom.android.util.ToastHelper;
import com.sysadex.sevennujoom.optimize.callback.ModelCallback;
import com.sysadex.sevennujoom.optimize.request.ApiRequests;
import com.sysadex.sevennujoom.shop.adapter.HeadgearReplaceAdapter;
import com.sysadex.sevennujoom.shop.adapter.HeadgearShopAdapter;
import com.sysadex.sevennujoom.shop.bean.HeadgearOnShelfInfo;
import com.sysadex.sevennujoom.shop.bean.UserAllHeadgearInfo;
import com.sysadex.sevennujoom.shop.response.HeadgearOnShelfParser;
import com.sysadex.sevennujoom.shop.response.ResultCodeParser;
import com.sysadex.sevennujoom.shop.response.UserAllHeadgearParser;

import java.util.ArrayList;
import java.util.List;

/**
 * The headgears of the shop, and on the second tab the user's own, of which one can be worn.
 * Both lists load again whenever the screen comes back, as after a purchase.
 */
public final class HeadgearShopActivity extends BaseActivity {

    /**
     * Both lists are handed to their adapters in onCreate and are afterwards only cleared and
     * refilled, never reassigned, so each adapter and this activity work on the same rows.
     */
    private final List<HeadgearOnShelfInfo> shopItems = new ArrayList<HeadgearOnShelfInfo>();
    private final List<UserAllHeadgearInfo> myItems = new ArrayList<UserAllHeadgearInfo>();
    private TextView shopTab;
    private TextView mineTab;
    private RecyclerView shopList;
    private RecyclerView mineList;
    private View emptyView;
    private HeadgearShopAdapter shopAdapter;
    private HeadgearReplaceAdapter mineAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_headgear_shop);
        toolbar.setTitle(R.string.title_headgear);
        shopTab = (TextView) findViewById(R.id.tv_headgear_shop);
        mineTab = (TextView) findViewById(R.id.tv_headgear_mine);
        shopList = (RecyclerView) findViewById(R.id.recycler_view);
        mineList = (RecyclerView) findViewById(R.id.rv_headgear_mine);
        emptyView = findViewById(R.id.ll_union_list_empty);
        shopTab.setOnClickListener(new HeadgearClickListener(this));
        mineTab.setOnClickListener(new HeadgearClickListener(this));

        shopAdapter = new HeadgearShopAdapter(this, shopItems);
        shopAdapter.setOnItemClickListener(new HeadgearShopAdapter.OnHeadgearClickListener() {
            @Override
            public void onItemClick(HeadgearOnShelfInfo data) {
                MallEvents.clickHeadgearBuy();
                // The bean carries the good's id, name, buying gate (etype, eid) and price
                // packages, with null and 0 in the two arguments this screen has no value for;
                // category is then set to 1 for every headgear sent from here.
                PaymentBean headgear = new PaymentBean(data.id, data.name, null, 0, data.etype, data.eid, data.headPricePackages);
                headgear.category = 1;
                PaymentActivity.start(HeadgearShopActivity.this, headgear);
            }
        });
        shopList.setLayoutManager(new GridLayoutManager(this, 2));
        shopList.setAdapter(shopAdapter);

        mineAdapter = new HeadgearReplaceAdapter(this, myItems);
        mineAdapter.setListener(new HeadgearReplaceAdapter.OnHeadgearClickListener() {
            @Override
            public void onHeadgearClick(UserAllHeadgearInfo info) {
                MallEvents.clickHeadgearReplace();
                wear(info);
            }
        });
        mineList.setLayoutManager(new LinearLayoutManager(this));
        mineList.setAdapter(mineAdapter);
        // Opens on the shop tab while the owned list is still empty, which is why showTab is
        // applied again once that list loads.
        showTab(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both requests start on every resume, the first one right after onCreate included, so
        // returning from PaymentActivity shows a bought headgear; the two run independently and
        // may finish in either order.
        loadShop();
        loadMine();
    }

    /**
     * The two tabs switch between the shop and the user's own headgears.
     */
    final void onViewClick(View view) {
        // Any view other than shopTab selects the owned tab.
        showTab(view == shopTab);
    }

    private void showTab(boolean shop) {
        shopTab.setSelected(shop);
        mineTab.setSelected(!shop);
        shopList.setVisibility(shop ? View.VISIBLE : View.GONE);
        mineList.setVisibility(shop ? View.GONE : View.VISIBLE);
        // The empty view appears only on the owned tab with no rows: shop=false with 0 owned
        // headgears shows it, and shop=true always hides it.
        emptyView.setVisibility(!shop && myItems.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void loadShop() {
        ApiRequests.headOnShelf().parser(new HeadgearOnShelfParser()).execute(new ModelCallback<HeadgearOnShelfParser>() {
            @Override
            protected void onSuccess(HeadgearOnShelfParser parser) {
                // A null parser or null list keeps the previous rows instead of clearing the grid.
                if (parser != null && parser.headgearList != null) {
                    shopItems.clear();
                    shopItems.addAll(parser.headgearList);
                    shopAdapter.notifyDataSetChanged();
                }
            }

            @Override
            protected void onError() {
                ToastHelper.showToastResource(R.string.request_failed);
            }
        });
    }

    private void loadMine() {
        ApiRequests.allHeads().parser(new UserAllHeadgearParser()).execute(new ModelCallback<UserAllHeadgearParser>() {
            @Override
            protected void onSuccess(UserAllHeadgearParser parser) {
                // Unlike the shop list, a code of 0 with a null list still clears the rows, so a
                // user who owns nothing gets an empty list and, on that tab, the empty view.
                if (parser != null && parser.code == 0) {
                    myItems.clear();
                    if (parser.headgearList != null) {
                        myItems.addAll(parser.headgearList);
                    }
                    mineAdapter.notifyDataSetChanged();
                    // Reapplies the currently selected tab so the empty view follows the new row
                    // count without switching tabs.
                    showTab(shopTab.isSelected());
                }
            }

            @Override
            protected void onError() {
                ToastHelper.showToastResource(R.string.request_failed);
            }
        });
    }

    private void wear(UserAllHeadgearInfo info) {
        // The owned headgear is named to the server by its goodId, and the answer is read only for
        // its result code.
        ApiRequests.switchHead(info.goodId).parser(new ResultCodeParser()).execute(new ModelCallback<ResultCodeParser>() {
            @Override
            protected void onSuccess(ResultCodeParser parser) {
                if (parser != null && parser.code == 0) {
                    ToastHelper.showSingleToastResource(R.string.successfully);
                    // The owned list is fetched again to show which headgear is worn now, rather
                    // than isUse being changed locally; the shop list, whose status also marks the
                    // worn one, waits for the next resume.
                    loadMine();
                } else {
                    ToastHelper.showToastResource(R.string.request_failed);
                }
            }

            @Override
            protected void onError() {
                ToastHelper.showToastResource(R.string.request_failed);
            }
        });
    }
}
