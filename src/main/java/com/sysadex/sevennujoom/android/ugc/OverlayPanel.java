/*
 * Base for panels that place views into a shared container and report whether any of them is still
 * shown. addView and removeView keep the views list, the container's children and each view's tag
 * in step, with the tag holding true while the view is attached. Lifecycle and update hooks from
 * OverlayController are empty defaults for subclasses to override, while init and bindViews must
 * be supplied.
 */
package com.sysadex.sevennujoom.android.ugc;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class OverlayPanel implements OverlayController {
    public ViewGroup container;
    public List<View> views = new ArrayList<>();
    public Handler handler;

    public OverlayPanel(Handler handler) {
        this.handler = handler;
    }

    /**
     * container must be assigned before the first add or remove.
     */
    public void addView(View view) {
        view.setTag(true);
        views.add(view);
        container.addView(view);
    }

    public void removeView(View view) {
        view.setTag(false);
        views.remove(view);
        container.removeView(view);
    }

    @Override
    public abstract void init();

    public abstract void bindViews();

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onShow() {

    }

    @Override
    public void onHide() {

    }

    @Override
    public void onRefresh() {

    }

    public void onVisibleChanged() {

    }

    @Override
    public void update(Object... objects) {

    }

    // True (after notifying) when any added view is still tagged as shown
    @Override
    public boolean hasTaggedView() {
        for (View view : views) {
            if ((Boolean) view.getTag()) {
                onVisibleChanged();
                return true;
            }
        }
        return false;
    }
}
