/*
 * Shows a purchase sheet for one store good and sends the buy request. onCreate finds the good in
 * ShopManager by the id and type passed as intent extras. setupOptions then builds a list of
 * BuyOption rows: one per detail for vip types 1 and 2, and one per DAY_OPTIONS entry for cars
 * (type 3). For gift packs (type 8) it fetches the detail from the server before building the
 * view. The view's callbacks drive selectOption, submitBuy, finishWithResult, cancel and
 * reloadGood, which share selectedIndex, options, totalCost and the flags bound into the view. A
 * zero buy code sets RESULT_OK, refreshes user data and lowers the cached balance; other codes
 * show a toast.
 */
package com.sysadex.sevennujoom.android.activities;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.dialog.LoadingDialog;
import com.sysadex.sevennujoom.android.models.MyCar;
import com.sysadex.sevennujoom.android.navigation.IntentLauncher;
import com.sysadex.sevennujoom.android.util.CoinReporter;
import com.sysadex.sevennujoom.android.util.DensityUtil;
import com.sysadex.sevennujoom.android.util.Logger;
import com.sysadex.sevennujoom.android.views.StoreUserBuyView;
import com.sysadex.sevennujoom.optimize.ActionBroadcaster;
import com.sysadex.sevennujoom.optimize.logic.UserSessionManager;
import com.sysadex.sevennujoom.optimize.bean.StoreGood;
import com.sysadex.sevennujoom.optimize.bean.StoreGoodDetail;
import com.sysadex.sevennujoom.optimize.callback.ModelCallback;
import com.sysadex.sevennujoom.optimize.request.ApiRequests;
import com.sysadex.sevennujoom.optimize.response.LogResponseParser;
import com.sysadex.sevennujoom.optimize.response.StoreGoodDetailParser;
import com.sysadex.sevennujoom.optimize.manager.ShopManager;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

public class StoreUserBuyActivity extends BaseActivity {
    public static final int TYPE_FREE = 0;
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_VIP = 1;
    public static final String EXTRA_TYPE = "key_type";
    public static final String EXTRA_ID = "key_id";
    public static final String EXTRA_FAST = "key_fast";
    /**
     * Result code used only by finishWithResult in fast-buy mode, with EXTRA_ORDER_NUM carrying
     * the amount.
     */
    public static final int RESULT_PURCHASED = 105;
    public static final String EXTRA_ORDER_NUM = "order_num";

    private static final String TAG = "StoreUserBuyActivity";

    /**
     * For cars each entry becomes one option whose count is its 1-based position, so 30, 60 and 90
     * days map to counts 1, 2 and 3.
     */
    public static final int[] DAY_OPTIONS = { 30, 60, 90 };

    /**
     * Read from EXTRA_FAST; finishWithResult uses it to choose between opening recharge and
     * returning RESULT_PURCHASED to the caller.
     */
    boolean fastBuy = false;
    /**
     * Price times count of the option last passed to updateCostForOption; finishWithResult and
     * onBuyResult reuse it.
     */
    int totalCost = 0;

    private StoreUserBuyView buyView;
    private LoadingDialog purchaseFlow;

    private StoreGood good;

    private int selectedIndex;
    /**
     * Snapshot of the user's amount taken in setupOptions; onBuyResult compares the live amount
     * against it before changing the balance.
     */
    private long userBalance;

    private List<BuyOption> options;

    private boolean notEnoughBalance;

    private boolean alreadyOwned;
    private boolean hasTrigger;
    private String triggerTip;
    private String triggerName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Preset so that every early finish (not logged in, unknown good, cancel) reports
        // RESULT_CANCELED unless a later path sets another result.
        setResult(RESULT_CANCELED);
        if (!MyApplication.isLoggedIn()) {
            finish();
            return;
        }
        // The launching intent must carry extras; missing type or id keys read as 0.
        int type = getIntent().getExtras().getInt(EXTRA_TYPE);
        int id = getIntent().getExtras().getInt(EXTRA_ID);
        fastBuy = getIntent().getExtras().getBoolean(EXTRA_FAST, false);
        Logger.d("", ">>>>>>>>>StoreUserBuyActivity type:" + type + " mgoodsid:" + id);
        // Null when no good matches this id and type pair, which ends the screen with a failure
        // toast below.
        good = ShopManager.getInstance().findGoodByIdAndType(id, type);
        if (good == null) {
            Toast toast = Toast.makeText(MyApplication.appContext,
                    R.string.store_buy_goods_failed, Toast.LENGTH_LONG);
            if (!(toast instanceof Toast)) {
                toast.show();
            } else {
                VdsAgent.showToast(toast);
            }
            finish();
            return;
        }

        purchaseFlow = new LoadingDialog(this);
        setupOptions();
    }

    @Override
    protected void addBroadCastAction(IntentFilter intentFilter) {
        super.addBroadCastAction(intentFilter);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void setupOptions() {
        // Selection goes back to the first option on every call, including the one from
        // reloadGood.
        selectedIndex = 0;
        // Without a current user the balance keeps its previous value, which is 0 on the first
        // call.
        if (MyApplication.getCurrentUser() != null) {
            userBalance = MyApplication.getCurrentUser().getAmountNum();
        }

        options = new ArrayList<StoreUserBuyActivity.BuyOption>();
        // Type codes handled: 1 and 2 vip, 3 car, 8 gift pack; any other type builds no options
        // and shows no view.
        switch (good.type) {
            case 1: // vip
            case 2: // super vip
                // Each vip detail gives one option with count 1, labelled with its expire days and
                // priced from its current price.
                List<StoreGoodDetail> details = ShopManager.getInstance().getDetailsByType(good.type);

                for (int j = 0; j < details.size(); j++) {

                    BuyOption opt = new BuyOption();
                    opt.label = String.format(getString(R.string.store_expire_button_days_text),
                            details.get(j).expire);
                    opt.goodId = details.get(j).id;
                    opt.count = 1;
                    opt.price = details.get(j).current.current;
                    opt.originalPrice = details.get(j).current.original;
                    options.add(opt);

                }

                // The view-shown event is reported only for the vip types.
                CoinReporter.reportVipBuyShow(MyApplication.getCurrentUser().getUserId(), "" + good.type);
                selectDefaultOption();
                showBuyView();
                break;
            case 3: // car
                // All car options share this one detail's price, and count scales it: price 100 on
                // the 60-day option (count 2) gives totalCost 200.
                StoreGoodDetail detail = ShopManager.getInstance().findDetailById(good.id);
                int i = 1;
                for (int day : DAY_OPTIONS) {
                    BuyOption opt = new BuyOption();
                    opt.label = String.format(getString(R.string.store_expire_button_days_text),
                            day);
                    opt.goodId = good.id;
                    opt.count = i++;
                    opt.price = detail.current.current;
                    opt.originalPrice = detail.current.original;
                    options.add(opt);
                }
                selectDefaultOption();
                showBuyView();
                break;
            case 8: // gift pack

                // Gift packs leave options empty; their view is built only after the detail
                // request returns.
                loadGiftPack();
                break;

            default:
                break;
        }
    }

    /**
     * Requests the gift pack detail by good id and, on success, builds the view without list
     * binding and binds the pack data with the balance snapshot. On error nothing is built, so the
     * screen has no buy view.
     */
    void loadGiftPack() {
        ApiRequests.shopItemInfo(good.id).withParser(new StoreGoodDetailParser()).execute(
                new ModelCallback<StoreGoodDetailParser>() {

                    @Override
                    protected void onSuccess(StoreGoodDetailParser response) {
                        initBuyView();

                        buyView.bindGiftPackData(response.goodDetail, userBalance);

                    }

                    @Override
                    protected void onError() {
                    }
                });
    }

    /**
     * Prices the option at selectedIndex, then refreshes the trigger and ownership flags that
     * bindData needs. With no options it shows the failure toast and finishes.
     */
    private void selectDefaultOption() {
        if (options.size() > 0) {
            if (selectedIndex >= 0 && selectedIndex < options.size()) {
                BuyOption opt = options.get(selectedIndex);
                updateCostForOption(opt);
            } else {
                notEnoughBalance = true;
            }

            updateTrigger();
            updateOwnership();

        } else {
            Toast toast = Toast.makeText(MyApplication.appContext,
                    R.string.store_buy_goods_failed, Toast.LENGTH_LONG);
            if (!(toast instanceof Toast)) {
                toast.show();
            } else {
                VdsAgent.showToast(toast);
            }
            finish();
            return;
        }

    }

    /**
     * Builds a fresh view whose five callbacks, in order, are option selection, buy, recharge or
     * return result, cancel and reload, then binds the option list with the last argument true.
     */
    private void showBuyView() {
        buyView = new StoreUserBuyView();
        buyView.init(this, new StoreUserBuyView.SelectListener() {
            @Override
            public void onSelected(int index) {
                selectOption(index);
            }
        }, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                submitBuy();
            }
        }, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finishWithResult();
            }
        }, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                cancel();
            }
        }, new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                reloadGood();
            }
        });

        buyView.bindData(good.type, options, hasTrigger, notEnoughBalance, alreadyOwned, triggerTip,
                triggerName, selectedIndex, true);

    }

    /**
     * Same callback set as showBuyView but with no bindData, leaving binding to the caller
     * (loadGiftPack binds gift pack data instead).
     */
    private void initBuyView() {
        buyView = new StoreUserBuyView();
        buyView.init(this, new StoreUserBuyView.SelectListener() {
            @Override
            public void onSelected(int index) {
                selectOption(index);
            }
        }, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                submitBuy();
            }
        }, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finishWithResult();
            }
        }, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                cancel();
            }
        }, new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                reloadGood();
            }
        });
    }

    private void updateCostForOption(BuyOption opt) {

        // For example price 100 and count 3 give 300, which is then compared with userBalance.
        totalCost = opt.price * opt.count;
        if (totalCost > userBalance) {
            notEnoughBalance = false;
        } else {
            notEnoughBalance = true;
        }
    }

    private void updateTrigger() {

        // A trigger counts only when present with a non-zero id; otherwise hasTrigger is false and
        // the previous tip and name stay in their fields.
        if (good.trriger != null && good.trriger.id != 0) {
            triggerTip = good.trriger.tip;
            triggerName = good.trriger.name;
            hasTrigger = true;
        } else {
            hasTrigger = false;
        }
    }

    private void updateOwnership() {
        alreadyOwned = false;
        switch (good.type) {

            case 1:
                if (MyApplication.getCurrentUser().getHasVip()
                        && !DensityUtil.isExpired(MyApplication.getCurrentUser().getVipExpireTime())) {
                    alreadyOwned = true;
                }
            case 2:

                if (MyApplication.getCurrentUser().getHasSVip()
                        && !DensityUtil.isExpired(MyApplication.getCurrentUser().getsVipExpireTime())) {
                    alreadyOwned = true;
                }
                break;
            case 3: // car

                // For cars, ownership means the local MyCar store has any row whose carId equals
                // this good's id.
                MyCar car = new MyCar();
                car = (MyCar) car.querySingle(this, "carId=?", new String[] { "" + good.id });
                if (car != null) {
                    alreadyOwned = true;
                    break;
                }
        }
    }

    /**
     * Indexes at or beyond the option count only update selectedIndex. Valid ones reprice and
     * rebind with the last argument false, unlike the true passed when the view is first shown or
     * reloaded.
     */
    private void selectOption(int index) {
        selectedIndex = index;
        if (index < options.size()) {
            BuyOption opt = options.get(index);
            updateCostForOption(opt);
            buyView.bindData(good.type, options, hasTrigger, notEnoughBalance, alreadyOwned, triggerTip,
                    triggerName, selectedIndex, false);
        }
    }

    /**
     * Shows the progress bar before the request; both callbacks dismiss it.
     */
    private void submitBuy() {

        buyView.showProgressBar();

        int goodId = 0;
        int shopCount = 0;

        // Gift packs buy the good itself in the quantity chosen in the view; other types buy the
        // selected option's goodId and count.
        if (good.type == 8) {
            goodId = good.id;
            shopCount = buyView.giftNum;
        } else {
            BuyOption opt = options.get(selectedIndex);
            goodId = opt.goodId;
            shopCount = opt.count;
        }

        ApiRequests.shopBuy(goodId, shopCount).withParser(new LogResponseParser()).execute(new ModelCallback<LogResponseParser>() {

            @Override
            protected void onSuccess(LogResponseParser response) {
                buyView.dismissProgressBar();
                onBuyResult(response.code);

            }

            @Override
            protected void onError() {
                buyView.dismissProgressBar();
            }
        });

    }

    /**
     * Re-reads the good with the same id and type and rebuilds options; for vip and car types
     * setupOptions also creates a new view, which is then bound again here.
     */
    private void reloadGood() {
        good = ShopManager.getInstance().findGoodByIdAndType(good.id, good.type);
        setupOptions();

        buyView.bindData(good.type, options, hasTrigger, notEnoughBalance, alreadyOwned, triggerTip,
                triggerName, selectedIndex, true);

    }

    /**
     * One selectable row: count multiplies price into totalCost, goodId is what shopBuy sends, and
     * label is the shown text.
     */
    static public class BuyOption {
        public int count;
        public int goodId;// store_goods id
        public int price, originalPrice;
        public String label;
    }

    /**
     * Without fast buy this opens the recharge channel and stays open. With fast buy it returns
     * RESULT_PURCHASED and an amount: totalCost for types 1 to 3, the view's order_num for gift
     * packs, and no extra for other types.
     */
    private void finishWithResult() {

        if (!fastBuy) {
            IntentLauncher.openRechargeChannel(this);

        } else {
            Intent re = new Intent();
            switch (good.type) {
                case 1:
                case 2:
                case 3: // car
                    re.putExtra(EXTRA_ORDER_NUM, totalCost);
                    break;
                case 8:
                    re.putExtra(EXTRA_ORDER_NUM, buyView.order_num);
                    break;
            }
            setResult(RESULT_PURCHASED, re);
            finish();
        }
    }

    private void cancel() {
        finish();
    }

    /**
     * Runs for every broadcast this activity receives. It acts only while selectedIndex is within
     * options, so gift packs, whose list is empty, never reach success here.
     */
    private void onBuySuccessReceived() {

        Logger.log(TAG, "onBuySuccess:" + selectedIndex);
        if (selectedIndex < options.size() && selectedIndex >= 0) {
            setResult(RESULT_OK);

            BuyOption opt = options.get(selectedIndex);

            buyView.dismissProgressBar();
            buyView.showSuccess();
        }
    }

    private void showBuyError(int code) {

        // Any code other than 2001 or 2002 falls to the generic short toast; the progress bar is
        // dismissed in every case.
        switch (code) {
            case 2001:// good has been sold out
                Toast toast = Toast
                        .makeText(this, R.string.store_buy_goods_sold, Toast.LENGTH_LONG);
                if (!(toast instanceof Toast)) {
                    toast.show();
                } else {
                    VdsAgent.showToast(toast);
                }
                break;
            case 2002:// good out of store
                toast = Toast
                        .makeText(this, R.string.store_buy_goods_out_of_stock, Toast.LENGTH_LONG);
                if (!(toast instanceof Toast)) {
                    toast.show();
                } else {
                    VdsAgent.showToast(toast);
                }
                break;
            default:
                toast = Toast.makeText(this, R.string.store_buy_goods_failed, Toast.LENGTH_SHORT);
                if (!(toast instanceof Toast)) {
                    toast.show();
                } else {
                    VdsAgent.showToast(toast);
                }
                break;
        }
        buyView.dismissProgressBar();

    }

    /**
     * Code 0 is success; every other code goes to showBuyError.
     */
    private void onBuyResult(int code) {
        if (code == 0) {
            setResult(RESULT_OK);
            buyView.dismissProgressBar();
            buyView.showSuccess();
            // Gift packs refresh both cars and vip status and broadcast a reload of the user's
            // package list; other types refresh only what they bought.
            if (good.type == 8) {//reload package list
                UserSessionManager.syncCars();
                UserSessionManager.fetchVipStatus();
                ActionBroadcaster.sendLocalBroadcast("action_load_user_package");

            } else {
                if (3 == good.type) {
                    UserSessionManager.syncCars();

                }
                if (1 == good.type || 2 == good.type) {
                    UserSessionManager.fetchVipStatus();
                }
            }
            // The local balance is reduced by what was bought (a gift pack's units, else the
            // option's total) only while the user's amount still equals the value read in
            // setupOptions. If the amount has changed, it is left as is.
            if (userBalance == MyApplication.getCurrentUser().getAmountNum()) {
                MyApplication.getCurrentUser().setBalance(
                        MyApplication.getCurrentUser().getBalance() - (good.type == 8 ? good.price * buyView.giftNum : totalCost));
            }
            // The success event is reported only for the vip types, matching the show event in
            // setupOptions.
            switch (good.type) {
                case 1:
                case 2:
                    CoinReporter.reportVipBuySuccess(MyApplication.getCurrentUser().getUserId(), "" + good.type);
                    break;
                default:
                    break;
            }

        } else {
            showBuyError(code);
        }
    }

    /**
     * The base filter is used unchanged, so any broadcast reaching this screen is handled as a
     * purchase success.
     */
    @Override
    protected void reciveBroadCast(Intent intent) {
        super.reciveBroadCast(intent);

        onBuySuccessReceived();
    }

}
