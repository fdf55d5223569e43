/*
 * Loads the month card's state from the mall banner path once in onCreate and fills the price,
 * daily coins, expiry and the two buttons from it. The last loaded card is kept in a field, and
 * both actions need it: buying or renewing, and signing in for the day's coins. Both post to URLs
 * built from the card's id. After either action succeeds, the cached user balance is adjusted
 * locally and the card is loaded again so the buttons follow the server's new state. A failed
 * request or a non-zero code shows the request-failed toast.
 */
package com.sysadex.sevennujoom.shop.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.activities.BaseActivity;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.events.MallEvents;
import com.sysadex.sevennujoom.android.navigation.IntentLauncher;
import com.sysadex.sevennujoom.android.url.UrlBuilder;
import com.sysadex.sevennujoom.android.util.DateUtils;
import com.sysadex.sevennujoom.android.util.ToastHelper;
import com.sysadex.sevennujoom.optimize.callback.ModelCallback;
import com.sysadex.sevennujoom.optimize.request.HeaderRequest;
import com.sysadex.sevennujoom.shop.bean.MonthCardDataInfo;
import com.sysadex.sevennujoom.shop.response.MonthCardDataParser;
import com.sysadex.sevennujoom.shop.response.MonthCardHeadgearParser;
import com.sysadex.sevennujoom.shop.response.MonthCardSignParser;

import java.util.Date;

/**
 * The month card: buying it (which also gives its headgear) and taking each day's coins with it.
 */
public final class MonthlyCardActivity extends BaseActivity {

    /** Answer when the diamonds do not cover the card. */
    private static final int CODE_NOT_ENOUGH_DIAMONDS = 71000;

    private TextView priceText;
    private TextView expireText;
    private TextView signCoinsText;
    private Button buyButton;
    private Button signButton;
    /**
     * Null until the first successful load; buy and sign return without doing anything while it is
     * null.
     */
    private MonthCardDataInfo card;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_monthly_card);
        toolbar.setTitle(R.string.title_month_card);
        priceText = (TextView) findViewById(R.id.tv_month_card_price);
        expireText = (TextView) findViewById(R.id.tv_month_card_expire);
        signCoinsText = (TextView) findViewById(R.id.tv_month_card_sign_coins);
        buyButton = (Button) findViewById(R.id.bt_month_card_buy);
        signButton = (Button) findViewById(R.id.bt_month_card_sign);
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MallEvents.clickMonthCardBuy();
                buy();
            }
        });
        signButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MallEvents.clickMonthCardSignIn();
                sign();
            }
        });
        load();
    }

    private void load() {
        new HeaderRequest().get(UrlBuilder.mallUrl(ApiConstants.monthCardBannerPath))
                .parser(new MonthCardDataParser()).execute(new ModelCallback<MonthCardDataParser>() {
            @Override
            protected void onSuccess(MonthCardDataParser parser) {
                // A non-zero code or missing data goes through the same onError toast as a network
                // failure.
                if (parser != null && parser.code == 0 && parser.data != null) {
                    show(parser.data);
                } else {
                    onError();
                }
            }

            @Override
            protected void onError() {
                ToastHelper.showToastResource(R.string.request_failed);
            }
        });
    }

    private void show(MonthCardDataInfo data) {
        card = data;
        priceText.setText(String.valueOf(data.price));
        signCoinsText.setText(String.valueOf(data.signCoins));
        // The card counts as owned while its expiry lies in the future; with no card expireTime is
        // 0, so owned is false.
        boolean owned = data.expireTime > System.currentTimeMillis();
        expireText.setVisibility(owned ? View.VISIBLE : View.GONE);
        expireText.setText(DateUtils.formatDate(new Date(data.expireTime)));
        // Signing needs a live card with today's coins not yet taken: signState 0 enables the
        // button, and 1 disables it.
        signButton.setEnabled(owned && data.signState == 0);
        // One button both buys and renews; only its text follows owned.
        buyButton.setText(owned ? R.string.renew : R.string.Buy);
    }

    private void buy() {
        if (card == null) {
            return;
        }
        // The path template is filled with the card's id and the price this screen showed, both as
        // text; for example, id 3 and price 300 become "3" and "300".
        String url = UrlBuilder.mallUrl(String.format(ApiConstants.monthCardBuyPath, String.valueOf(card.id), String.valueOf(card.price)));
        new HeaderRequest().post(url).parser(new MonthCardHeadgearParser()).execute(new ModelCallback<MonthCardHeadgearParser>() {
            @Override
            protected void onSuccess(MonthCardHeadgearParser parser) {
                if (parser == null) {
                    onError();
                } else if (parser.code == 0) {
                    ToastHelper.showSingleToastResource(R.string.successfully);
                    // The cached balance is reduced by the price in the card field; for example, a
                    // balance of 1000 and a price of 300 leave 700.
                    MyApplication.getCurrentUser().setBalance(MyApplication.getCurrentUser().getBalance() - card.price);
                    load();
                } else if (parser.code == CODE_NOT_ENOUGH_DIAMONDS) {
                    ToastHelper.showSingleToastResource(R.string.store_money_insufficient);
                    IntentLauncher.openRechargeChannel(MonthlyCardActivity.this);
                } else {
                    onError();
                }
            }

            @Override
            protected void onError() {
                ToastHelper.showToastResource(R.string.request_failed);
            }
        });
    }

    private void sign() {
        if (card == null) {
            return;
        }
        String url = UrlBuilder.mallUrl(String.format(ApiConstants.monthCardSignPath, String.valueOf(card.id)));
        new HeaderRequest().post(url).parser(new MonthCardSignParser()).execute(new ModelCallback<MonthCardSignParser>() {
            @Override
            protected void onSuccess(MonthCardSignParser parser) {
                if (parser != null && parser.code == 0) {
                    // A missing data block counts as 0 coins in both the message and the balance.
                    ToastHelper.showSingleToast(getString(R.string.month_card_sign_success, parser.data == null ? 0 : parser.data.coins));
                    // The coins are added to the cached balance; for example, 700 plus 50 coins
                    // gives 750.
                    MyApplication.getCurrentUser().setBalance(MyApplication.getCurrentUser().getBalance() + (parser.data == null ? 0 : parser.data.coins));
                    // Reloading fetches signState and expiry again, so the sign button is set from
                    // the server's answer.
                    load();
                } else {
                    onError();
                }
            }

            @Override
            protected void onError() {
                ToastHelper.showToastResource(R.string.request_failed);
            }
        });
    }
}
