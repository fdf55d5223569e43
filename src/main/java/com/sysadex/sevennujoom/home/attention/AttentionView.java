/*
 * Contract for one followed-content tab: reload, expose its root view, register a tab-switch
 * listener.
 */
package com.sysadex.sevennujoom.home.attention;

import android.view.View;

public interface AttentionView {
    public void refresh();

    public View getView();

    public void setListener(OnTabSelectListener listener);
}
