/*
 * Callback telling a listener whether the followed content is now empty.
 */
package com.sysadex.sevennujoom.home.attention;

public interface OnStateChangeListener {

    void onStateChanged(boolean isEmpty);
}
