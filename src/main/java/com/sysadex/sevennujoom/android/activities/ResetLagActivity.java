/*
 * Lets the user choose the app language from radio buttons whose tags hold language codes.
 * onCreate checks the button whose tag matches the stored "language" preference, with
 * ApiConstants.AppPrefs.trCode as the default, before attaching the listener. Picking a different
 * code saves it through MyApplication.setLanguage, restarts MainActivity2 with a "restart" flag,
 * registers the device again, resets the selected nav tab to home and closes this screen.
 */
package com.sysadex.sevennujoom.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.gcm.DeviceRegistrar;
import com.sysadex.sevennujoom.home.MainActivity2;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * 更改语言设置页面
 * <p/>
 */
public class ResetLagActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    RadioButton arButton;
    RadioButton enButton;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.activity_reset_laguage);
        TextView title = (TextView) findViewById(R.id.title_text);
        title.setText(getString(R.string.language));
        arButton = (RadioButton) findViewById(R.id.tv_reset_lag_ar);
        enButton = (RadioButton) findViewById(R.id.tv_reset_lag_en);
        RadioGroup group = (RadioGroup) findViewById(R.id.radio_group);
        String tag = MyApplication.appStatusPrefs.getString("language", ApiConstants.AppPrefs.trCode);
        int childCount = group.getChildCount();
        // Stops at the first child whose tag matches; if none matches, no button is checked.
        for (int i = 0; i < childCount; i++) {
            View v = group.getChildAt(i);
            String string = (String) v.getTag();
            if (tag.equals(string)) {
                group.check(v.getId());
                break;
            }
        }
        // Attached after the initial check, so restoring the stored choice does not trigger
        // switchLanguage.
        group.setOnCheckedChangeListener(this);
    }

    @Override
    protected int getTitleTextResId() {
        return R.string.language;
    }

    void switchLanguage(View v) {
        String tag = (String) v.getTag();
        // An empty tag, or a tag equal to the stored language, leaves everything as it is.
        if (!TextUtils.isEmpty(tag)) {
            if (!tag.equals(MyApplication.appStatusPrefs.getString("language", ApiConstants.AppPrefs.trCode))) {
                MyApplication.setLanguage(this, tag, true);
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putBoolean("restart", true);
                intent.putExtras(bundle);
                intent.setClass(this, MainActivity2.class);
                startActivity(intent);
                DeviceRegistrar.registerDevice(this);
                MyApplication.selectedNavTab = R.id.ll_nav_home;
                finish();
            }
        }
    }

    @Override
    @Instrumented
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        VdsAgent.onCheckedChanged(this, group, checkedId);
        // Only the two language buttons are handled; any other id is ignored.
        if (checkedId == enButton.getId()) {
            switchLanguage(enButton);
        } else if (checkedId == arButton.getId()) {
            switchLanguage(arButton);
        }
    }
}
