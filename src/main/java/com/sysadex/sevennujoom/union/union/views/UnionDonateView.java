/*
 * Drives the donate screen. initView turns on the spinner and hooks up the donate button, the link
 * to the ranking and the retry view, while replies from outside arrive through setPageData,
 * showDonateResult and showFailedView. Donations and reloads both leave as events on the shared
 * EventSender for the activity's family, and each one shows the spinner until a reply hides it. A
 * successful donation sets RESULT_OK before anything else, then refreshes the figures when the
 * reply carries a page.
 */
package com.sysadex.sevennujoom.union.union.views;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.navigation.IntentLauncher;
import com.sysadex.sevennujoom.android.util.ToastHelper;
import com.sysadex.sevennujoom.chat.EventSender;
import com.sysadex.sevennujoom.union.union.activities.UnionDonateActivity;
import com.sysadex.sevennujoom.union.union.event.UnionDonateEvent;
import com.sysadex.sevennujoom.union.union.event.UnionDonateSubmitEvent;
import com.sysadex.sevennujoom.union.union.uibean.DonatePageBean;

/**
 * The donate page: the family's level and experience, the viewer's diamonds, and an amount to
 * give. A donation answers RESULT_OK so the detail page reloads.
 */
public class UnionDonateView {

    private final UnionDonateActivity activity;
    private final EventSender eventSender;
    private final TextView levelText;
    private final TextView expText;
    private final TextView balanceText;
    private final TextView donatedText;
    private final EditText amountEdit;
    private final Button donateButton;
    private final View rankEntry;
    private final LinearLayout content;
    private final LinearLayout loadFailure;
    private final ProgressBar loading;

    public UnionDonateView(UnionDonateActivity activity, View rootView, EventSender eventSender) {
        this.activity = activity;
        this.eventSender = eventSender;
        levelText = (TextView) rootView.findViewById(R.id.tv_union_level);
        expText = (TextView) rootView.findViewById(R.id.tv_union_exp);
        balanceText = (TextView) rootView.findViewById(R.id.tv_balance);
        donatedText = (TextView) rootView.findViewById(R.id.tv_donate_total);
        amountEdit = (EditText) rootView.findViewById(R.id.et_donate_amount);
        donateButton = (Button) rootView.findViewById(R.id.bt_donate);
        rankEntry = rootView.findViewById(R.id.tv_donate_rank);
        content = (LinearLayout) rootView.findViewById(R.id.ll_content);
        loadFailure = (LinearLayout) rootView.findViewById(R.id.ll_load_failure);
        loading = (ProgressBar) rootView.findViewById(R.id.pb_loading);
    }

    public void initView() {
        // The spinner starts out on because the first page load is expected to be under way when
        // the view is set up; setPageData or showFailedView turns it off.
        showLoading();
        donateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String amount = amountEdit.getText().toString().trim();
                // Only strings of 1 to 9 digits are parsed, so the value always fits in an int:
                // "123" gives 123, while "", "12a" and "1234567890" all give 0 and are rejected
                // below.
                int value = TextUtils.isDigitsOnly(amount) && amount.length() > 0 && amount.length() < 10 ? Integer.parseInt(amount) : 0;
                // Zero, as in "0" or "000", is refused as well: the user gets a hint toast and no
                // request is sent.
                if (value <= 0) {
                    ToastHelper.showSingleToastResource(R.string.union_donate_amount_hint);
                    return;
                }
                showLoading();
                eventSender.sendEvent(new UnionDonateSubmitEvent(activity.getUnionId(), value));
            }
        });
        rankEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentLauncher.openUnionDonateRank(activity, activity.getUnionId());
            }
        });
        loadFailure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                // A retry sends the page request again for the same family.
                eventSender.sendEvent(new UnionDonateEvent(activity.getUnionId(), 3630));
            }
        });
    }

    public void setPageData(DonatePageBean page) {
        // The spinner is hidden first so that both the normal path and the null path leave it off.
        hideLoading();
        // A null page is handled like a failed load.
        if (page == null) {
            showFailedView();
            return;
        }
        content.setVisibility(View.VISIBLE);
        loadFailure.setVisibility(View.GONE);
        // The level is formatted through the lv_space string resource, with the level passed as
        // its argument.
        levelText.setText(activity.getString(R.string.lv_space, page.unionLevel));
        expText.setText(String.valueOf(page.unionExperience));
        balanceText.setText(String.valueOf(page.userBalance));
        donatedText.setText(String.valueOf(page.donateTotal));
    }

    public void showDonateResult(DonatePageBean page) {
        // With the field cleared, a second tap reads an amount of 0 and is refused until a new
        // amount is typed.
        amountEdit.setText("");
        ToastHelper.showSingleToastResource(R.string.successfully);
        // Set before the refresh, so RESULT_OK holds even when the reply has no page.
        activity.setResult(Activity.RESULT_OK);
        // Without a page the figures already on screen stay as they are.
        if (page != null) {
            setPageData(page);
        }
    }

    public void showFailedView() {
        hideLoading();
        content.setVisibility(View.GONE);
        loadFailure.setVisibility(View.VISIBLE);
    }

    public void showLoading() {
        loading.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        loading.setVisibility(View.GONE);
    }
}
