/*
 * Static factories that configure GuideBuilder for one target view and one component. They differ
 * only in alpha, highlight style, highlight padding and whether a visibility listener is set,
 * while outside touches are off and dismiss time is 0 in every variant. Each factory builds the
 * guide and turns off its location-in-window check before returning it. All factories but
 * createGuide also add the guide to the shared guides list, which dismissAll later walks to
 * dismiss the shown ones before emptying it.
 */
package com.sysadex.sevennujoom.android.util;

import android.view.View;

import com.sysadex.sevennujoom.android.views.guideview.Component;
import com.sysadex.sevennujoom.android.views.guideview.Guide;
import com.sysadex.sevennujoom.android.views.guideview.GuideBuilder;

import java.util.ArrayList;
import java.util.List;

public class GuideManager {

    /**
     * Shared static list. Every creator except createGuide adds to it, and dismissAll clears it
     * so guides are not referenced after dismissal.
     */
    public static List<Guide> guides = new ArrayList<>();

    /**
     * Lightest overlay (alpha 100) with no padding. The guide is not put in guides, so dismissAll
     * never reaches it and the caller must dismiss it.
     */
    public static Guide createGuide(View targetV, Component component) {
        GuideBuilder builder = new GuideBuilder();
        builder.setTargetView(targetV)
                .setAlpha(100)
                .setHighTargetGraphStyle(1)
                .setHighTargetPadding(0)
                .setOverlayTarget(false)
                .setOutsideTouchable(false)
                .setDismissTime(0);

        builder.addComponent(component);

        Guide guide = builder.createGuide();

        guide.setShouldCheckLocInWindow(false);

        return guide;
    }

    /**
     * Uses alpha 200 and highlight style 1, with padding of 2 dp converted to pixels through
     * ScreenUtils, and the listener hears visibility changes. createListenedGuide builds exactly
     * the same configuration.
     */
    public static Guide createGuideWithListener(View targetV, Component component,
                                                GuideBuilder.OnVisibilityChangedListener onVisibilityChangedListener) {
        GuideBuilder builder = new GuideBuilder();
        builder.setTargetView(targetV)
                .setAlpha(200)
                .setHighTargetGraphStyle(1)
                .setHighTargetPadding(ScreenUtils.dipToPxTyped(2.0F))
                .setOverlayTarget(false)
                .setOutsideTouchable(false)
                .setDismissTime(0)
                .setOnVisibilityChangedListener(onVisibilityChangedListener);

        builder.addComponent(component);

        Guide guide = builder.createGuide();

        guides.add(guide);

        guide.setShouldCheckLocInWindow(false);

        return guide;
    }

    /**
     * Same as createGuideWithListener except for highlight style 0 instead of 1.
     */
    public static Guide createRectGuide(View targetV, Component component,
                                                GuideBuilder.OnVisibilityChangedListener onVisibilityChangedListener) {
        GuideBuilder builder = new GuideBuilder();
        builder.setTargetView(targetV)
                .setAlpha(200)
                .setHighTargetGraphStyle(0)
                .setHighTargetPadding(ScreenUtils.dipToPxTyped(2.0F))
                .setOverlayTarget(false)
                .setOutsideTouchable(false)
                .setDismissTime(0)
                .setOnVisibilityChangedListener(onVisibilityChangedListener);

        builder.addComponent(component);

        Guide guide = builder.createGuide();

        guides.add(guide);

        guide.setShouldCheckLocInWindow(false);

        return guide;
    }

    /**
     * Same settings as createGuideWithListener but with no visibility listener.
     */
    public static Guide createTrackedGuide(View targetV,Component component){
        GuideBuilder builder = new GuideBuilder();
        builder.setTargetView(targetV)
                .setAlpha(200)
                .setHighTargetGraphStyle(1)
                .setHighTargetPadding(ScreenUtils.dipToPxTyped(2.0F))
                .setOverlayTarget(false)
                .setOutsideTouchable(false)
                .setDismissTime(0);

        builder.addComponent(component);

        Guide guide = builder.createGuide();

        guides.add(guide);

        guide.setShouldCheckLocInWindow(false);
        return guide;
    }

    /**
     * Identical in configuration to createGuideWithListener, including the tracking in guides.
     */
    public static Guide createListenedGuide(View targetV,Component component,GuideBuilder.OnVisibilityChangedListener visibilityChangedListener){
        GuideBuilder builder = new GuideBuilder();
        builder.setTargetView(targetV)
                .setAlpha(200)
                .setHighTargetGraphStyle(1)
                .setHighTargetPadding(ScreenUtils.dipToPxTyped(2.0F))
                .setOverlayTarget(false)
                .setOutsideTouchable(false)
                .setDismissTime(0)
                .setOnVisibilityChangedListener(visibilityChangedListener);

        builder.addComponent(component);

        Guide guide = builder.createGuide();

        guides.add(guide);

        guide.setShouldCheckLocInWindow(false);
        return guide;
    }

    /**
     * Padding -3 is passed as is, not through dipToPxTyped, so it is a raw value unlike the 2 dp
     * used by the other alpha-200 variants.
     */
    public static Guide createGuideWithOffset(View targetV, Component component) {
        GuideBuilder builder = new GuideBuilder();
        builder.setTargetView(targetV)
                .setAlpha(200)
                .setHighTargetGraphStyle(1)
                .setHighTargetPadding(-3)
                .setOverlayTarget(false)
                .setOutsideTouchable(false)
                .setDismissTime(0);

        builder.addComponent(component);

        Guide guide = builder.createGuide();

        guides.add(guide);

        guide.setShouldCheckLocInWindow(false);

        return guide;
    }

    public static void dismissAll(){
        // Only guides currently shown are dismissed. The list is then cleared so dismissed
        // guides and their views are no longer held.
        if(guides.size()>0){
            for (Guide item:
                    guides) {
                if(item.isShown()){
                    item.dismiss();
                }
            }
        }
        guides.clear();
    }
}
