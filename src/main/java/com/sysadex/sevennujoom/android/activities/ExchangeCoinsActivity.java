/*
 * Lists exchange products and converts balance into coins once the user confirms. onCreate takes
 * BalanceManager, binds the adapter and starts loadExchangeItems. A tap reported through
 * onExchangeRequested opens showConfirmDialog, whose confirm button calls exchange. On success,
 * exchange adjusts the local balance figures, reloads the list and refreshes the tip.
 * exchangeItems is the list the adapter shows, so it is cleared and refilled in place rather than
 * replaced.
 */
package com.sysadex.sevennujoom.android.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.adapter.ExchangeAdapter;
import com.sysadex.sevennujoom.android.bean.ExchangeItem;
import com.sysadex.sevennujoom.android.servicies.BalanceManager;
import com.sysadex.sevennujoom.android.util.DialogUtils;
import com.sysadex.sevennujoom.android.util.ToastHelper;
import com.sysadex.sevennujoom.optimize.bean.ExchangeDataBean;
import com.sysadex.sevennujoom.optimize.bean.FissionBaseBean;
import com.sysadex.sevennujoom.optimize.callback.BeanCallback;
import com.sysadex.sevennujoom.optimize.request.ApiRequests;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

public class ExchangeCoinsActivity extends BaseActivity implements ExchangeAdapter
        .OnExchangeClickListener {

    private final String className = getClass().getSimpleName();

    private ListView exchangeListView;
    private TextView coinNumText;
    private ExchangeAdapter exchangeAdapter;
    /**
     * Backing list handed to the adapter; change it in place and follow with notifyDataSetChanged,
     * or the list view shows stale rows.
     */
    private List<ExchangeItem> exchangeItems = new ArrayList<ExchangeItem>();
    private BalanceManager exchangeManager;
    private TextView diamondTipText;
    private ProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_coins);
        toolbar.setTitle(R.string.convert_coins);
        ivBack.setVisibility(View.VISIBLE);

        exchangeManager = BalanceManager.getInstance();
        initViews();
        loadExchangeItems();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initViews() {
        exchangeListView = (ListView) findViewById(R.id.lv_exchange_list);
        coinNumText = (TextView) findViewById(R.id.tv_income_coin_num);
        diamondTipText = (TextView) findViewById(R.id.tv_tip_temp);

        exchangeAdapter = new ExchangeAdapter(exchangeItems);
        exchangeListView.setAdapter(exchangeAdapter);
        exchangeAdapter.setListener(this);

        // Assigned here, and initViews runs before loadExchangeItems in onCreate, so the bar
        // exists when loading first shows it.
        progressBar = (ProgressBar) findViewById(R.id.pb_loading);

        //如果兑换比例有了，直接刷新
        refreshDiamondTip();
    }

    /**
     * Shows the gift balance and, once an exchange rule is loaded, a tip about the diamond limit.
     * The rate is addRate times 100, truncated: 0.25 gives 25, 0.125 gives 12. Below the limit the
     * tip gives the remaining amount (limit 1000 with 600 held shows 400); at or above it, the tip
     * gives the limit itself.
     */
    private void refreshDiamondTip() {
        coinNumText.setText("" + exchangeManager.getMgiftBalance());
        if (exchangeManager.exchangeRule != null) {
            int giftLimit = exchangeManager.exchangeRule.diamondLimit;
            int currentGiftTotal = exchangeManager.getHostDiamond();
            int grantRate = (int) (exchangeManager.exchangeRule.addRate * 100.0);
            if (exchangeManager.getHostDiamond() < (exchangeManager
                    .exchangeRule
                    .diamondLimit)) {
                diamondTipText.setTextColor(getResources().getColor(R.color.gray_light));
                diamondTipText.setText(String.format(getString(R.string
                        .diamond_num_not_get_limit), giftLimit -
                        currentGiftTotal, grantRate));
            } else {
                diamondTipText.setTextColor(getResources().getColor(R.color.common_green));
                diamondTipText.setText(String.format(getString(R.string
                        .diamond_num_get_limit), giftLimit, grantRate));
            }

        }
    }

    private void showConfirmDialog(final ExchangeItem item) {
        AlertDialog.Builder builder = DialogUtils.createThemedAlertDialogBuilder
                (ExchangeCoinsActivity.this,R.style.DialogTextAppearance);
        builder.setMessage(getString(R.string.confirm_exchange));
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface
                .OnClickListener() {
            @Override
            @Instrumented
            public void onClick(DialogInterface dialog, int which) {
                VdsAgent.onClick(this, dialog, which);
                dialog.dismiss();
            }
        }).setPositiveButton(getText(R.string.confirm_text), new DialogInterface
                .OnClickListener() {
            @Override
            @Instrumented
            public void onClick(DialogInterface dialog, int which) {
                VdsAgent.onClick(this, dialog, which);
                exchange(item);
            }
        });
        Dialog dialog = builder.create();
        DialogUtils.applyDialogScaling(dialog);
        if (!(dialog instanceof Dialog)) {
            dialog.show();
        } else {
            VdsAgent.showDialog(dialog);
        }
    }

    /**
     * Only items with product status 1 are kept. The list is cleared only on a response with code
     * 0, so a failure keeps the previous items on screen.
     */
    private void loadExchangeItems() {
        progressBar.setVisibility(View.VISIBLE);
        ApiRequests.exchangeProductInfo().enqueue(new BeanCallback<ExchangeDataBean>(ExchangeDataBean.class) {
            @Override
            protected void onSuccess(ExchangeDataBean result) {
                progressBar.setVisibility(View.GONE);
                if(result != null && result.code == 0){
                    exchangeItems.clear();
                    List<ExchangeItem> showItems = new ArrayList<>();
                    for(ExchangeItem item : result.exchangeItemList){
                        if(item.getProductStatus() == 1){
                            showItems.add(item);
                        }
                    }
                    if(showItems.size() > 0){
                        exchangeItems.addAll(showItems);
                    }
                    exchangeAdapter.notifyDataSetChanged();
                }
            }

            @Override
            protected void onError() {
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    private void exchange(final ExchangeItem item) {
        // Product ids are strings parsed to int; a non-numeric id throws NumberFormatException
        // before any request is sent.
        if (item != null) {
            progressBar.setVisibility(View.VISIBLE);
            exchangeManager.exchangeBalance(Integer.parseInt(item.getProductId()), new
                    BeanCallback<FissionBaseBean>(FissionBaseBean.class) {
                        @Override
                        protected void onSuccess(FissionBaseBean result) {
                            progressBar.setVisibility(View.GONE);
                            if (result != null && result.code == 0) {
                                // Reloads the product list from the server, while the local
                                // figures are adjusted right away below.
                                loadExchangeItems();
                                // The success message shows the sum of base, return and added
                                // balance, e.g. 100 + 10 + 5 = 115.
                                int total = item.getBalance() + item.getReturnBalance() + item
                                        .getAddBalance();
                                // Deducts the item's third balance from the local gift balance, so
                                // refreshDiamondTip shows the reduced figure without waiting for
                                // refreshBalance.
                                exchangeManager.setMgiftBalance(exchangeManager.getMgiftBalance
                                        () - item.getThirdBalance());
                                if (exchangeManager.exchangeRule != null) {
                                    int giftLimit = exchangeManager.exchangeRule
                                            .diamondLimit;
                                    int currentGiftTotal = exchangeManager.getHostDiamond();
                                    // When the host had reached the limit and the item grants an
                                    // added balance, one limit's worth is used up: a limit of 1000
                                    // with 1500 held leaves 500.
                                    if (currentGiftTotal >= giftLimit && item.getAddBalance() > 0) {
                                        exchangeManager.setHostDiamond(currentGiftTotal -
                                                giftLimit);
                                    }
                                }
                                Snackbar.make(ExchangeCoinsActivity.this.getWindow()
                                        .getDecorView().findViewById(android.R.id.content),
                                        String.format(getString(R.string.exchange_success),
                                        total), Snackbar.LENGTH_SHORT).show();

                                refreshDiamondTip();
                                exchangeManager.refreshBalance();
                            } else {
                                Snackbar.make(ExchangeCoinsActivity.this.getWindow()
                                                .getDecorView()
                                                .findViewById(android.R.id.content),
                                        R.string.exchange_failed, Snackbar.LENGTH_SHORT)
                                        .show();
                            }
                        }

                        @Override
                        protected void onError() {
                            progressBar.setVisibility(View.GONE);
                            Snackbar.make(ExchangeCoinsActivity.this.getWindow()
                                            .getDecorView().findViewById(android.R.id.content),
                                    R.string.exchange_failed, Snackbar.LENGTH_SHORT).show();
                        }
             }
            );
        }

    }

    @Override
    public void onExchangeRequested(int position) {
        // Ignores a position past the end, which can happen after a reload returned fewer items.
        if (position < exchangeItems.size()) {
            showConfirmDialog(exchangeItems.get(position));
        }
    }

    @Override
    public void onRechargeRequested() {
        // Adapter callback; shows the exchange_not_enough message in a timed dialog instead of
        // starting an exchange.
        ToastHelper.showTimedDialog(this,getString(R.string.exchange_not_enough));
    }
}
