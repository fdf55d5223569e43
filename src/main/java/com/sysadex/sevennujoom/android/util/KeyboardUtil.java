/*
 * Shows and hides the soft keyboard and measures it from a view's visible window frame. Each
 * action has one overload taking a Context and one that gets the input method service from the
 * application instance.
 */
package com.sysadex.sevennujoom.android.util;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.sysadex.sevennujoom.android.constant.MyApplication;

public class KeyboardUtil {

	public static void showSoftKeyboard(Context context, View view) {
		InputMethodManager mInputMethodManager = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Besides requesting input for the view, the keyboard is also toggled with the forced
		// flag.
		mInputMethodManager.showSoftInput(view, InputMethodManager.SHOW_FORCED);
		mInputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED,
				InputMethodManager.HIDE_IMPLICIT_ONLY);
	}

	public static void showSoftKeyboard(View view) {
		InputMethodManager mInputMethodManager = (InputMethodManager) MyApplication
				.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
		mInputMethodManager.showSoftInput(view, InputMethodManager.SHOW_FORCED);
		mInputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED,
				InputMethodManager.HIDE_IMPLICIT_ONLY);
	}

	public static void hideSoftKeyboard(Context context, View view) {
		InputMethodManager mInputMethodManager = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the view's window token, so the view has to belong to the window whose keyboard
		// should close.
		mInputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public static void hideSoftKeyboard(View view) {
		InputMethodManager mInputMethodManager = (InputMethodManager) MyApplication
				.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
		mInputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	
	public static boolean isKeyboardVisible(View mainLayout) {
		Rect r = new Rect();
		mainLayout.getWindowVisibleDisplayFrame(r);
		DisplayMetrics metrics = mainLayout.getResources().getDisplayMetrics();
		// The keyboard counts as visible when the gap between the layout's bottom and the visible
		// frame's bottom exceeds 100 dp; at density 3 that means more than 300 px.
		return mainLayout.getBottom() - r.bottom > 100 * metrics.density;
	}
	
	public static int getKeyboardHeight(View mainLayout) {
		Rect r = new Rect();
		mainLayout.getWindowVisibleDisplayFrame(r);
		// Returns that same gap in raw pixels, which is 0 when the visible frame reaches the
		// layout's bottom.
		return mainLayout.getBottom() - r.bottom;
	}
	
}
