package com.sysadex.sevennujoom.shortvideo.base;

import android.view.View;

import com.sysadex.sevennujoom.android.affinity.PlugView;

/**
 * PlugView under the short-video part's names: getLayoutId and initView, with the inflated root as
 * v_root, and the host's pause, resume, stop and destroy handed on.
 */
public abstract class SvBasePlugView extends PlugView {

    /**
     * The inflated root, the same view as rootView; set before initView runs.
     */
    public View v_root;

    protected abstract int getLayoutId();

    protected void initView(View view) {
    }

    @Override
    protected int getLayoutId2() {
        return getLayoutId();
    }

    @Override
    protected void initViews(View rootView) {
        v_root = rootView;
        initView(rootView);
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }
}
