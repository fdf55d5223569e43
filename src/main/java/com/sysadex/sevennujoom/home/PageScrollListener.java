/*
 * Receives scroll progress and selected page position from a pager host.
 */
package com.sysadex.sevennujoom.home;

public interface PageScrollListener {
    //页面位置滑动
    void scrollPage(float scroll, int position);

    //页面选中
    void selectPage(int position);
}
