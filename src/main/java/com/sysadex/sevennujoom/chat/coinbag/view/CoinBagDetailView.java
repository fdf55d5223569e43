/*
 * Fills the coin-bag detail screen with the sender's avatar and name, this user's caught amount, a
 * quantity and amount summary, and a vertical list of sub-bags. The one-argument constructor
 * leaves the loading bar visible for a later query result. The two-argument constructor hides it
 * and binds the given bag immediately. The adapter holds subCoinBags itself, so bindCoinBag edits
 * that list in place and notifies the adapter.
 */
package com.sysadex.sevennujoom.chat.coinbag.view;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.views.HeadgearAvatarView;
import com.sysadex.sevennujoom.chat.coinbag.CoinBagListAdapter;
import com.sysadex.sevennujoom.chat.coinbag.uibean.CoinBag;
import com.sysadex.sevennujoom.chat.coinbag.uibean.SubCoinBag;

import java.util.ArrayList;
import java.util.List;

public class CoinBagDetailView {

    HeadgearAvatarView avatarView;
    TextView senderText;
    LinearLayout caughtNumLayout;
    TextView caughtNumText;
    TextView amountText;
    ProgressBar loadingBar;

    CoinBagListAdapter adapter;

    private RecyclerView recyclerView;

    /**
     * Handed to the adapter at creation, so it must be changed in place, not reassigned, for the
     * rows to update.
     */
    private List<SubCoinBag> subCoinBags = new ArrayList<>();

    View rootView;

    public CoinBagDetailView(View rootView) {
        this.rootView = rootView;

        initViews();
    }

    public CoinBagDetailView(View rootView, CoinBag coinBag) {
        this.rootView = rootView;

        initViews();

        hideLoading();
        bindCoinBag(coinBag);
    }

    private void initViews() {
        adapter = new CoinBagListAdapter(subCoinBags);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_coin_bag);

        // The layout manager is built with the application instance rather than the activity.
        LinearLayoutManager layoutManager = new LinearLayoutManager(MyApplication.getInstance());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        avatarView = (HeadgearAvatarView) rootView.findViewById(R.id.iv_coin_bag_avatar);
        senderText = (TextView) rootView.findViewById(R.id.tv_coin_bag_sender);
        caughtNumLayout = (LinearLayout) rootView.findViewById(R.id.ll_coin_bag_caught_num);
        caughtNumText = (TextView) rootView.findViewById(R.id.tv_coin_bag_caught_num);
        amountText = (TextView) rootView.findViewById(R.id.tv_coin_bag_amount_quantity);
        loadingBar = (ProgressBar) rootView.findViewById(R.id.pb_loading);
    }

    public void bindCoinBag(CoinBag coinBag) {
        if (coinBag != null) {
            avatarView.setVip(coinBag.vip);
            avatarView.stillAd(coinBag.senderPic, coinBag.headgearId, R.drawable.default_head);

            senderText.setText(coinBag.getSenderName());
            // A robGold of 0, the default when none was passed, hides the caught row.
            if (coinBag.robGold > 0) {
                caughtNumLayout.setVisibility(View.VISIBLE);
                caughtNumText.setText(String.valueOf(coinBag.robGold));
            } else {
                caughtNumLayout.setVisibility(View.GONE);
            }
			// The format string receives quantity first and then amount; quantity 5 and amount 100
			// fill its placeholders in that order.
			String amount_quantity = String.format(MyApplication.getResourceString(R.string.coin_bag_bag_coin_hint), coinBag.quantity,
					coinBag.amount);
			amountText.setText(amount_quantity);

            // A null or empty sub-bag list keeps the rows already shown rather than clearing them.
            if (coinBag.subCoinBagList != null && coinBag.subCoinBagList.size() > 0) {
                subCoinBags.clear();
                subCoinBags.addAll(coinBag.subCoinBagList);

                adapter.notifyDataSetChanged();
            }
        }
    }

    public void hideLoading() {
        loadingBar.setVisibility(View.GONE);
    }

}
