/*
 * Keeps one shared instance that follows the device sensor and sets the requested orientation of
 * the activity given to enable. enable creates the sensor listener on first use. The listener maps
 * each reading through toOrientation, applies it if it passes the listener's checks and reports it
 * to the callback. The lockOrientation flag decides whether the sensor orientation is adopted or
 * portrait is restored.
 */
package com.sysadex.sevennujoom.android.util;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

/**
 * 关于自动旋转的全局变量类，包含自动旋转全局初始化、启动、停止方法，以及切换横、竖屏实现
 */
public class OrientationManager {
	private static OrientationManager INSTANCE = new OrientationManager();

	public static OrientationManager getInstance() {
		return INSTANCE;
	}

	private Activity activity;
	private OrientationEventListener listener;
	private int currentOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
	/**
	 * Set by enable and disable. It is static, so it is shared by every caller.
	 */
	public static boolean enabled;

	/**
	 * Time of the last applied change, used to ignore changes that come less than 800 ms apart.
	 */
	private long time = 0;

	public void enable(Activity act) {
		activity = act;
		if (listener == null) {
			createListener();
		}
		listener.enable();
		enabled = true;

	}

	public void disable() {
		if (listener != null) {
			listener.disable();
		}
		enabled = false;
	}

	/**
	 * After this call, the next enable builds a new listener for its activity.
	 */
	public void release() {
		if (listener != null) {
			listener = null;
		}
		if (callback != null) {
			callback = null;
		}
		if (activity != null) {
			activity = null;
		}
	}

	public void resetOrientation() {
		currentOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
	}

	private void createListener() {
		listener = new OrientationEventListener(activity) {

			@Override
			public void onOrientationChanged(int orientation) {
				if (orientation == ORIENTATION_UNKNOWN) {
					return;
				}
				int curOrientation = toOrientation(orientation);

				// A change is applied only when the mapped orientation differs from the current
				// one, is not reverse portrait, DensityUtil.isPortrait() holds and 800 ms have
				// passed. Example: with the lock on and the current orientation portrait, a
				// reading of 270 maps to landscape and is adopted. With the lock off, the same
				// reading resets to portrait and requests portrait again.
				if (curOrientation != currentOrientation
						&& curOrientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
						&& DensityUtil.isPortrait()
						&& System.currentTimeMillis() - time >= 800) {
					time = System.currentTimeMillis();
					if (!lockOrientation) {
						resetOrientation();
					} else {
						currentOrientation = curOrientation;
					}
					activity.setRequestedOrientation(currentOrientation);
					if (callback != null) {
						callback.onOrientationChanged(currentOrientation);
					}
				}
			}

		};
	}

	/**
	 * like Configuration.ORIENTATION_PORTRAIT
	 * 
	 * @return true if Portrait
	 */
	public boolean isPortrait() {
		return currentOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
				|| currentOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
	}

	/**
	 * @return 当前方向
	 */
	public int getOrientation() {
		return currentOrientation;
	}

	/**
	 * Buckets the degrees: 0–45 and above 315 give portrait, 46–135 reverse landscape, 136–225
	 * reverse portrait and 226–315 landscape. For example, 100 gives reverse landscape, and any
	 * other value falls back to portrait.
	 */
	private int toOrientation(int orientation) {
		if (orientation >= 0 && orientation <= 45 || orientation > 315) {
			return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		} else if (orientation > 45 && orientation <= 135) {
			return ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
		} else if (orientation > 135 && orientation <= 225) {
			return ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
		} else if (orientation > 225 && orientation <= 315) {
			return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		}
		return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
	}

	public interface OrientationCallback {
		/**
		 * 方向改变
		 * 
		 * @param orientation
		 *            当前方向android.content.pm.ActivityInfo
		 */
		public void onOrientationChanged(int orientation);
	}

	private OrientationCallback callback;

	/**
	 * 设置旋转回调
	 * 
	 * @param callback
	 */
	public void setCallback(OrientationCallback callback) {
		this.callback = callback;
	}

	/**
	 * 为 true 时跟随传感器方向切换，否则恢复竖屏
	 */
	private boolean lockOrientation;

	/**
	 * @param lockOrientation
	 *            the lockOrientation to set
	 */
	public void setLockOrientation(boolean lockOrientation) {
		this.lockOrientation = lockOrientation;
	}

	/**
	 * @return the lockOrientation
	 */
	public boolean isLockOrientation() {
		return lockOrientation;
	}

}
