/*
 * Shows a full-width bottom popup offering two payment channels and forwards each tap to an
 * OnChannelChooseListener. While the popup is open, the host activity's window is dimmed. show
 * darkens the window to 0.7 alpha and dismiss restores it to 1, so both rely on the activity
 * captured in the constructor.
 */
package com.sysadex.sevennujoom.android.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.activities.LiveShow;
import com.sysadex.sevennujoom.android.events.LiveRoomEvents;
import com.sysadex.sevennujoom.chat.chat.ChatRoomActivity;
import com.growingio.android.sdk.agent.VdsAgent;

public class PopFirstCharge extends PopupWindow {

	Activity mActivity;
	OnChannelChooseListener onChannelChooseListener;
	private View inflate;

	public PopFirstCharge(Context context) {
		super(context);
		// initPop and show use mActivity without a null check, so the context must be an Activity.
		if (context instanceof Activity) {
			mActivity = (Activity) context;
		}
		initPop();
	}

	private void initPop() {
		inflate = LayoutInflater.from(mActivity).inflate(R.layout.pop_first_charge, null);
		((TextView) inflate.findViewById(R.id.tv_other_channel)).setText(mActivity.getResources().getString(R.string.pop_first_charge_other_channel)
				+ " >");
		setContentView(inflate);
		// Fully transparent background, so only the inflated layout is visible.
		this.setBackgroundDrawable(new ColorDrawable(0));
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// Focusable, so the popup takes key input and the back key closes it.
		this.setFocusable(true);

		// Neither button dismisses the popup; the listener, if set, decides what happens next.
		inflate.findViewById(R.id.tv_other_channel).setOnClickListener(v -> {
            if (onChannelChooseListener != null) {
                onChannelChooseListener.chooseOtherChannel();
            }
        });
		inflate.findViewById(R.id.tv_normal).setOnClickListener(v -> {
            // Both activity types record the same confirm event before the channel callback runs.
            if (mActivity instanceof LiveShow) {
                // 冲值页面付费官首充提示确定
                LiveRoomEvents.clickFirstTopUpSure();
            } else if (mActivity instanceof ChatRoomActivity) {
                // 冲值页面付费官首充提示确定
                LiveRoomEvents.clickFirstTopUpSure();
            }
            if (onChannelChooseListener != null) {
                onChannelChooseListener.chooseGoogleChannel();
            }
        });
	}

	public void show() {
		View rootView = mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
		// This is always a PopupWindow, so the VdsAgent branch runs and shows the popup at the
		// bottom of the activity's content root.
		if (!(this instanceof PopupWindow)) {
			showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
		} else {
			VdsAgent.showAtLocation((PopupWindow) this, rootView, Gravity.BOTTOM, 0, 0);
		}
		WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
		lp.alpha = 0.7f;
		mActivity.getWindow().setAttributes(lp);
	}

	@Override
	public void dismiss() {
		// Restores full window opacity once the popup itself has closed.
		super.dismiss();
		WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
		lp.alpha = 1f;
		mActivity.getWindow().setAttributes(lp);
	}

	public void setOnChannelChooseListener(OnChannelChooseListener onChannelChooseListener) {
		this.onChannelChooseListener = onChannelChooseListener;
	}

	public interface OnChannelChooseListener {

		void chooseOtherChannel();

		void chooseGoogleChannel();
	}
}
