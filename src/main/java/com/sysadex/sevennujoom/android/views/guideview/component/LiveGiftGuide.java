/*
 * Supplies the live room's gift tip: a guide_tip text view with the guide_live_gift text, anchored
 * above the highlighted target and centred on it, with a y offset of -8.
 */
package com.sysadex.sevennujoom.android.views.guideview.component;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.views.guideview.Component;

/**
 * Points new viewers at the gift button, above it.
 */
public class LiveGiftGuide implements Component {

    @Override
    public View getView(LayoutInflater inflater) {
        TextView tip = (TextView) inflater.inflate(R.layout.guide_tip, null);
        tip.setText(R.string.guide_live_gift);
        return tip;
    }

    @Override
    public int getAnchor() {
        return Component.ANCHOR_TOP;
    }

    @Override
    public int getFitPosition() {
        return Component.FIT_CENTER;
    }

    @Override
    public int getXOffset() {
        return 0;
    }

    /**
     * Negative, the opposite sign of the tips anchored below their target.
     */
    @Override
    public int getYOffset() {
        return -8;
    }
}
