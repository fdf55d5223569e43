/*
 * Shows a small guide bubble above an anchor view, offset toward one side depending on layout
 * direction, and closes it five seconds later. The content is measured once in initPop, so show
 * can place it before it has ever been drawn.
 */
package com.sysadex.sevennujoom.android.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.util.ViewUtil;
import com.growingio.android.sdk.agent.VdsAgent;

public class PopFirstChargeGuide extends PopupWindow {
	Activity mActivity;
	private View inflate;
	View view;
	private int[] location;
	private int measuredWidth;
	private int measuredHeight;

	public PopFirstChargeGuide(Context context, View view) {
		super(context);
		this.view = view;
		if (context instanceof Activity) {
			mActivity = (Activity) context;
		}
		initPop();
	}

	private void initPop() {
		inflate = LayoutInflater.from(mActivity).inflate(R.layout.pop_first_charge_guide, null);
		ViewUtil.applyLayoutDirection(inflate, MyApplication.isRtlLayout);
		location = new int[2];
		setContentView(inflate);
		this.setBackgroundDrawable(new ColorDrawable(0));
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		if (MyApplication.isRtlLayout) {
			this.setAnimationStyle(R.style.first_charge_guide_pop_ar);
		} else {
			this.setAnimationStyle(R.style.first_charge_guide_pop);
		}
		// Measuring with 0 specs (unspecified) gives the layout's natural size, which show uses
		// for its horizontal offset.
		inflate.measure(0, 0);
		measuredWidth = inflate.getMeasuredWidth();
		measuredHeight = inflate.getMeasuredHeight();

	}

	public void show() {
		view.getLocationOnScreen(location);
		int locX;
		if (MyApplication.isRtlLayout) {
			// In right-to-left mode the bubble's left edge sits 16% of its width before the
			// anchor's centre. An anchor at x 500, 100 wide, with a bubble 200 wide gives 468 + 50
			// = 518, which is 32 px left of the centre at 550.
			locX = location[0] - (int) (measuredWidth * 0.16);
			if (!(this instanceof PopupWindow)) {
				showAtLocation(view, Gravity.NO_GRAVITY, locX + view.getWidth() / 2,
						location[1] - view.getHeight());
			} else {
				// Vertically, the bubble's top is one anchor height above the anchor's top on
				// screen.
				VdsAgent.showAtLocation((PopupWindow) this, view, Gravity.NO_GRAVITY, locX + view.getWidth() / 2,
						location[1] - view.getHeight());
			}
		} else {
			// Left-to-right mirrors this, so the bubble's right edge ends 16% of its width past
			// the anchor's centre. With the same numbers, 332 + 50 = 382, so the bubble spans 382
			// to 582.
			locX = location[0] - measuredWidth + (int) (measuredWidth * 0.16);
			if (!(this instanceof PopupWindow)) {
				showAtLocation(view, Gravity.NO_GRAVITY, locX + view.getWidth() / 2,
						location[1] - view.getHeight());
			} else {
				VdsAgent.showAtLocation((PopupWindow) this, view, Gravity.NO_GRAVITY, locX + view.getWidth() / 2,
						location[1] - view.getHeight());
			}
		}

		// 5秒后自动关闭
		new Thread(() -> {
            // The wait runs off the UI thread; dismissal is posted back to it and skipped if the
            // activity is finishing. An interrupt only logs and still leads to dismissal.
            try {
                Thread.sleep(5000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (!mActivity.isFinishing()) {
                mActivity.runOnUiThread(() -> dismiss());
            }
        }).start();

	}
}
