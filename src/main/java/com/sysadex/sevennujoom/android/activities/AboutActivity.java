/*
 * Shows the About screen. It sets the layout and fills the version label with "V " followed by
 * ApiConstants.pendingHost. It also sets the title and makes the rate row clickable. A tap on that
 * row goes through the base class's onClick first and then, if it is the rate row, opens rating
 * through ExitHelper.openRating.
 */
package com.sysadex.sevennujoom.android.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.android.util.ExitHelper;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * 关于界面
 */
public class AboutActivity extends BaseActivity {
    private static final String TAG = "AboutActivity";
    private TextView versionText;
    private LinearLayout rateLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        versionText = (TextView) findViewById(R.id.tv_version);
        versionText.setText("V " + ApiConstants.pendingHost);
        tvTitle.setText(getString(R.string.about));


        rateLayout = (LinearLayout) findViewById(R.id.ll_set_about_rate);
        // The activity itself is the click listener, so taps on this row arrive in onClick below,
        // where the view id picks the action.
        rateLayout.setOnClickListener(this);
    }

    @Override
    protected int getTitleTextResId() {
        return R.string.about;
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        super.onClick(view);
        switch (view.getId()) {
            case R.id.ll_set_about_rate:
                ExitHelper.openRating(this);
                break;

            default:
                break;
        }
    }

}
