/*
 * Collects feedback text plus one way to contact the user, either a WhatsApp phone number with a
 * country or an email address, and posts it through ApiRequests.feedbackReport. onCreate reads the
 * intent, builds the views, enters WhatsApp mode and then restores the saved phone and country
 * from ConfigPrefs. Text watchers run checkInput after every edit, so the submit action only
 * becomes clickable when the current mode's fields are filled. submit validates again before
 * sending. The country comes back from CountryActivity under request code 12 and is saved, and
 * finish saves the typed phone number for the next visit.
 */
package com.sysadex.sevennujoom.android.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.b.app.http.response.Response;
import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.events.EventLogger;
import com.sysadex.sevennujoom.android.jsonbean.BaseEvent;
import com.sysadex.sevennujoom.android.tracking.base.ClickStat;
import com.sysadex.sevennujoom.android.util.ConfigPrefs;
import com.sysadex.sevennujoom.android.util.DensityUtil;
import com.sysadex.sevennujoom.android.util.KeyboardUtil;
import com.sysadex.sevennujoom.android.util.Logger;
import com.sysadex.sevennujoom.android.util.ResourceLoader;
import com.sysadex.sevennujoom.android.views.CustomProgress;
import com.sysadex.sevennujoom.android.views.countryselect.CountryActivity;
import com.sysadex.sevennujoom.optimize.bean.FeedbackBean;
import com.sysadex.sevennujoom.optimize.callback.BaseCallback;
import com.sysadex.sevennujoom.optimize.request.ApiRequests;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Title: AdviceActivity
 * Description:用户反馈信息界面
 */
public class AdviceActivity extends BaseActivity {
    private static final String TAG = "AdviceActivity";
    private TextView errorHint;

    /**
     * These two values are the only ones inputMode takes; WHATSAPP_TYPE is the starting mode.
     */
    private static final int WHATSAPP_TYPE = 1;
    private static final int EMAIL_TYPE = 2;

    private View countrySelector;
    private EditText adviceContent;
    private View emailRootView;
    private View whatsappRootView;
    private View submitButton;
    private TextView nextViewLink;
    private EditText emailInput;
    private EditText phoneInput;
    private TextView countryCodeView;
    private TextView countryNameView;
    private String selectedCountryName;
    private String selectedCountryCode;
    private int feedbackType;
    private String feedbackStr;
    /**
     * Decides which contact layout is visible and which fields checkInput and submit require.
     */
    private int inputMode = WHATSAPP_TYPE;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advice);
        feedbackType = getIntent().getIntExtra("feedbackType", -1);
        if (MyApplication.isProcessReady) {
            feedbackStr = "";
        } else {
            feedbackStr = getIntent().getStringExtra("feedbackStr");
        }
        initViews();
        // switchMode runs before restoreSavedData, so its checkInput sees no country yet. The
        // phone setText inside restoreSavedData re-runs checkInput once the country fields are
        // filled.
        switchMode(inputMode);
        restoreSavedData();

    }

    @Override
    protected int getTitleTextResId() {
        return R.string.advice_feed_back;
    }

    private void initViews() {
        // The submit action starts unclickable and grey (#cacaca); checkInput is what turns it
        // clickable and colours btnOp.
        submitButton = findViewById(R.id.op);
        submitButton.setOnClickListener(this);
        submitButton.setVisibility(View.VISIBLE);
        submitButton.setClickable(false);
        btnOp.setVisibility(View.VISIBLE);
        btnOp.setTextColor(Color.parseColor("#cacaca"));
        btnOp.setClickable(false);
        tvTitle.setText(getString(R.string.advice_feed_back));
        ivBack.setVisibility(View.VISIBLE);

        emailRootView = findViewById(R.id.rl_email_root_view);
        whatsappRootView = findViewById(R.id.ll_whatsapp_root_view);

        countrySelector = findViewById(R.id.select_country);
        errorHint = (TextView) findViewById(R.id.tv_error_hint);
        adviceContent = (EditText) findViewById(R.id.advice_content);
        emailInput = (EditText) findViewById(R.id.id_et_email);
        phoneInput = (EditText) findViewById(R.id.id_et_phone_no);
        nextViewLink = (TextView) findViewById(R.id.tv_jump_to_next_view);
        countryNameView = (TextView) findViewById(R.id.tv_country_name);
        countryCodeView = (TextView) findViewById(R.id.country_num_header);

        nextViewLink.setOnClickListener(this);
        countrySelector.setOnClickListener(this);
        // All three watchers do the same thing: after any change they re-run checkInput so the
        // submit state follows the fields.
        adviceContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                checkInput();
            }
        });
        emailInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkInput();
            }
        });
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkInput();
            }
        });

        // The hint resource is a format string, and its placeholder is filled with an empty
        // string.
        final String hintBase = getString(R.string.shurufangkuineirong);
        adviceContent.setHint(String.format(hintBase, ""));

    }

    /**
     * The mode is stored before checkInput runs, so the check applies the new mode's required
     * fields; then the matching layout is shown.
     */
    private void switchMode(int mode) {
        inputMode = mode;
        checkInput();
        switch (mode) {
            case WHATSAPP_TYPE:
                showWhatsappLayout();
                break;
            case EMAIL_TYPE:
                showEmailLayout();
                break;
        }
    }

    private void showWhatsappLayout() {
        emailRootView.setVisibility(View.GONE);
        whatsappRootView.setVisibility(View.VISIBLE);
        // The underlined link offers the other contact method; tapping it calls switchMode with
        // the opposite mode.
        nextViewLink.setText(Html.fromHtml("<u>" + getString(R.string.no_whatsapp) + " ></u>"));

    }

    private void showEmailLayout() {
        emailRootView.setVisibility(View.VISIBLE);
        whatsappRootView.setVisibility(View.GONE);
        nextViewLink.setText(Html.fromHtml("<u>" + getString(R.string.no_email) + " ></u>"));

    }

    /**
     * Only the content is trimmed here. An email of "  " has length 2, so it enables submit, but
     * submit trims it to "" and shows the email error. Clickable state uses #0BC2C6, unclickable
     * uses #cacaca.
     */
    private void checkInput() {
        String content = VdsAgent.trackEditTextSilent(adviceContent).toString().trim();
        String email = VdsAgent.trackEditTextSilent(emailInput).toString();
        String phoneNumber = VdsAgent.trackEditTextSilent(phoneInput).toString();
        Logger.debug("AdviceActivity", "--------checkInput--------");

        if (inputMode == EMAIL_TYPE) {
            if (content.length() > 0 && email.length() > 0) {
                submitButton.setClickable(true);
                btnOp.setTextColor(Color.parseColor("#0BC2C6"));
            } else {
                submitButton.setClickable(false);
                btnOp.setTextColor(Color.parseColor("#cacaca"));
            }
        } else if (inputMode == WHATSAPP_TYPE) {
            // WhatsApp mode also needs a non-empty selected country name, so the button stays off
            // until a country is restored or picked.
            if (content.length() > 0 && phoneNumber.length() > 0 && selectedCountryName != null && !selectedCountryName.equals("")) {
                submitButton.setClickable(true);
                btnOp.setTextColor(Color.parseColor("#0BC2C6"));
            } else {
                submitButton.setClickable(false);
                btnOp.setTextColor(Color.parseColor("#cacaca"));
            }
        }
    }


    /**
     * matches() needs the whole string to fit, so this returns false only for text made entirely
     * of punctuation or symbols. For example, "!!!" gives false and "ok!" gives true.
     */
    private boolean isValidText(String text) {
        Pattern panattern = Pattern.compile("[\\p{P}\\p{S}]+");
        Matcher namatcher = panattern.matcher(text);
        boolean isValidText = !namatcher.matches();
        return isValidText;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Re-checks on return to the screen, for example after CountryActivity closes with a new
        // country.
        checkInput();
    }


    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        super.onClick(view);
        switch (view.getId()) {

            // Both ids lead to submit, so either the op view or the base class's btn_op button
            // sends the form.
            case R.id.btn_op:
            case R.id.op:
                submit();

                break;
            case R.id.select_country:
                Intent intent = new Intent();
                intent.setClass(this, CountryActivity.class);
                // Request code 12 is matched in onActivityResult to read the picked country.
                startActivityForResult(intent, 12);
                break;
            case R.id.tv_jump_to_next_view:
                // Toggles between the two contact modes; each switch re-runs checkInput.
                if (inputMode == EMAIL_TYPE) {
                    switchMode(WHATSAPP_TYPE);
                } else if (inputMode == WHATSAPP_TYPE) {
                    switchMode(EMAIL_TYPE);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 12:
                // The picked name and dial code are shown and written to the guide prefs under the
                // keys that restoreSavedData reads. onResume then re-runs checkInput.
                if (resultCode == RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    selectedCountryName = bundle.getString("countryName");
                    selectedCountryCode = bundle.getString("countryNumber");
                    countryCodeView.setText(selectedCountryCode);
                    countryNameView.setText(selectedCountryName);
                    ConfigPrefs.getGuideViewPrefs(this).edit().putString(ConfigPrefs.keyCountryName, selectedCountryName).apply();
                    ConfigPrefs.getGuideViewPrefs(this).edit().putString(ConfigPrefs.keyCountryNumber, selectedCountryCode).apply();
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Checks the contact for the current mode and blanks the other one. Then it checks the
     * content, shows the progress dialog and posts the report. Any failed check writes a message
     * into errorHint and stops.
     */
    private void submit() {

        String email = VdsAgent.trackEditTextSilent(emailInput).toString().trim();
        String phoneNumber = VdsAgent.trackEditTextSilent(phoneInput).toString().trim();
        String content = VdsAgent.trackEditTextSilent(adviceContent).toString().trim();


        if (inputMode == EMAIL_TYPE) {
            // An empty email and one rejected by DensityUtil.isValidEmail both give the same hint.
            if (TextUtils.isEmpty(email) || !DensityUtil.isValidEmail(email)) {
                errorHint.setText(getString(R.string.zhengqueyouxiang));
                return;
            }
            phoneNumber = "";
            // This clears the field itself, not a copy. If the screen stays open, WhatsApp mode's
            // checkInput stays off until a country is picked again.
            selectedCountryName = "";
        } else if (inputMode == WHATSAPP_TYPE) {
            // After trimming, the phone must be at least 3 characters; "12" is rejected and "123"
            // passes.
            if (TextUtils.isEmpty(phoneNumber) || phoneNumber.length() < 3) {
                errorHint.setText(getString(R.string.feed_back_phone_error));
                return;
            }
            // The dial code is prefixed with no separator, so "+90" and "555" become "+90555".
            phoneNumber = selectedCountryCode + phoneNumber;
            email = "";
        }


        // The content is checked after the contact, so a bad contact is reported first even when
        // the content is empty too.
        if (TextUtils.isEmpty(content)) {
            errorHint.setText(getString(R.string.shurufangkuineirong));
            return;
        } else {
            if (!isValidText(content)) {
                content = "10000";//Invalid Characters
            }

            // The progress dialog opens and the keyboard hides before the request; both callbacks
            // close the dialog.
            CustomProgress.getInstance().createProgress(this);
            KeyboardUtil.hideSoftKeyboard(this, phoneInput);
            ApiRequests.feedbackReport(FeedbackBean.advice(content, "1", selectedCountryName, email, phoneNumber)).enqueue(new BaseCallback() {

                @Override
                public void onResponse(Response response) {
                    Logger.error("feedback", response.getContentType());
                    try {
                        // The JSON body is read through getContentType. A code of 0 logs the
                        // SubmitSuccess event, and parse or cast errors are only printed.
                        String responseStr = response.getContentType();
                        int code = new JSONObject(responseStr).getInt("code");
                        if (code == 0) {
                            String key = ClickStat.buildKey("FeedbackPage", "SubmitSuccess");
                            EventLogger.logEvent(new BaseEvent(key));
                        }
                    } catch (JSONException e) {

                        e.printStackTrace();
                    } catch (ClassCastException e) {
                        e.printStackTrace();
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }

                    // The toast, the dialog close and finish run for every response, whatever code
                    // was parsed.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), getString(R.string.tijiaochenggong), Toast.LENGTH_SHORT).show();
                            CustomProgress.getInstance().closeProgress();
                            finish();
                        }
                    });
                }

                @Override
                public void onFailure() {
                    // Failure only closes the progress dialog; the screen stays open so the user can retry.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CustomProgress.getInstance().closeProgress();
                        }
                    });
                }
            });
        }

    }

    /**
     * Runs on every finish, including back navigation. It saves the trimmed phone number so
     * restoreSavedData refills it on the next visit.
     */
    @Override
    public void finish() {
        super.finish();
        String phoneNumber = VdsAgent.trackEditTextSilent(phoneInput).toString().trim();
        ConfigPrefs.getGuideViewPrefs(this).edit().putString(ConfigPrefs.keyFeedbackPhone, phoneNumber).apply();
    }

    /**
     * Saved prefs win over the current fields, which are still null on a fresh screen. If both
     * name and code are empty, it uses Turkey/+90 when MyApplication.isProcessReady, and otherwise
     * looks up MyApplication.pushToken as a country code, if non-empty.
     */
    public void restoreSavedData() {
        String phoneNumber = ConfigPrefs.getGuideViewPrefs(this).getString(ConfigPrefs.keyFeedbackPhone, "");
        selectedCountryName = ConfigPrefs.getGuideViewPrefs(this).getString(ConfigPrefs.keyCountryName, selectedCountryName);
        selectedCountryCode = ConfigPrefs.getGuideViewPrefs(this).getString(ConfigPrefs.keyCountryNumber, selectedCountryCode);
        // This setText fires the phone watcher, so checkInput runs with the country name already
        // loaded from prefs.
        phoneInput.setText(phoneNumber);
        if (TextUtils.isEmpty(selectedCountryName) && TextUtils.isEmpty(selectedCountryCode)) {
            if (MyApplication.isProcessReady) {
                selectedCountryName = "Turkey";
                selectedCountryCode = "+90";
                countryCodeView.setText(selectedCountryCode);
                countryNameView.setText(selectedCountryName);
            } else {
                String code = MyApplication.pushToken;
                if (!TextUtils.isEmpty(code)) {
                    findCountryByCode(code);
                }
            }
        } else {
            countryCodeView.setText(selectedCountryCode);
            countryNameView.setText(selectedCountryName);
        }
    }

    /**
     * Parses the raw diallingcode JSON array and picks the entry whose "code" equals the argument,
     * taking its "name" and "dial_code". Called from the UI thread, runOnUiThread runs this at
     * once. If several entries match, the last one wins, and any exception leaves the country as
     * it was.
     */
    private void findCountryByCode(final String countryCode) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONArray itemArrays = JSON.parseArray(ResourceLoader.readText(getResources().openRawResource(R.raw.diallingcode)));
                    for (int i = 0; i < itemArrays.size(); i++) {
                        com.alibaba.fastjson.JSONObject itemObject = itemArrays.getJSONObject(i);
                        String name = itemObject.getString("name");
                        String number = itemObject.getString("dial_code");
                        String code = itemObject.getString("code");
                        if (countryCode.equals(code)) {
                            selectedCountryName = name;
                            selectedCountryCode = number;
                            countryCodeView.setText(selectedCountryCode);
                            countryNameView.setText(selectedCountryName);
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
    }

}
