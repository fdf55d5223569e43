/*
 * The button's state follows the stored "currentSign" flag. refresh reads that flag at
 * construction and again on each hosts-list status refresh broadcast that arrives while the dialog
 * is started. A tap disables the button and submits the sign; only onError re-enables it directly.
 */
package com.sysadex.sevennujoom.android.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.adapter.SignInRewardsAdapter;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.models.Rewards;
import com.sysadex.sevennujoom.android.util.ConfigPrefs;
import com.sysadex.sevennujoom.android.util.ToastHelper;
import com.sysadex.sevennujoom.optimize.ActionBroadcaster;
import com.sysadex.sevennujoom.optimize.callback.ModelCallback;
import com.sysadex.sevennujoom.optimize.logic.UserSessionManager;
import com.sysadex.sevennujoom.optimize.request.ApiRequests;
import com.sysadex.sevennujoom.optimize.response.FissionBaseParser;
import com.sysadex.sevennujoom.optimize.response.LoginResponseHandler;

import java.util.List;

/**
 * The daily sign-in: the month's rewards (the Rewards table that SignLoader fills) in a grid through
 * SignInRewardsAdapter, and a button that signs today (ApiRequests.signSubmit), then asks the sign
 * state (LoginResponseHandler) and the balance again. showIfDue opens it once a log-in and day.
 */
public class SignInDialog extends Dialog {

    private final SignInRewardsAdapter adapter;
    private final Button signButton;
    /**
     * Any broadcast it gets makes refresh re-read the stored flag, so the button reflects a sign
     * state saved elsewhere.
     */
    private final BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refresh();
        }
    };

    public SignInDialog(Context context, List<Rewards> rewards) {
        super(context);
        // This call must come before setContentView, because Android rejects a window feature
        // requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_sign_in);
        adapter = new SignInRewardsAdapter(context, rewards);
        ((GridView) findViewById(R.id.gv_sign_in_rewards)).setAdapter(adapter);
        signButton = (Button) findViewById(R.id.btn_sign_in);
        signButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sign();
            }
        });
        refresh();
    }

    /**
     * Opens the dialog over the activity when the logged-in account's state says today is unsigned,
     * the month's rewards are loaded and the dialog wasn't shown since the log-in or the day's first start
     * (LoginResponseHandler.recordDailySignIn).
     */
    public static void showIfDue(Activity activity) {
        // Any one of these checks stops the dialog: not logged in, activity finishing, today
        // already signed, or already shown.
        if (!MyApplication.isLoggedIn() || activity.isFinishing() || ConfigPrefs.getSignInfoBoolean(activity, "currentSign")
                || ConfigPrefs.getGuideFlag(activity, ConfigPrefs.keyHasShowSignInActivity)) {
            return;
        }
        List<Rewards> rewards = new Rewards().queryAll(activity, Rewards.COLUMN_NAME_SIGNINDEX);
        // With no rewards stored the shown flag stays unset, so a later call can still open the
        // dialog once rewards exist.
        if (rewards.isEmpty()) {
            return;
        }
        // The flag is set before show, so a second call while this dialog is open returns at the
        // first check.
        ConfigPrefs.putGuideBooleanAlt(activity, ConfigPrefs.keyHasShowSignInActivity, true);
        new SignInDialog(activity, rewards).show();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The receiver lives only between onStart and onStop, so broadcasts sent while the dialog
        // is stopped are missed.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(stateReceiver,
                new IntentFilter(ActionBroadcaster.ACTION_HOSTS_LIST_STATUS_REFRESH));
    }

    @Override
    protected void onStop() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(stateReceiver);
        super.onStop();
    }

    private void refresh() {
        boolean signed = ConfigPrefs.getSignInfoBoolean(getContext(), "currentSign");
        signButton.setEnabled(!signed);
        signButton.setText(signed ? R.string.sign_in_done : R.string.sign_in_button);
        adapter.notifyDataSetChanged();
    }

    private void sign() {
        // The button is disabled first so repeated taps cannot send a second request while one is
        // pending. On success it stays disabled until refresh runs again.
        signButton.setEnabled(false);
        ApiRequests.signSubmit().parseWith(new FissionBaseParser()).execute(new ModelCallback<FissionBaseParser>() {
            @Override
            protected void onSuccess(FissionBaseParser model) {
                // The sign counts as accepted only when the body was parsed and its code is 0;
                // otherwise the refused toast shows.
                boolean signed = model.baseBean != null && model.baseBean.code == 0;
                ToastHelper.showSingleToastResource(signed ? R.string.sign_in_success : R.string.sign_in_refused);
                // Both reloads run whether or not the sign was accepted.
                LoginResponseHandler.loadSignInStatus();
                UserSessionManager.fetchBalance();
            }

            @Override
            protected void onError() {
                // Only a failed request brings the button back for another try.
                signButton.setEnabled(true);
            }
        });
    }
}
