/*
 * Minimal view contract: one call sets the view up, another redraws it.
 */
package com.sysadex.sevennujoom.android.vote;

public interface BaseView {

    /**
     * 初始化View
     */
    void initView();

    /**
     * 刷新View
     */
    void refreshView();
}
