/*
 * Callbacks fired by WEBPImage when it starts or stops playback.
 */
package com.sysadex.sevennujoom.frescosupport.ui;

public interface AnimationListener {

	void onStart();

	void onStop();
}
