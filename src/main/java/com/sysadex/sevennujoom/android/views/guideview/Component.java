package com.sysadex.sevennujoom.android.views.guideview;

import android.view.LayoutInflater;
import android.view.View;

/**
 * What a guide shows beside its highlighted view: the view, and where it sits relative to the
 * target (an ANCHOR_ side and a FIT_ alignment), moved by the offsets (dp).
 */
public interface Component {
    int FIT_START = 32;
    int FIT_END = 48;
    int FIT_CENTER = 16;

    int ANCHOR_LEFT = 1;
    int ANCHOR_RIGHT = 2;
    int ANCHOR_BOTTOM = 3;
    int ANCHOR_TOP = 4;
    int ANCHOR_OVER = 5;

    View getView(LayoutInflater inflater);

    int getAnchor();

    int getFitPosition();

    int getXOffset();

    int getYOffset();
}
