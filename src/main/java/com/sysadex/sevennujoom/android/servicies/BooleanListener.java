/*
 * Callback that passes one boolean toggle value to whoever implements it.
 */
package com.sysadex.sevennujoom.android.servicies;

public interface BooleanListener {
	public void onToggle(boolean toggleValue);
}
