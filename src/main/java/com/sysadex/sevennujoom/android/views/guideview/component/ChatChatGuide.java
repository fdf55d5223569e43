/*
 * Supplies the guide tip for the chat room: a guide_tip text view with the guide_chat_chat text,
 * anchored below the highlighted target and centred on it, with a y offset of 8.
 */
package com.sysadex.sevennujoom.android.views.guideview.component;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.views.guideview.Component;

/**
 * Points at the chat room's seats, below them.
 */
public class ChatChatGuide implements Component {

    @Override
    public View getView(LayoutInflater inflater) {
        // Inflated without a parent, so the layout's own layout_ params are dropped and the Guide
        // that places the tip decides its size.
        TextView tip = (TextView) inflater.inflate(R.layout.guide_tip, null);
        tip.setText(R.string.guide_chat_chat);
        return tip;
    }

    @Override
    public int getAnchor() {
        return Component.ANCHOR_BOTTOM;
    }

    @Override
    public int getFitPosition() {
        return Component.FIT_CENTER;
    }

    @Override
    public int getXOffset() {
        return 0;
    }

    @Override
    public int getYOffset() {
        return 8;
    }
}
