/*
 * Change-password screen that checks entries locally before calling the server. The stored
 * password is read from the "login_status" preferences and decrypted with TextHelper; the
 * old-password entry must equal it, and the new one must be non-empty, differ from it and be 6 to
 * 20 characters long. Only then is ApiRequests.updatePassword called, and on a success code the
 * new password is encrypted and stored under the same key before the screen closes. The save
 * button is only clickable while the new-password field has text.
 */
package com.sysadex.sevennujoom.android.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.util.KeyboardUtil;
import com.sysadex.sevennujoom.android.util.ScreenUtils;
import com.sysadex.sevennujoom.android.util.TextHelper;
import com.sysadex.sevennujoom.optimize.callback.ModelCallback;
import com.sysadex.sevennujoom.optimize.request.ApiRequests;
import com.sysadex.sevennujoom.optimize.response.LogResponseParser;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/*
*个人中心--->修改密码activity
 */
public class ResetPwdActivity extends BaseActivity {

    EditText oldPwdEdit;
    EditText newPwdEdit;
    View submitButton;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.activity_reset_pwd);
        initView();
        loadSavedPassword();
    }

    @Override
    protected int getTitleTextResId() {
        return R.string.change_password_title;
    }

    /**
     * Set once in onCreate after initView; both checks compare against it.
     */
    String savedPwd;

    void loadSavedPassword() {
        SharedPreferences spf = getSharedPreferences("login_status", MODE_PRIVATE);
        savedPwd = spf.getString("user_pwd", "");
        savedPwd = TextHelper.decrypt(savedPwd);
    }

    void initView() {
        ((TextView) findViewById(R.id.title_text)).setText(getString(R.string.change_password));
        findViewById(R.id.bt_reset_pwd).setVisibility(View.GONE);
        newPwdEdit = (EditText) findViewById(R.id.et_new_pwd);
        oldPwdEdit = (EditText) findViewById(R.id.et_old_pwd);
        newPwdEdit.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Uses the untrimmed text, so "   " makes the button clickable, but
                // checkNewPassword trims it and rejects it as empty.
                if (!TextUtils.isEmpty(s.toString())) {
                    btnOp.setClickable(true);
                    btnOp.setTextColor(getResources().getColor(R.color.nav_select_text));
                } else {
                    btnOp.setTextColor(getResources().getColor(R.color.set_password_text));
                    btnOp.setClickable(false);
                }

            }
        });
        submitButton = findViewById(R.id.op);
        submitButton.setOnClickListener(this);
        submitButton.setVisibility(View.VISIBLE);
        // The container is 52dp tall, converted to pixels by ScreenUtils.
        submitButton.getLayoutParams().height = ScreenUtils.dipToPxTyped(52.0F);
        btnOp.setTextColor(getResources().getColor(R.color.set_password_text));
        btnOp.setText(getString(R.string.Save));
        btnOp.setVisibility(View.VISIBLE);
        btnOp.setOnClickListener(this);
        // Not clickable until the new-password field gets text.
        btnOp.setClickable(false);
    }

    private void focusAndShowKeyboard(View view) {
        // The keyboard mode is only set when the view actually took focus.
        if (view.requestFocus()) {
            // 设置输入框加载完毕自动获取焦点
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        super.onClick(v);
        // Other ids are left to super.onClick.
        switch (v.getId()) {
            case R.id.btn_op:
                submitPassword();
                break;
        }
    }

    /**
     * The old password is checked first; the first failing field gets focus, and each check shows
     * its own toast.
     */
    void submitPassword() {
        if (!checkOldPassword()) {
            focusAndShowKeyboard(oldPwdEdit);
        } else if (!checkNewPassword()) {
            focusAndShowKeyboard(newPwdEdit);
        } else {
            final String oldPwd = VdsAgent.trackEditTextSilent(oldPwdEdit).toString().trim();
            final String newPwd = VdsAgent.trackEditTextSilent(newPwdEdit).toString().trim();
            updatePassword(oldPwd, newPwd);
            KeyboardUtil.hideSoftKeyboard(ResetPwdActivity.this, newPwdEdit);
        }
    }

    private void updatePassword(final String oldPwd, final String newPwd) {
        ApiRequests.updatePassword(oldPwd, newPwd).setParser(new LogResponseParser()).execute(new ModelCallback<LogResponseParser>() {

            @Override
            protected void onSuccess(LogResponseParser response) {
                // On a success code the stored password is replaced so later checks compare
                // against the new one; a failure code or an error shows the same hint and keeps
                // the screen open.
                if (response.isSuccess()) {
                    SharedPreferences.Editor editor = getSharedPreferences("login_status", MODE_PRIVATE).edit();
                    editor.putString("user_pwd", TextHelper.encrypt(newPwd));
                    editor.apply();
                    Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.mimaxiugaichenggong), Toast.LENGTH_SHORT);
                    if (toast instanceof Toast) {
                        VdsAgent.showToast(toast);
                    } else {
                        toast.show();
                    }
                    finish();
                } else {
                    Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.common_waiting_hint), Toast.LENGTH_SHORT);
                    if (toast instanceof Toast) {
                        VdsAgent.showToast(toast);
                    } else {
                        toast.show();
                    }
                }
            }

            @Override
            protected void onError() {
                Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.common_waiting_hint), Toast.LENGTH_SHORT);
                if (toast instanceof Toast) {
                    VdsAgent.showToast(toast);
                } else {
                    toast.show();
                }
            }
        });
    }

    // 检查旧密码是否输入正确
    boolean checkOldPassword() {
        // Compared trimmed and case-sensitive against the decrypted stored value.
        String old = VdsAgent.trackEditTextSilent(oldPwdEdit).toString().trim();
        if (!savedPwd.equals(old)) {
            Toast toast = Toast.makeText(ResetPwdActivity.this, getString(R.string.current_password_incorrect), Toast.LENGTH_SHORT);
            if (toast instanceof Toast) {
                VdsAgent.showToast(toast);
            } else {
                toast.show();
            }
            return false;
        }
        return true;
    }

    /**
     * Checks run in order: empty, same as stored, longer than 20, shorter than 6; for example
     * "abc" passes the first two and fails as too short, so 6 to 20 characters are accepted.
     */
    boolean checkNewPassword() {
        String pwd = VdsAgent.trackEditTextSilent(newPwdEdit).toString().trim();
        if (TextUtils.isEmpty(pwd)) {
            Toast toast = Toast.makeText(ResetPwdActivity.this, getString(R.string.shurumima), Toast.LENGTH_SHORT);
            if (toast instanceof Toast) {
                VdsAgent.showToast(toast);
            } else {
                toast.show();
            }
            return false;
        }

        // Compared with the stored password; by then the old entry has already been shown to equal
        // it.
        if (savedPwd.equals(pwd)) {
            Toast toast = Toast.makeText(ResetPwdActivity.this, getString(R.string.oldpass_same_as_newpass), Toast.LENGTH_SHORT);
            if (toast instanceof Toast) {
                VdsAgent.showToast(toast);
            } else {
                toast.show();
            }
            return false;
        }

        if (pwd.length() > 20) {
            Toast toast = Toast.makeText(ResetPwdActivity.this, getString(R.string.mimaguochang), Toast.LENGTH_SHORT);
            if (toast instanceof Toast) {
                VdsAgent.showToast(toast);
            } else {
                toast.show();
            }
            return false;
        } else if (pwd.length() < 6) {
            Toast toast = Toast.makeText(ResetPwdActivity.this, getString(R.string.mimaguoduan), Toast.LENGTH_SHORT);
            if (toast instanceof Toast) {
                VdsAgent.showToast(toast);
            } else {
                toast.show();
            }

            return false;
        }

        return true;
    }
}
