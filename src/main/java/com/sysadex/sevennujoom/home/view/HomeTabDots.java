/*
 * Looks up four dot indicators in the given view once, at construction. Each setter shows its dot
 * or sets it to GONE, which also removes it from layout.
 */
package com.sysadex.sevennujoom.home.view;

import android.view.View;

import com.sysadex.haahi.R;

public class HomeTabDots {

	private View msgDot;
	private View chatDot;
	private View userCenterDot;
	private View discoveryDot;

	public HomeTabDots(View view) {
		bindViews(view);
	}

	/**
	 * The view must contain all four ids; a missing one leaves its field null, and that setter
	 * then throws NullPointerException.
	 */
	private void bindViews(View view) {
		msgDot = view.findViewById(R.id.v_home_msg_dot);
		chatDot = view.findViewById(R.id.v_home_tab_chat_dot);
		userCenterDot = view.findViewById(R.id.v_home_tab_usercenter_dot);
		discoveryDot = view.findViewById(R.id.v_home_tab_discovery_dot);
	}

	public void setMsgDotVisible(boolean visible) {
		if (visible) {
			msgDot.setVisibility(View.VISIBLE);
		} else {
			msgDot.setVisibility(View.GONE);
		}
	}

	public void setChatDotVisible(boolean visible) {
		if (visible) {
			chatDot.setVisibility(View.VISIBLE);
		} else {
			chatDot.setVisibility(View.GONE);
		}
	}

	public void setUserCenterDotVisible(boolean visible) {
		if (visible) {
			userCenterDot.setVisibility(View.VISIBLE);
		} else {
			userCenterDot.setVisibility(View.GONE);
		}
	}

	public void setDiscoveryDotVisible(boolean visible) {
		if (visible) {
			discoveryDot.setVisibility(View.VISIBLE);
		} else {
			discoveryDot.setVisibility(View.GONE);
		}
	}
}
