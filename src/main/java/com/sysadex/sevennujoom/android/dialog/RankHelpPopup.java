/*
 * Shows a help message in a full-width focusable popup dropped down below an anchor view, reached
 * through a lazily created shared instance. Each showHelp call inflates fresh views and a new
 * PopupWindow, so the instance keeps no state between calls. Tapping the popup's outer frame
 * dismisses it, while taps on the message text are consumed and leave it open.
 */
package com.sysadex.sevennujoom.android.dialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sysadex.haahi.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class RankHelpPopup {

    private static RankHelpPopup instance;

    public static RankHelpPopup getInstance() {
        if (instance == null) {
            synchronized (RankHelpPopup.class) {
                // Checked again inside the lock, so two threads racing past the first check create
                // only one instance.
                if (instance == null) {
                    instance = new RankHelpPopup();
                }
            }
        }
        return instance;
    }

    public void showHelp(final Context context, final View anchor, final String message) {
        View root = LayoutInflater.from(context).inflate(R.layout.popu_rank_help, null);
        TextView contentText = (TextView) root.findViewById(R.id.tv_rank_popup);
        contentText.setText(message);
        final PopupWindow popupWindow = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        // A non-null background lets the focusable popup be dismissed by outside touches on
        // platform versions that need one for this.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        VdsAgent.showAsDropDown(popupWindow, anchor);
        root.findViewById(R.id.fl_help_popup).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                popupWindow.dismiss();
            }
        });
        // An empty handler makes the text clickable, so its taps do not fall through to the
        // frame's dismiss listener.
        contentText.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
            }
        });
    }
}
