/*
 * Shows the user's live-stream income (diamond and coin balances) and the rules for exchanging
 * them. onCreate binds the views and seeds the coin count from the launching intent. It then asks
 * the shared BalanceManager for the exchange rule, whose callback fills the rule texts through
 * updateExchangeRuleViews. Every onResume re-requests balances through requestIncomeData; its
 * callback writes the diamond and coin numbers, colours the diamond count against the rule's
 * threshold and caches both figures back in the manager. The rule and coinBalance are shared by
 * the two asynchronous callbacks, so whichever finishes second computes the exchangeable-coin
 * figure.
 */
package com.sysadex.sevennujoom.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.bean.ExchangeRule;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.events.EventLogger;
import com.sysadex.sevennujoom.android.pk.PkCallback;
import com.sysadex.sevennujoom.android.servicies.BalanceManager;
import com.sysadex.sevennujoom.android.util.ToastHelper;
import com.sysadex.sevennujoom.optimize.callback.ModelCallback;
import com.sysadex.sevennujoom.optimize.request.ApiRequests;
import com.sysadex.sevennujoom.optimize.response.FissionBaseParser;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * 我的直播收入及转换币显示的Activity
 */
public class IncomeUgcActivity extends BaseActivity {
    //转币按钮
    private Button exchangeCoinButton;
    //提现按钮
    private Button exchangeRewardsButton;

    //用户当前的钻石
    private TextView diamondNumText;
    //用户当前的游戏币
    private TextView coinNumText;
    //可兑换的游戏币数量
    private TextView exchangeCoinNumText;
    //钻石兑换规则子标题
    private TextView diamondSubTitleText;
    //游戏币兑换和钻石兑换的规则
    private TextView exchangeToCoinRuleText;
    //真实货币兑换的规则
    private TextView exchangeToMoneyRuleText;
    //游戏币规则的标题
    private TextView coinsRuleTitleText;
    //水晶规则的标题
    private TextView crystalRuleTitleText;

    //兑换比率实体类
    private ExchangeRule exchangeRule;
    //收入服务
    private BalanceManager exchangeRuleService;
    //Loading条
    private ProgressBar loadingProgressBar;

    //暂存的用户的游戏币
    private int coinBalance;
    /**
     * Intent extra key whose int value is shown as the coin count until the balance request
     * returns; a missing extra shows 0.
     */
    public static final String EXTRA_THIRD_COIN_NUM = "third_coin_num";

    private final String logTag = getClass().getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Defaults to 0 when the launcher passes no such extra.
        int coinNum = intent.getIntExtra(EXTRA_THIRD_COIN_NUM, 0);
        setContentView(R.layout.activity_income_ugc);
        toolbar.setTitle(R.string.basic_salary_income);
        ivBack.setVisibility(View.VISIBLE);
        exchangeCoinButton = (Button) findViewById(R.id.btn_exchange_coin);
        exchangeRewardsButton = (Button) findViewById(R.id.btn_exchange_rewards);
        // Both buttons route to this activity's onClick, which dispatches on the view id.
        exchangeCoinButton.setOnClickListener(this);
        exchangeRewardsButton.setOnClickListener(this);
        diamondNumText = (TextView) findViewById(R.id.tv_diamond_num);
        coinNumText = (TextView) findViewById(R.id.tv_income_coin_num);
        coinNumText.setText(coinNum + "");
        exchangeCoinNumText = (TextView) findViewById(R.id.tv_exchange_coin_num);
        diamondSubTitleText = (TextView) findViewById(R.id.tv_diamond_sub_title);
        //游戏币规则的标题
        coinsRuleTitleText = (TextView) findViewById(R.id.tv_coins_rule_title);
        //水晶规则的标题
        crystalRuleTitleText = (TextView) findViewById(R.id.tv_crystal_rule_title);
        exchangeToCoinRuleText = (TextView) findViewById(R.id.tv_exchange_to_coin_rule);
        exchangeToMoneyRuleText = (TextView) findViewById(R.id.tv_exchange_to_money_rule);
        loadingProgressBar = (ProgressBar) findViewById(R.id.pb_loading);
        // The same shared instance holds the fetched rule in its exchangeRule field and the
        // balances cached by requestIncomeData.
        exchangeRuleService = BalanceManager.getInstance();
        // The entity passed to onSuccess is only null-checked; updateExchangeRuleViews reads the
        // rule back from the manager's exchangeRule field instead.
        exchangeRuleService.fetchExchangeRule(new PkCallback<ExchangeRule>() {
            // A failed fetch changes no view, and the rule is fetched only here, so the rule texts
            // keep their layout defaults for the life of this activity.
            @Override
            public void onError(int errorCode) {
            }

            @Override
            public void onSuccess(long seq, int resultCode, ExchangeRule entity) {
                if (entity != null) {
                    //如果兑换规则请求数据返回, 更新Views
                    updateExchangeRuleViews();
                }
            }
        });

        //标记为真时隐藏兑换水晶为钱的相关Views
        if (MyApplication.isProcessReady) {
            // The application flag is read once at creation: when set, the rewards button and all
            // four rule titles and texts are hidden; otherwise they are shown.
            exchangeRewardsButton.setVisibility(View.GONE);
            coinsRuleTitleText.setVisibility(View.GONE);
            crystalRuleTitleText.setVisibility(View.GONE);
            exchangeToCoinRuleText.setVisibility(View.GONE);
            exchangeToMoneyRuleText.setVisibility(View.GONE);
        } else {
            exchangeRewardsButton.setVisibility(View.VISIBLE);
            coinsRuleTitleText.setVisibility(View.VISIBLE);
            crystalRuleTitleText.setVisibility(View.VISIBLE);
            exchangeToCoinRuleText.setVisibility(View.VISIBLE);
            exchangeToMoneyRuleText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs on every onResume, so balances refresh whenever the screen returns, for example after
     * ExchangeCoinsActivity. When the user is not logged in, no request is made and this method
     * never shows the spinner.
     */
    private void loadIncomeData() {
        if (!MyApplication.isLoggedIn()) {
            return;
        }

        // Shown before the request; both the success and the error callback hide it again.
        loadingProgressBar.setVisibility(View.VISIBLE);

        //向API请求, 获取我的游戏币和钻石
        requestIncomeData("cost", "fansgift", "hostDiamond");
    }

    /**
     * Asks the property request for the named keys and reads the response's dataInfo under
     * "fansGift", "hostDiamond" and "cost". Each key is handled only when present, so a partial
     * response updates only its own views.
     */
    private void requestIncomeData(String... params) {
        ApiRequests.propertyRequest(params)
                .setParser(new FissionBaseParser())
                .execute(new ModelCallback<FissionBaseParser>() {
                    @Override
                    protected void onSuccess(FissionBaseParser object) {
                        // A missing body or a non-zero code leaves every number as it was; only
                        // the spinner is hidden below.
                        if (object.baseBean == null || object.baseBean.code != 0) {
                            //若返回的不是code==0
                        } else {
                            JSONObject content = object.baseBean.dataInfo;
                            if (content.containsKey("fansGift")) {
                                JSONObject fansGiftJson = content.getJSONObject("fansGift");
                                if (fansGiftJson.containsKey("num")) {
                                    int giftNum = fansGiftJson.getIntValue("num");
                                    //粉丝礼物数请求, 可以不处理
                                }
                            }

                            //若返回了钻石数
                            if (content.containsKey("hostDiamond")) {
                                int diamond = content.getIntValue("hostDiamond");
                                //显示返回的钻石数
                                diamondNumText.setText(diamond + "");
                                // The diamond count is cached first, then compared with the rule's
                                // diamondLimit. For example, with a limit of 1000, 999 diamonds
                                // get host_card_desc_color and 1000 get common_green. If the rule
                                // has not arrived yet, the colour is left unchanged.
                                if (exchangeRuleService != null) {
                                    //缓存钻石数量
                                    exchangeRuleService.setHostDiamond(diamond);
                                    if (exchangeRuleService.exchangeRule != null) {
                                        if (exchangeRuleService.getHostDiamond() < exchangeRuleService.exchangeRule.diamondLimit) {
                                            diamondNumText.setTextColor(getResources().getColor(R.color.host_card_desc_color));
                                        } else {
                                            diamondNumText.setTextColor(getResources().getColor(R.color.common_green));
                                        }
                                    }
                                }
                            }
                            //若返回了游戏币余额
                            if (content.containsKey("cost")) {
                                JSONObject costJson = content.getJSONObject("cost");
                                if (costJson.containsKey("totalExch")) {
                                    //用戶現在兌換總額,可不處理
                                }
                                if (costJson.containsKey("mgiftBalance")) {
                                    // Stored in the field so that updateExchangeRuleViews can
                                    // compute the exchangeable count if the rule arrives after
                                    // this response.
                                    coinBalance = costJson.getIntValue("mgiftBalance");
                                    coinNumText.setText(String.valueOf(coinBalance));
                                    // The exchangeRule field is set only by
                                    // updateExchangeRuleViews, so before the rule callback this is
                                    // skipped and that callback fills the number. The
                                    // positive-rate check avoids dividing by zero. Integer
                                    // division truncates: 250 coins at a rate of 100 gives 2.
                                    if (exchangeRule != null) {
                                        //可兑换游戏币数量=当前游戏币除以兑换比例
                                        if (exchangeRule.exchangeBalanceRate > 0) {
                                            exchangeCoinNumText.setText((coinBalance / exchangeRule.exchangeBalanceRate) + "");
                                        }
                                    }
                                    if (exchangeRuleService != null) {
                                        //缓存游戏币数量
                                        exchangeRuleService.setMgiftBalance(coinBalance);
                                    }

                                }
                            }
                        }
                        // Hidden on every success, including responses with a non-zero code.
                        loadingProgressBar.setVisibility(View.GONE);
                    }

                    @Override
                    protected void onError() {
                        // On failure all displayed balances stay as they were.
                        loadingProgressBar.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * 更新兑换规则所展示的View
     */
    private void updateExchangeRuleViews() {
        if (exchangeRuleService != null) {
            // Copying the manager's rule into the field lets later balance responses compute the
            // exchangeable count without going back to the manager.
            exchangeRule = exchangeRuleService.exchangeRule;
            // The exchangeable count is written only when coinBalance is non-zero, so with zero
            // coins the text keeps its earlier value. addRate is a fraction truncated to a whole
            // percent, so 0.25 becomes 25 and 0.129 becomes 12.
            if (exchangeRule != null) {
                //如果游戏币和兑换比例都不为0
                if (coinBalance != 0 && exchangeRule.exchangeBalanceRate != 0) {
                    //可兑换游戏币数量=当前游戏币除以兑换比例
                    exchangeCoinNumText.setText((coinBalance / exchangeRule.exchangeBalanceRate) + "");
                }
                //加成比例转为整数百分比
                int rate = (int) (exchangeRuleService.exchangeRule.addRate * 100.0);
                //显示钻石门槛和加成比例
                diamondSubTitleText.setText(String.format(getString(R.string.diamond_sub_title), exchangeRule.diamondLimit, rate));
                //兑换游戏币的规则说明
                String exchangeCoinRule = String.format(getString(R.string.exchange_coin_rule_detail_1), exchangeRule.exchangeBalanceRate) + "\n"
                        + String.format(getString(R.string.exchange_coin_rule_detail_2), exchangeRule.diamondLimit, rate);
                // The coin rule text is two formatted lines joined by a newline: the first uses
                // exchangeBalanceRate, the second the diamond limit and percent. The money rule
                // uses exchangeMoneyRate.
                exchangeToCoinRuleText.setText(exchangeCoinRule);
                //兑换现金的规则说明
                exchangeToMoneyRuleText.setText(String.format(getString(R.string.exchange_money_rule_detail), exchangeRule.exchangeMoneyRate));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadIncomeData();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // The click is reported to the instrumentation agent and passed to the base class before
        // this class dispatches on the id.
        VdsAgent.onClick(this, v);
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_exchange_coin:
                // After ExchangeCoinsActivity returns, onResume reloads the balances, so the
                // counts reflect any exchange made there.
                EventLogger.logClick("income", "exchangeCoins");
                startActivity(new Intent(IncomeUgcActivity.this, ExchangeCoinsActivity.class));
                break;
            case R.id.btn_exchange_rewards:
                EventLogger.logClick("income", "exchangeMoney");
                // The rewards button only logs the click and shows a timed dialog; it starts no
                // withdrawal flow.
                ToastHelper.showTimedDialog(this, getString(R.string.withdrawal_comimg_soon));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This clears only this activity's reference; the shared manager keeps its own rule and
        // cached balances.
        if (exchangeRuleService != null) {
            exchangeRuleService = null;
        }
    }
}
