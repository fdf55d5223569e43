/*
 * Generic presenter contract: attach a typed view, detach it, then start.
 */
package com.sysadex.sevennujoom.android.vote;

public interface BasePresenter<T extends BaseView> {

    void attachView(T view);

    void detachView();

    void start();
}
