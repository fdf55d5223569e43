/*
 * Callbacks for SDK messages, progress updates with optional text, and connection open and close.
 */
package com.sysadex.sevennujoom.android.callback;

public interface SdkCallback {
   void onMessage(final String msg);
   void onProgress(int type, int status);
   void onProgressMessage(int type, int status, final String msg);
   void onOpened();
   void onClosed();
}
