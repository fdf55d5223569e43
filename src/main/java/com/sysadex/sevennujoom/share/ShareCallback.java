/*
 * Callback handed to the share helpers; ShareActivity's implementations report the share to
 * VideoManager.
 */
package com.sysadex.sevennujoom.share;

public interface ShareCallback {
    void onShared();
}
