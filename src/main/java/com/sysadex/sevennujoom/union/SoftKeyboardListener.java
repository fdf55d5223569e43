/*
 * Reports the soft keyboard showing and hiding by watching the visible height of the activity's
 * window. A global layout listener on the decor view compares each new visible height with the
 * last recorded one. When the two differ by more than 200 pixels, it calls the listener with the
 * difference. attach creates an instance and sets its listener in one step.
 */
package com.sysadex.sevennujoom.union;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.sysadex.sevennujoom.android.util.Logger;
import com.sysadex.sevennujoom.android.util.ScreenUtils;

/**
 * @ClassName: SoftKeyboardListener
 * @Fuction: 监听软键盘
 */
public class SoftKeyboardListener {
    private static final String TAG = "SoftKeyboardListener";
	private View rootView;//activity的根视图
	/**
	 * A value of 0 means there is no baseline yet. The first layout pass only records it.
	 */
	int rootVisibleHeight;//纪录根视图的显示高度
	private int navigationBarShown;
	private int navigationBarHeight;
	private KeyboardListener listener;//软键盘状态监听

	public SoftKeyboardListener(Activity activity) {
		rootView = activity.getWindow().getDecorView();
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				Rect r = new Rect();
				//获取当前根视图在屏幕上显示的大小
				rootView.getWindowVisibleDisplayFrame(r);
				int visibleHeight = r.height();
				if (rootVisibleHeight == 0) {
					rootVisibleHeight = visibleHeight;

				} else {
					Logger.log(TAG, "接收到 rootViewVisibleHeight:" + rootVisibleHeight + ",visibleHeight:" + visibleHeight + ",navigationbarhei：" + ScreenUtils.getNavigationBarHeight(activity));
					if (ScreenUtils.getNavigationBarHeight(activity) == 0) {
						navigationBarShown = 0;

					} else {
						if (navigationBarHeight == 0) {
							navigationBarHeight = ScreenUtils.getNavigationBarHeight(activity);
						}
						navigationBarShown = 1;
					}
					//根视图显示高度没有变大超过200，可以看做软键盘显示/隐藏状态没变
					if (Math.abs(rootVisibleHeight - visibleHeight) < 200) {
						rootVisibleHeight = visibleHeight;
						return;
					}
					//根视图显示高度变化了，可以看做软键盘显示/隐藏状态发生了改变
					if (rootVisibleHeight != visibleHeight) {
						if (rootVisibleHeight - visibleHeight > 200) {
							if (listener != null) {
								listener.onKeyboardShown(rootVisibleHeight - visibleHeight);
							}
							rootVisibleHeight = visibleHeight;
							return;
						}
						if (visibleHeight - rootVisibleHeight > 200) {
							if (listener != null) {
								listener.onKeyboardHidden(visibleHeight - rootVisibleHeight);
							}
							rootVisibleHeight = visibleHeight;
							return;
						}
					}
				}
			}
		});
	}

	public interface KeyboardListener {

        void onKeyboardShown(int height);

        void onKeyboardHidden(int height);
    }

	private void setListener(KeyboardListener listener) {
		this.listener = listener;
	}

	/**
	 * The listener field is read on each layout pass, so setting it right after construction still
	 * reaches the first change.
	 */
	public static void attach(Activity activity, KeyboardListener listener) {
		new SoftKeyboardListener(activity).setListener(listener);
	}
}
