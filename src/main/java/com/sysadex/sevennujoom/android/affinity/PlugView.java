/*
 * Provides a base for panels inflated from a layout and laid over a parent ViewGroup, tracked in
 * the activity's plugViews list while attached. attachTo runs inflate, initViews and addView in
 * that order, then registers the view; detach notifies the listener, removes and drops rootView,
 * and unregisters it from both the last and the current activity. setVisibility fires hook methods
 * before applying the visibility, and the empty hooks are left for subclasses to override.
 */
package com.sysadex.sevennujoom.android.affinity;

import android.view.View;
import android.view.ViewGroup;

import com.sysadex.sevennujoom.android.constant.MyApplication;

public abstract class PlugView {
    public ViewGroup parent;
    public View rootView;
    public DetachListener listener;

    protected abstract int getLayoutId2();

    public void inflate() {
        if (getLayoutId2() == 0) {
            throw new IllegalStateException("getLayoutId() return is 0");
        }

        // Uses the current activity as context; subclasses may override to inflate with their own.
        rootView = View.inflate(MyApplication.currentActivity, getLayoutId2(), null);
    }

    public void attachTo(ViewGroup vg_par) {
        attachTo(vg_par, null, null);
    }

    public void attachTo(ViewGroup vg_par, DetachListener listener) {
        attachTo(vg_par, null, listener);
    }

    public void attachTo(ViewGroup vg_par, ViewGroup.LayoutParams params) {
        attachTo(vg_par, params, null);
    }

    /**
     * Throws on a null parent; params default to match-parent on both axes, and initViews runs
     * before the view is added, so findView already works there.
     */
    public void attachTo(ViewGroup vg_par, ViewGroup.LayoutParams params, DetachListener listener) {
        if (vg_par == null) {
            throw new IllegalArgumentException("vg_parent is null");
        }


        parent = vg_par;
        inflate();
        initViews(rootView);

        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        vg_par.addView(rootView, params);

        this.listener = listener;

        MyApplication.currentActivity.plugViews.add(this);

    }

    /**
     * Does nothing unless attachTo has set parent; the listener is told before the view is
     * removed, and both activity lists are cleared in case the activity changed since attaching.
     */
    public void detach() {
        if (parent != null) {
            if (listener != null) {
                listener.onDetach();
            }

            if (rootView != null) {
                parent.removeView(rootView);

                rootView = null;
            }

            if (MyApplication.lastActivity != null) {
                MyApplication.lastActivity.plugViews.remove(this);
            }

            if (MyApplication.currentActivity != null) {
                MyApplication.currentActivity.plugViews.remove(this);
            }


        }
    }

    public boolean onBackPressed() {
        detach();
        return true;
    }

    public void setVisibility(int visibility) {
        // Needs an inflated view; the visible and invisible hooks forward to onShown and onHidden
        // and run before the new visibility is applied.
        if (rootView == null) {
            throw new IllegalStateException("v_root is null");
        }

        if (visibility == View.VISIBLE) {
            onVisible();
        } else if (visibility == View.INVISIBLE) {
            onInvisible();
        } else if (visibility == View.GONE) {
            onGone();
        }

        rootView.setVisibility(visibility);
    }

    public void onVisible() {
        onShown();
    }

    public void onInvisible() {
        onHidden();
    }

    public void onGone() {

    }

    public void onShow() {

    }

    public void onHide() {

    }

    public void onShown() {

    }

    public void onReady() {

    }

    public void onHidden() {

    }

    public void onRelease() {

    }

    protected abstract void initViews(View rootView);

    /**
     * Unchecked cast to whatever type the caller assigns, so a wrong type fails at the assignment;
     * throws before inflate or after detach.
     */
    public <T> T findView(int resId) {
        if (rootView == null) {
            throw new IllegalStateException("v_root is null");
        }

        return (T) rootView.findViewById(resId);
    }

    public interface DetachListener {
        void onDetach();
    }
}
