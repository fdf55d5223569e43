/*
 * Builds the settings screen and sends each of its rows to another screen or to a local action.
 * onCreate reads the cached version response to decide whether the update row takes taps and shows
 * a red dot. It also shows the current language from app prefs and shows the password row only for
 * email logins, while onResume shows the logout row only while logged in. Each tap first records a
 * settings event and then acts. Tapping update loads version data afresh, and handleVersionData
 * chooses between an unlimited dialog below the minimum version and a reminder limited per day and
 * per version.
 */
package com.sysadex.sevennujoom.android.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.activities2.MessageDispatcher;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.events.SettingsEvents;
import com.sysadex.sevennujoom.android.navigation.IntentLauncher;
import com.sysadex.sevennujoom.android.util.ConfigPrefs;
import com.sysadex.sevennujoom.android.util.DateUtils;
import com.sysadex.sevennujoom.android.util.DensityUtil;
import com.sysadex.sevennujoom.android.util.DialogUtils;
import com.sysadex.sevennujoom.android.util.JsonUtil;
import com.sysadex.sevennujoom.android.util.Logger;
import com.sysadex.sevennujoom.optimize.bean.VersionData;
import com.sysadex.sevennujoom.optimize.loader.BaseLoader.Listener;
import com.sysadex.sevennujoom.optimize.vip.DownloadLoader;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.Arrays;
import java.util.List;

public class SettingActivity2 extends BaseActivity {

    private static final String TAG = SettingActivity2.class.getName();

    private int state = 1;

    private LinearLayout passwordLayout;

    private RelativeLayout updateLayout;

    private LinearLayout feedbackLayout;

    private LinearLayout aboutLayout;

    private LinearLayout helpLayout;

    private View logoutLayout;

    private TextView updateHint;

    private ImageView updateRedDot;

    private View languageLayout;

    private TextView languageHint;

    /**
     * Newest version named by the cached version response, or null when the cache parses to
     * nothing; onCreate passes it to DensityUtil.isUpdateRequired to set the update row's state.
     */
    private String currentVersion = null;

    /**
     * Login method stored under from_type in the login_status prefs; it is empty when none was
     * stored.
     */
    private String fromType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_new);

        initViews();

        // The latest version is the one the version data named when last loaded; the load below
        // keeps it for the next opening.
        List<VersionData> versions = JsonUtil.parseArray(
                ConfigPrefs.getResponseCache(ApiConstants.ResourceType.down), VersionData.class);
        // Only the first entry of the cached list is used, and a null or empty parse leaves
        // currentVersion null.
        currentVersion = versions == null || versions.isEmpty() ? null : versions.get(0).v;
        // This loader has no listener, so nothing here reads its result; currentVersion was
        // already taken from the cache above.
        new DownloadLoader(null).load();

        // The click listener is attached only in this branch, so when no update is required the
        // update row ignores taps and shows its hint text instead of the red dot.
        if (DensityUtil.isUpdateRequired(this, currentVersion)) {
            updateLayout.setOnClickListener(this);
            updateHint.setVisibility(View.GONE);
            updateRedDot.setVisibility(View.VISIBLE);
        } else {
            updateHint.setVisibility(View.VISIBLE);
            updateRedDot.setVisibility(View.INVISIBLE);
        }
        String[] languageValues = getResources().getStringArray(R.array.language_list);
        String[] languages = getResources().getStringArray(R.array.language_text_list);
        String language =
                MyApplication.appStatusPrefs.getString("language",
                        ApiConstants.AppPrefs.trCode);

        // language_list and language_text_list are parallel arrays: the stored code's position in
        // the first picks the label in the second. The stored code (trCode by default) must
        // therefore be present in language_list.
        int index = Arrays.asList(languageValues).indexOf(language);
        languageHint.setText(languages[index]);

        SharedPreferences loginPref = getSharedPreferences("login_status", Context.MODE_PRIVATE);
        fromType = loginPref.getString("from_type", "");
        Logger.d(TAG, "----onCreate---fromType:" + fromType);
        // Password reset applies only to email logins; any other from_type, including the empty
        // default, hides the row.
        if (ApiConstants.LoginMethod.email.loginValue.equals(fromType)) {
            passwordLayout.setVisibility(View.VISIBLE);
        } else {
            passwordLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getTitleTextResId() {
        return R.string.settings;
    }

    void initViews() {
        ((TextView) findViewById(R.id.title_text)).setText(getString(R.string.settings));

        passwordLayout = (LinearLayout) findViewById(R.id.ll_setting_parssword);
        passwordLayout.setOnClickListener(this);

        languageLayout = findViewById(R.id.ll_setting_language);
        languageLayout.setOnClickListener(this);

        updateLayout = (RelativeLayout) findViewById(R.id.rl_set_update);

        feedbackLayout = (LinearLayout) findViewById(R.id.ll_set_feedback);
        feedbackLayout.setOnClickListener(this);

        aboutLayout = (LinearLayout) findViewById(R.id.ll_set_about);
        aboutLayout.setOnClickListener(this);

        helpLayout = (LinearLayout) findViewById(R.id.ll_set_help);
        helpLayout.setOnClickListener(this);

        logoutLayout = findViewById(R.id.ll_set_logout);
        logoutLayout.setOnClickListener(this);

        updateHint = (TextView) findViewById(R.id.tv_set_update_hint);
        updateRedDot = (ImageView) findViewById(R.id.iv_set_update_red_dot);
        languageHint = (TextView) findViewById(R.id.tv_current_language_hint);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume rather than once in onCreate, so the row follows a login or
        // logout done on other screens.
        if (MyApplication.isLoggedIn()) {
            logoutLayout.setVisibility(View.VISIBLE);
        } else {
            logoutLayout.setVisibility(View.GONE);
        }

    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // The tracking call runs before the base handler and the switch, so every tap is recorded
        // whatever its target.
        VdsAgent.onClick(this, v);
        super.onClick(v);
        // Each case records its settings event first and then acts; ids not listed get only the
        // base handling.
        switch (v.getId()) {
            case R.id.ll_set_about:
                SettingsEvents.openAbout();
                startActivity(new Intent(SettingActivity2.this, AboutActivity.class));
                break;
            // Reachable only when onCreate attached the listener, that is, when an update was
            // required.
            case R.id.rl_set_update:
                SettingsEvents.clickUpdate();
                checkUpdate();
                break;
            case R.id.ll_set_feedback:
                SettingsEvents.openFeedback();
                startActivity(new Intent(SettingActivity2.this, FeedbackTypeListActivity.class));
                break;

            case R.id.ll_set_logout:// 退出
                SettingsEvents.clickLogout();
                logout();
                break;
            case R.id.ll_setting_language:
                SettingsEvents.openLanguage();
                openLanguage();
                break;
            case R.id.ll_setting_parssword:
                SettingsEvents.openResetPassword();
                openPassword();
                break;
            case R.id.ll_set_help:
                SettingsEvents.openHelp();
                openHelp();
                break;
        }
    }

    /**
     * Starts a fresh load. On success only the first VersionData is handled, and a failure is
     * ignored without telling the user.
     */
    private void checkUpdate() {
        DownloadLoader load = new DownloadLoader(new Listener<VersionData>() {

            @Override
            public void notifyUiSucess(List<VersionData> data) {
                handleVersionData(data.get(0));
            }

            @Override
            public void nofityUiFailed() {}

        });
        load.load();
    }

    /**
     * The minimum version is checked first and the current version second, with a blank mv falling
     * back to 1.0.0 and a blank v to 3.0.0. Below the minimum, a type 2 dialog is shown with no
     * rate limit. Otherwise a dialog of type ut may be shown as a limited reminder. Dialogs go to
     * MyApplication.currentActivity rather than to this instance directly.
     */
    private void handleVersionData(VersionData data) {
        if (data == null)
            return;
        String minv = data.mv;
        minv = TextUtils.isEmpty(minv) ? "1.0.0" : minv;
        String c_ver = data.v;
        c_ver = TextUtils.isEmpty(c_ver) ? "3.0.0" : c_ver;
        if (DensityUtil.isUpdateRequired(this, minv)) {
            DialogUtils.showUpdateDialog(MyApplication.currentActivity, 2, data.lg);
        } else if (DensityUtil.isUpdateRequired(this, c_ver)) {
            int updateType = data.ut;
            // Any ut other than 1 or 2 shows nothing when only the current version is newer.
            if (updateType == 2 || updateType == 1) {
                // Remind at most once a day and at most twice per version
                boolean isShow = true;
                int showUpdateNum;
                // The key joins today's date and the offered version, for example D#3.2.0 for day
                // D. A stored key equal to it means a reminder was already shown today for this
                // version.
                String todayKey = DateUtils.today() + "#" + c_ver;
                String storedKey = ConfigPrefs.getSignInfoString(this, "show_update_date");
                showUpdateNum = ConfigPrefs.getSignInfoInt(this, "show_update_num");
                // The split runs before the empty check, but split[1] is never read for an empty
                // stored key because that case is tested first.
                String[] split = storedKey.split("#");
                // Trace for version 3.2.0: the first reminder stores count 1. On a later day the
                // same version has count 1, which is not above 1, so it shows again and stores 2.
                // From then on, count 2 blocks it. A new version resets the count to 0, so its
                // first reminder shows.
                if (!todayKey.equals(storedKey)) {
                    if ("".equals(storedKey)) {
                        isShow = true;
                    } else if (split[1].equals(c_ver)) {
                        if (showUpdateNum > 1) {
                            isShow = false;
                        }
                    } else if (!split[1].equals(c_ver)) {
                        isShow = true;
                        // The count restarts so the new version gets its own two reminders.
                        showUpdateNum = 0;
                    }
                } else {
                    isShow = false;
                }
                if (isShow) {
                    DialogUtils.showUpdateDialog(MyApplication.currentActivity, updateType, data.lg);
                    // Key and count are saved only when the dialog is shown, so a day without a
                    // dialog uses up no reminder.
                    ConfigPrefs.putSignInfoString(this, "show_update_date", todayKey);
                    ConfigPrefs.putSignInfoInt(this, "show_update_num", showUpdateNum + 1);
                }
            }
        }
    }

    void openLanguage() {
        startActivity(new Intent(this, ResetLagActivity.class));
    }

    void openPassword() {
        // Signed-out users are sent to login instead of the reset screen.
        if (!MyApplication.isLoggedIn()) {
            IntentLauncher.openLogin(this);
        } else {
            startActivity(new Intent(this, ResetPwdActivity.class));
        }
    }

    private void openHelp() {
        Intent helpIntent = new Intent(this, HelpActivity.class);
        Bundle extras = new Bundle();
        extras.putString("activityTitle", getString(R.string.help));
        // The help page address is built from baseHost, the help_language string resource and
        // type=android. HelpActivity receives title, url and show_contact in its extras.
        extras.putString("url", ApiConstants.baseHost + "/help/help_phone.shtml?"
                + "language=" + getString(R.string.help_language) + "&type=android");
        extras.putBoolean("show_contact", true);
        helpIntent.putExtras(extras);
        startActivity(helpIntent);
    }

    private void logout() {
        // The session is cleared first and the row hidden. The logic message is then sent before
        // the main screen opens and this screen finishes.
        MyApplication.logout((Context) this);
        logoutLayout.setVisibility(View.GONE);

        MessageDispatcher.getInstance().sendLogicMessage();
        IntentLauncher.openMain(this);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

}
