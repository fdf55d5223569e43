/*
 * Provides screen sizes, dp-to-pixel conversion, system-bar heights and changes to system UI
 * visibility. Screen width and height are read together from the default display on the first call
 * and cached in static fields, where NO_VALUE means not read yet. Methods without a Context use
 * the MyApplication instance for resources and services.
 */
package com.sysadex.sevennujoom.android.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.sysadex.sevennujoom.android.constant.MyApplication;

import java.lang.reflect.Method;

public class ScreenUtils {

	private static final int NO_VALUE = -1;;

	private static DisplayMetrics displayMetrics;

	private static int screenWidth = NO_VALUE;

	private static int screenHeight = NO_VALUE;

	public static int getScreenWidth() {
		// Reading either size fills both, so only the first of the two getters does the lookup.
		if (screenWidth == NO_VALUE) {
			initScreenSize();
		}
		return screenWidth;
	}

	public static int getScreenHeight() {
		if (screenHeight == NO_VALUE) {
			initScreenSize();
		}
		return screenHeight;
	}

	@SuppressWarnings("deprecation")
	private static void initScreenSize() {
		WindowManager windowManager = (WindowManager) MyApplication
				.getInstance().getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
	}

	@SuppressWarnings("unused")
	private static void initDisplayMetrics() {
		WindowManager windowManager = (WindowManager) MyApplication
				.getInstance().getSystemService(Context.WINDOW_SERVICE);
		displayMetrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(displayMetrics);
	}

	public static int dpToPxWithContext(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adds 0.5 before truncating, which rounds to the nearest pixel: at density 3.0, 10.2 dp
		// gives 30.6 + 0.5 = 31.1, so 31.
		return (int) (dpValue * scale + 0.5f);
	}

	public static int dpToPx(float dpValue) {
		float scale = MyApplication.getInstance().getResources()
				.getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	public static float dpToPxFloat(float dpValue) {
		float scale = MyApplication.getInstance().getResources()
				.getDisplayMetrics().density;
		return dpValue * scale;
	}
	
	public static int dipToPxWithContext(Context context, float dipValue) {
		// TypedValue gives dp times density with no rounding and the cast truncates, so 10.2 dp at
		// density 3.0 gives 30, one less than dpToPxWithContext.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dipValue, context.getResources().getDisplayMetrics());
	}

	public static int dipToPxTyped(float dipValue) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dipValue, MyApplication.getInstance().getResources()
						.getDisplayMetrics());
	}

	@SuppressWarnings("deprecation")
	@TargetApi(14)
	public static void setFullScreenFlags(Activity activity) {
		if (Build.VERSION.SDK_INT >= 14) {
			int visibility = activity.getWindow().getDecorView()
					.getSystemUiVisibility();
			if (Build.VERSION.SDK_INT >= 14) {
				// OR sets each flag, so a repeated call keeps flags that are already set.
				visibility |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION; // hide navigation bar
			}
			// Each later flag is added only from the API level checked, so older devices get just
			// the navigation flag.
			if (Build.VERSION.SDK_INT >= 16) {
				visibility |= View.SYSTEM_UI_FLAG_FULLSCREEN; // hide status bar
			}
			if (Build.VERSION.SDK_INT >= 18) {
				visibility |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
			}
			activity.getWindow().getDecorView()
					.setSystemUiVisibility(visibility);
		}
	}

	@SuppressWarnings("deprecation")
	@TargetApi(14)
	public static void clearSystemUi(Activity activity) {
		if (Build.VERSION.SDK_INT >= 14) {
			// Replaces the whole visibility with SYSTEM_UI_FLAG_VISIBLE, which undoes every flag
			// set by setFullScreenFlags or setLowProfile.
			activity.getWindow().getDecorView()
					.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
		}
	}

	public static int getStatusBarHeightWithContext(Context context) {
		// The result stays NO_VALUE (-1) when the platform has no status_bar_height dimension, so
		// callers see -1 instead of a height.
		int result = NO_VALUE;
		int resourceId = context.getResources().getIdentifier(
				"status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = context.getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	public static boolean isNotFullscreen(Activity activity) {
		int flag = activity.getWindow().getAttributes().flags;
		// True when the FLAG_FULLSCREEN bit of the window is clear.
		return ((flag & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0);
	}

	public static int getStatusBarHeight() {
		// Same lookup as getStatusBarHeightWithContext, but using the application's resources.
		int result = NO_VALUE;
		int resourceId = MyApplication.getInstance().getResources()
				.getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = MyApplication.getInstance().getResources()
					.getDimensionPixelSize(resourceId);
		}
		return result;
	}

	@SuppressWarnings("deprecation")
	public static void setLowProfile(Activity activity, boolean on) {
		// Each branch sets the whole visibility to a single flag and drops any flag set before.
		if (on)
			activity.getWindow().getDecorView().setSystemUiVisibility(0x00000004); // SYSTEM_UI_FLAG_FULLSCREEN
		else
			activity.getWindow().getDecorView().setSystemUiVisibility(0x00000400); // SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
	}

	/**
	 * get NavigationBar Height
	 */
	public static int getNavigationBarHeight(Activity activity) {
		Resources resources = activity.getResources();
		// Starts from the framework's config_showNavigationBar value. If that resource is missing,
		// the answer begins as false.
		boolean hasNavigation = false;
		int id = resources.getIdentifier("config_showNavigationBar", "bool",
				"android");
		if (id > 0) {
			hasNavigation = resources.getBoolean(id);
		}
		try {
			Class<?> systemPropertiesClass = Class
					.forName("android.os.SystemProperties");
			Method m = systemPropertiesClass.getMethod("get", String.class);
			// SystemProperties is reached by reflection, and passing the class as the receiver
			// works because get is static. On any failure the exception is printed and the
			// resource-based value stands.
			String navBarOverride = (String) m.invoke(systemPropertiesClass,
					"qemu.hw.mainkeys");
			// "1" forces no navigation bar, "0" forces one
			if ("1".equals(navBarOverride)) {
				hasNavigation = false;
			} else if ("0".equals(navBarOverride)) {
				hasNavigation = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (hasNavigation) {
			resources = activity.getResources();
			// Reads the navigation_bar_height dimension only when a bar is expected; otherwise the
			// method returns 0.
			return resources.getDimensionPixelSize(resources
					.getIdentifier("navigation_bar_height", "dimen", "android"));
		}
		return 0;
	}

	@SuppressWarnings("deprecation")
	public static int getNavigationBarOffset(Activity activity) {
		int realHeight = 0;
		Display display = activity.getWindowManager().getDefaultDisplay();
		DisplayMetrics realDisplayMetrics = new DisplayMetrics();

		try {
			Class<?> c = Class.forName("android.view.Display");
			Method method = c.getMethod("getRealMetrics",
					DisplayMetrics.class);
			method.invoke(display, realDisplayMetrics);

			realHeight = realDisplayMetrics.heightPixels;
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Real display height, read through getRealMetrics by reflection, minus the app's display
		// height: for example 1920 − 1794 = 126. If reflection fails, realHeight stays 0 and the
		// result is the negative of the display height.
		return realHeight - display.getHeight();
	}
}
