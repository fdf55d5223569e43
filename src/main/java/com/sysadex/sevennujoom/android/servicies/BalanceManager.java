/*
 * Holds the user's balance figures in one process-wide instance and fetches them from the server.
 * fetchExchangeRule caches the exchange rule in the public field and hands it to a callback.
 * refreshBalance asks for the balance, host diamonds and gift balance, and writes whatever keys
 * come back into the current User and into this object's fields. exchangeBalance passes a
 * conversion request straight to the caller's callback. The stored values are only as fresh as the
 * last successful response.
 */
package com.sysadex.sevennujoom.android.servicies;

import com.alibaba.fastjson.JSONObject;
import com.sysadex.sevennujoom.android.bean.ExchangeRule;
import com.sysadex.sevennujoom.android.bean.User;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.pk.PkCallback;
import com.sysadex.sevennujoom.android.views.CustomProgress;
import com.sysadex.sevennujoom.optimize.bean.FissionBaseBean;
import com.sysadex.sevennujoom.optimize.callback.BeanCallback;
import com.sysadex.sevennujoom.optimize.callback.ModelCallback;
import com.sysadex.sevennujoom.optimize.request.ApiRequests;
import com.sysadex.sevennujoom.optimize.response.ExchangeRuleParser;
import com.sysadex.sevennujoom.optimize.response.FissionBaseParser;

public class BalanceManager {
    /**
     * Created lazily by getInstance; the private constructor keeps every caller on this one
     * object.
     */
    private static BalanceManager instance;
    private final String TAG = this.getClass().getSimpleName();

    /**
     * Both counters start at 0 and are overwritten only when a response carries their key, so a
     * missing key keeps the old value.
     */
    private int hostDiamond;
    private int mgiftBalance;
    public ExchangeRule exchangeRule;


    private BalanceManager() {

    }

    /**
     * The null check runs outside the class lock and again inside it, so two threads racing on
     * first use still construct only one instance.
     */
    public static BalanceManager getInstance() {
        if (instance == null) {
            synchronized (BalanceManager.class) {
                if (instance == null) {
                    instance = new BalanceManager();
                }
            }
        }
        return instance;
    }

    public int getHostDiamond() {
        return hostDiamond;
    }

    public void setHostDiamond(int hostDiamond) {
        this.hostDiamond = hostDiamond;
    }

    public int getMgiftBalance() {
        return mgiftBalance;
    }

    public void setMgiftBalance(int mgiftBalance) {
        this.mgiftBalance = mgiftBalance;
    }

    /**
     * On success the rule is cached in exchangeRule before the callback fires, so later readers
     * see it. The callback gets 0 and 0 as its first two arguments, and -2 on any failure.
     */
    public void fetchExchangeRule(final PkCallback<ExchangeRule> callback) {
        ApiRequests.exchangeRule().parseWith(new ExchangeRuleParser()).execute(new ModelCallback<ExchangeRuleParser>() {

            @Override
            protected void onSuccess(ExchangeRuleParser model) {
                exchangeRule = model.exchangeRule;
                callback.onSuccess(0L, 0, exchangeRule);
            }

            @Override
            protected void onError() {
                callback.onError(-2);
            }

        });
    }

    /**
     * Does nothing while logged out; the three strings name the server properties to fetch.
     */
    public void refreshBalance() {
        if (MyApplication.isLoggedIn()) {
            queryBalance("cost", "bl", "hostDiamond");
        }
    }

    private void queryBalance(String... key) {
        ApiRequests.propertyRequest(key).parseWith(new FissionBaseParser()).execute(new ModelCallback<FissionBaseParser>() {

            @Override
            protected void onSuccess(FissionBaseParser model) {
                // The progress dialog is closed on every outcome, including a non-zero code.
                CustomProgress.getInstance().closeProgress();
                if (model.baseBean != null && model.baseBean.code == 0) {
                    JSONObject jo = model.baseBean.dataInfo;
                    if (jo.containsKey("balance")) {
                        // 实时更新balance
                        long balance = jo.getLong("balance");
                        User u = MyApplication.getCurrentUser();
                        // The user is changed only when the decimal text of the new balance
                        // differs from getAmount(), and then the return balance is reset to 0. For
                        // example, a balance of 500 against an amount of "500" changes nothing.
                        if (u != null && !("" + balance).equals(u.getAmount())) {
                            u.setBalance(balance);
                            u.setReturnBalance(0L);
                        }
                    }
                    if (jo.containsKey("hostDiamond")) {
                        int tmp = jo.getIntValue("hostDiamond");
                        setHostDiamond(tmp);
                    }

                    if (jo.containsKey("cost")) {
                        // The gift balance sits one level down, inside the cost object.
                        JSONObject cost = jo.getJSONObject("cost");
                        if (cost.containsKey("mgiftBalance")) {
                            int tmp = cost.getIntValue("mgiftBalance");
                            setMgiftBalance(tmp);
                        }
                    }
                }
            }

            @Override
            protected void onError() {
                CustomProgress.getInstance().closeProgress();
            }

        });
    }

    /**
     * Sends the amount unchanged. The caller's callback sees the raw result, and no local balance
     * is updated here.
     */
    public void exchangeBalance(int miBeans, BeanCallback<FissionBaseBean> callback) {
        ApiRequests.exchangeThirdBalance(miBeans).execute(callback);
    }


}
