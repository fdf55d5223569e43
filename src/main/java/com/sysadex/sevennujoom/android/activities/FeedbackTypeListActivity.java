/*
 * Shows a list of feedback categories and, when a row is tapped, opens AdviceActivity for that
 * category. onCreate makes the activity the click listener for every row. onClick maps the tapped
 * row's view id to a FeedbackType code and a localized label, and openAdvice passes both on as
 * intent extras.
 */
package com.sysadex.sevennujoom.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sysadex.haahi.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class FeedbackTypeListActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_feedback_typelist);

		// Each row uses the activity itself as its listener, so adding a row needs both a
		// setOnClickListener call here and a matching case in onClick.
		findViewById(R.id.rl_recharge_issue).setOnClickListener(this);
		findViewById(R.id.rl_broadcater_issue).setOnClickListener(this);
		findViewById(R.id.rl_beginners_issue).setOnClickListener(this);
		findViewById(R.id.rl_network_issue).setOnClickListener(this);
		findViewById(R.id.rl_crash_issue).setOnClickListener(this);
		findViewById(R.id.rl_system_issue).setOnClickListener(this);
		findViewById(R.id.rl_register_issue).setOnClickListener(this);
		findViewById(R.id.rl_suggestions_issue).setOnClickListener(this);
		findViewById(R.id.rl_other_issue).setOnClickListener(this);
	}

	@Override
	@Instrumented
	public void onClick(View view) {
		// The click is reported to the GrowingIO agent and passed to BaseActivity before the row
		// dispatch runs; ids not listed fall through to default and do nothing here.
		VdsAgent.onClick(this, view);
		super.onClick(view);

		switch (view.getId()) {
		case R.id.rl_recharge_issue:
			openAdvice(FeedbackType.RECHARGE_ISSUE, getString(R.string.recharge_issue));
			break;
		case R.id.rl_broadcater_issue:
			openAdvice(FeedbackType.BROADCASTER_ISSUE, getString(R.string.broadcater_issue));
			break;
		case R.id.rl_beginners_issue:
			openAdvice(FeedbackType.BEGINNERS_ISSUE, getString(R.string.beginners_issue));
			break;
		case R.id.rl_network_issue:
			openAdvice(FeedbackType.NETWORK_ISSUE, getString(R.string.network_issue));
			break;
		case R.id.rl_crash_issue:
			openAdvice(FeedbackType.CRASH_ISSUE, getString(R.string.crash_issue));
			break;
		case R.id.rl_system_issue:
			openAdvice(FeedbackType.SYSTEM_ISSUE, getString(R.string.system_issue));
			break;
		case R.id.rl_register_issue:
			openAdvice(FeedbackType.REGISTER_ISSUE, getString(R.string.register_issue));
			break;
		case R.id.rl_suggestions_issue:
			openAdvice(FeedbackType.SUGGESTIONS_ISSUE, getString(R.string.suggestions_issue));
			break;
		case R.id.rl_other_issue:
			openAdvice(FeedbackType.OTHER_ISSUE, getString(R.string.other_issue));
			break;
		default:
			break;
		}

	}

	/**
	 * The receiver must read the extras under the keys "feedbackType" and "feedbackStr"; for
	 * example, tapping the network row sends 10004 together with the text of
	 * R.string.network_issue.
	 */
	void openAdvice(int feedbackType, String feedbackStr) {
		Intent i = new Intent(this, AdviceActivity.class);

		i.putExtra("feedbackType", feedbackType);
		i.putExtra("feedbackStr", feedbackStr);

		startActivity(i);
	}

	/**
	 * Codes run from 10001 to 10009, one per row, and travel as plain int extras, so changing a
	 * value changes what the receiving screen gets.
	 */
	interface FeedbackType {
		final int RECHARGE_ISSUE = 10001;
		final int BROADCASTER_ISSUE = 10002;
		final int BEGINNERS_ISSUE = 10003;
		final int NETWORK_ISSUE = 10004;
		final int CRASH_ISSUE = 10005;
		final int SYSTEM_ISSUE = 10006;
		final int REGISTER_ISSUE = 10007;
		final int SUGGESTIONS_ISSUE = 10008;
		final int OTHER_ISSUE = 10009;
	}
}
