/*
 * Runs the account balance screen. It shows the coin total, the diamond count and the income
 * coins, and links each to its detail screen. onCreate binds the views and fills the coin total
 * from the cached user. onStart starts the purchase retry service if retries are pending, then
 * asks the server for balances. The response fills the three totals and stores counters that
 * onClick later passes to the detail screens. A "user_recharge_success" broadcast delivered
 * through BaseActivity's receiver triggers a smaller refresh that leaves the diamond count alone.
 */
package com.sysadex.sevennujoom.android.activities;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.bean.User;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.events.AccountTracker;
import com.sysadex.sevennujoom.android.navigation.IntentLauncher;
import com.sysadex.sevennujoom.android.recharge.CouponManager;
import com.sysadex.sevennujoom.android.servicies.PurchRetryService;
import com.sysadex.sevennujoom.android.util.LoginUtil;
import com.sysadex.sevennujoom.android.views.FissionToolbar;
import com.sysadex.sevennujoom.optimize.callback.ModelCallback;
import com.sysadex.sevennujoom.optimize.request.ApiRequests;
import com.sysadex.sevennujoom.optimize.response.FissionBaseParser;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.Map;

public class BalanceActivityNew extends BaseActivity {
    private TextView balanceCoinSum;
    private TextView balanceDiamondSum;
    private TextView incomeCoinSum;
    private FissionToolbar fissionToolbar;
    private View rechargeRecordView;
    private View purchaseRecordView;
    private View incomeRootView;
    private ProgressBar loadingProgress;

    /**
     * Counters copied from the response's "cost" object and read only by onClick. They stay 0
     * until a successful response arrives, so a tap before then passes zeros to the record and
     * income screens.
     */
    private int totalExchange = 0;
    private int starNum = 0;
    private int totalSpent = 0;
    private int fansTotal = 0;
    private int giftBalance = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // BaseActivity.setContentView runs init, which binds tvTitle, ivBack, op and btnOp. The
        // lines below use those fields, so they must come after this call.
        setContentView(R.layout.activity_balance_pro);
        fissionToolbar = (FissionToolbar) findViewById(R.id.toolbar);
        // The back arrow closes the screen first and then records the return event.
        fissionToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
                AccountTracker.trackReturn();
            }
        });
        fissionToolbar.setTitle(R.string.Account);

        tvTitle.setText(getString(R.string.Account));
        ivBack.setVisibility(View.VISIBLE);
        op.setVisibility(View.VISIBLE);
        btnOp.setText(getString(R.string.store_recharge_btn));
        btnOp.setTextColor(getResources().getColor(R.color.common_green));
        btnOp.setVisibility(View.VISIBLE);
        // Sends the recharge button to this class's onClick, where the R.id.btn_op case opens the
        // recharge channel.
        btnOp.setOnClickListener(this);

        incomeRootView = findViewById(R.id.ll_income_root_view);
        rechargeRecordView = findViewById(R.id.ll_recharge_record_view);
        purchaseRecordView = findViewById(R.id.ll_purchase_record_view);
        incomeRootView.setOnClickListener(this);
        rechargeRecordView.setOnClickListener(this);
        purchaseRecordView.setOnClickListener(this);
        findViewById(R.id.text_to_purchase_record).setOnClickListener(this);
        findViewById(R.id.text_to_recharge_record).setOnClickListener(this);
        findViewById(R.id.text_to_gifts_record).setOnClickListener(this);
        balanceCoinSum = (TextView) findViewById(R.id.tv_balance_coin_sum);
        // Tapping the coin total refreshes all three balances.
        balanceCoinSum.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                loadBalance();
            }
        });
        balanceDiamondSum = (TextView) findViewById(R.id.tv_balance_diamond_sum);
        incomeCoinSum = (TextView) findViewById(R.id.tv_income_coin_sum);
        // Shows the cached amount right away so the coin total is not blank while the server
        // request runs.
        if (MyApplication.isLoggedIn()) {
            User user = MyApplication.getCurrentUser();
            if (user != null) {
                balanceCoinSum.setText(user.getAmount());
            }

            // The income row appears only for room type 1; for any other value it keeps the
            // layout's default visibility.
            if (MyApplication.getRoomType(0) == 1) {
                incomeRootView.setVisibility(View.VISIBLE);
            }

        }
        CouponManager.getInstance().requestCoupons();
        // loadBalance uses this view. It is bound here, and onStart runs only after onCreate, so
        // the first call already finds it set.
        loadingProgress = (ProgressBar) findViewById(R.id.pb_loading);
        loadingProgress.setVisibility(View.GONE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Starts the retry service only when the pending map is non-null and has at least one
        // entry.
        Map<String, String> pendingMap = LoginUtil.getPendingRetryMap();
        if (pendingMap != null && pendingMap.size() > 0) {
            startService(new Intent(this, PurchRetryService.class));
        }
        // Runs on every start, including a return from a detail or recharge screen, so the totals
        // are reloaded each time.
        loadBalance();
    }

    /**
     * Does nothing when logged out. Otherwise it shows the spinner, and both callbacks of
     * requestBalance hide it again.
     */
    void loadBalance() {
        if (MyApplication.isLoggedIn()) {
            loadingProgress.setVisibility(View.VISIBLE);
            // Asks for the "cost", "fansgift" and "bl" properties. The response handler reads them
            // back under the keys "cost", "fansGift" and "balance".
            requestBalance("cost", "fansgift", "bl");
        }
    }

    private void requestBalance(String... tags) {
        ApiRequests.propertyRequest(tags)
                .withParser(new FissionBaseParser())
                .execute(new ModelCallback<FissionBaseParser>() {
                    @Override
                    protected void onSuccess(FissionBaseParser model) {
                        loadingProgress.setVisibility(View.GONE);
                        // A missing bean or a non-zero code leaves every total as it was; only the
                        // spinner is hidden.
                        if (model.baseBean == null || model.baseBean.code != 0) return;
                        JSONObject dataInfo = model.baseBean.dataInfo;
                        if (dataInfo.containsKey("fansGift")) {
                            JSONObject jsonObject = dataInfo.getJSONObject("fansGift");
                            if (jsonObject != null && jsonObject.containsKey("num")) {
                                String giftTotal = jsonObject.getString("num");
                                balanceDiamondSum.setText(giftTotal);
                            }
                        }
                        if (dataInfo.containsKey("balance")) {
                            // The balance is read as a long and shown as a decimal string; for
                            // example, 1500 shows as "1500".
                            long balance = dataInfo.getLongValue("balance");
                            balanceCoinSum.setText(balance + "");
                        }
                        if (dataInfo.containsKey("cost")) {
                            JSONObject costObject = dataInfo.getJSONObject("cost");
                            // "cost" is the last block handled, so this early return skips nothing
                            // else in the response.
                            if (costObject == null) return;
                            if (costObject.containsKey("totalExch")) {
                                totalExchange = costObject.getIntValue("totalExch");
                            }
                            if (costObject.containsKey("mgiftBalance")) {
                                giftBalance = costObject.getIntValue("mgiftBalance");
                                // This value is shown on screen and is also sent as
                                // "third_coin_num" when the non-room-type-1 income screen opens.
                                incomeCoinSum.setText(String.valueOf(giftBalance));
                            }
                            if (costObject.containsKey("mstarNum")) {
                                starNum = costObject.getIntValue("mstarNum");
                            }
                            if (costObject.containsKey("userFansTotal")) {
                                fansTotal = costObject.getIntValue("userFansTotal");
                            }
                            if (costObject.containsKey("totalSpende")) {
                                totalSpent = costObject.getIntValue("totalSpende");
                            }
                        }
                    }

                    @Override
                    protected void onError() {
                        loadingProgress.setVisibility(View.GONE);
                    }
                });
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_op:
                AccountTracker.trackRecharge();
                IntentLauncher.openRechargeChannel(this);
                break;
            case R.id.ll_income_root_view:
                AccountTracker.trackIncome();
                // The tracking event fires even when no user is cached, but then no screen opens.
                if (MyApplication.getCurrentUser() != null) {
                    if (MyApplication.getRoomType(0) == 1) {
                        // Room type 1 opens the broadcaster income screen through an action string
                        // limited to this app's package. Other users get IncomeUgcActivity with
                        // the stored gift balance.
                        Intent intent = new Intent("com.sysadex.haahi.BroadcasterIncomeActivity");
                        intent.setPackage("com.sysadex.haahi");
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(this, IncomeUgcActivity.class);
                        intent.putExtra("third_coin_num", giftBalance);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.ll_recharge_record_view:
            // The row and its text link share a case, so both open the same screen with the same
            // counters.
            case R.id.text_to_recharge_record:
                AccountTracker.trackRechargeRecord();
                IntentLauncher.openRechargeDetail((Context) this, totalExchange);
                break;
            case R.id.ll_purchase_record_view:
            case R.id.text_to_purchase_record:
                AccountTracker.trackPurchaseRecord();
                IntentLauncher.openPurchaseDetail(this, totalSpent, fansTotal);
                break;
            case R.id.text_to_gifts_record:
                AccountTracker.trackReceivedGifts();
                startActivity(new Intent(this, GiftRecordAcitivity.class));
                break;
        }
    }

    @Override
    protected void addBroadCastAction(IntentFilter filter) {
        super.addBroadCastAction(filter);
        // The action must be added here because BaseActivity.onCreate registers the filter right
        // after calling this hook.
        filter.addAction("user_recharge_success");
    }

    @Override
    protected void reciveBroadCast(Intent intent) {
        super.reciveBroadCast(intent);
        if ("user_recharge_success".equals(intent.getAction())) {
            // Refreshes only "cost" and "bl". The diamond count from "fansgift" keeps its last
            // value.
            requestBalance("cost", "bl");
        }
    }
}
