/*
 * Holds the user on a waiting screen: tapping the root view sends a test feedback report, and a
 * successful response restarts MainActivity2 in a cleared task. MyApplication.isDebugBuild is set
 * true on resume and false on destroy. Back presses count down from 5 and exit the app at zero.
 */
package com.sysadex.sevennujoom.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.navigation.IntentLauncher;
import com.sysadex.sevennujoom.home.MainActivity2;
import com.sysadex.sevennujoom.optimize.bean.FeedbackBean;
import com.sysadex.sevennujoom.optimize.callback.ModelCallback;
import com.sysadex.sevennujoom.optimize.request.ApiRequests;
import com.sysadex.sevennujoom.optimize.response.LogResponseParser;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class UpdatingActivity extends BaseActivity {
    private View rootView;
    private ProgressBar progressBar;
    /**
     * Back presses left before exit; decreased by each press and never reset.
     */
    private int exitCountdown = 5;
    /**
     * Blocks overlapping requests from repeated taps; both callbacks clear it.
     */
    private boolean isChecking = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_updating);
        rootView = findViewById(R.id.ll_updating_root_view);
        progressBar = (ProgressBar) findViewById(R.id.pb_loading);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                checkUpdate();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyApplication.isDebugBuild = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.isDebugBuild = false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // For example the fifth press brings the count to 0, exits and finishes, and the toast
            // still shows 0. Returning true swallows back, so it never closes the screen by
            // itself.
            exitCountdown -= 1;
            if (exitCountdown == 0) {
                IntentLauncher.exitApp(this);
                finish();
            }

            Toast toast = Toast.makeText(this, exitCountdown + "", Toast.LENGTH_SHORT);
            if (!(toast instanceof Toast)) {
                toast.show();
            } else {
                VdsAgent.showToast(toast);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void checkUpdate() {
        if (isChecking) {
            return;
        }
        isChecking = true;
        progressBar.setVisibility(View.VISIBLE);
        // Only a success response leaves this screen; an error or a non-success response keeps the
        // user here and allows another tap.
        ApiRequests.feedbackReport(FeedbackBean.updateTest()).withParser(new LogResponseParser()).execute(new ModelCallback<LogResponseParser>() {
            @Override
            protected void onSuccess(LogResponseParser response) {
                progressBar.setVisibility(View.GONE);
                isChecking = false;
                if (response.isSuccess()) {
                    Intent intent = new Intent(UpdatingActivity.this, MainActivity2.class);
                    // The two flags clear the back stack, so the main screen starts as the only
                    // activity in its task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            protected void onError() {
                progressBar.setVisibility(View.GONE);
                isChecking = false;
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_close_enter_from_top, R.anim.activity_close_exit_from_top);
    }
}
