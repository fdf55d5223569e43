/*
 * Shows a guide bubble centred above an anchor view two seconds after show is called and closes it
 * five seconds after that. One background thread handles both waits and posts each step to the UI
 * thread.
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

public class PopLianMaiGuide extends PopupWindow {
	Activity mActivity;
	private View inflate;
	View view;
	private int[] location;
	private int measuredWidth;
	private int measuredHeight;

	public PopLianMaiGuide(Context context, View view) {
		super(context);
		this.view = view;
		if (context instanceof Activity) {
			mActivity = (Activity) context;
		}
		initPop();
	}

	private void initPop() {
		inflate = LayoutInflater.from(mActivity).inflate(R.layout.pop_lian_mai_guide, null);
		ViewUtil.applyLayoutDirection(inflate, MyApplication.isRtlLayout);
		location = new int[2];
		setContentView(inflate);
		this.setBackgroundDrawable(new ColorDrawable(0));
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setAnimationStyle(R.style.lian_mai_pop_guide);
		// Natural size from unspecified specs; only the width is used, to centre the bubble.
		inflate.measure(0, 0);
		measuredWidth = inflate.getMeasuredWidth();
		measuredHeight = inflate.getMeasuredHeight();
	}

	public void show() {
		// 2秒后显示，再过5秒自动关闭
		new Thread(() -> {
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (!mActivity.isFinishing()) {
                mActivity.runOnUiThread(() -> {
                    // The anchor's screen position is read on the UI thread after the delay, so it
                    // reflects any layout change made meanwhile.
                    view.getLocationOnScreen(location);
                    int locX;
                    // Subtracting half the bubble width and adding half the anchor width centres
                    // it. An anchor at 300 that is 80 wide, with a bubble 200 wide, gives 200 + 40
                    // = 240, so the bubble spans 240 to 440 around the centre at 340.
                    locX = location[0] - (int) (measuredWidth * 0.5);
					if (!(this instanceof PopupWindow)) {
						showAtLocation(view, Gravity.NO_GRAVITY, locX + view.getWidth() / 2,
								location[1] - view.getHeight());
					} else {
						VdsAgent.showAtLocation((PopupWindow) this, view, Gravity.NO_GRAVITY,
								locX + view.getWidth() / 2, location[1] - view.getHeight());
					}
				});
			}

			// The close wait starts once the show has been posted, not once it has run; each step
			// checks isFinishing, so nothing is shown or dismissed on a finishing activity.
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
