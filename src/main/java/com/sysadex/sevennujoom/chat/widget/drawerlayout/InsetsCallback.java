/*
 * Implemented by a drawer layout to receive window insets, plus whether the top inset is nonzero.
 */
package com.sysadex.sevennujoom.chat.widget.drawerlayout;

public interface InsetsCallback {
    void onInsetsChanged(Object insets, boolean systemWindowInsets);
}
