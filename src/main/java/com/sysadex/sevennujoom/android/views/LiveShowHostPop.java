/*
 * Inflates the toolbox layout once, wires its share icon and gift box to this popup's click
 * handler, and sizes the window to the layout's measured size. A click is reported to the
 * analytics agent, closes the popup and then hands the tapped view to the PopWhichClick the caller
 * set.
 */
package com.sysadex.sevennujoom.android.views;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.navigation.AnimUtil;

/**
 * The host's toolbox popup in the live room: share the room and open the gift box, with a red dot
 * on the gift box when there is news in the store.
 */
public class LiveShowHostPop extends PopupWindow implements View.OnClickListener {

    private final View mMenuView;
    private final View dotView;

    public LiveShowHostPop(Context context) {
        super(context);
        mMenuView = LayoutInflater.from(context).inflate(R.layout.pop_liveshow_host_toolbox, null);
        ImageView ivToolboxShareIcon = (ImageView) mMenuView.findViewById(R.id.iv_toolbox_share_icon);
        View giftBox = mMenuView.findViewById(R.id.rl_toolbox_gift_box);
        dotView = mMenuView.findViewById(R.id.iv_toolbox_gift_box_dot);
        ivToolboxShareIcon.setOnClickListener(this);
        giftBox.setOnClickListener(this);

        // measure(0, 0) means UNSPECIFIED in both directions, so the popup takes the content's
        // natural size; it has to come before the size setters.
        mMenuView.measure(0, 0);
        setHeight(mMenuView.getMeasuredHeight());
        setWidth(mMenuView.getMeasuredWidth());
        setContentView(mMenuView);

        // A transparent background is set so that outside touches can dismiss the popup on older
        // platform versions.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setFocusable(true);
        setOutsideTouchable(true);
        AnimUtil.bounce(mMenuView);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Dismissed first, so the popup is already closed when the listener runs.
        dismiss();
        // With no listener set, a click only closes the popup.
        if (popWichClick != null) {
            popWichClick.whichClic(v);
        }
    }

    public interface PopWhichClick {
        void whichClic(View v);
    }

    PopWhichClick popWichClick;

    public void setPopWichClick(PopWhichClick popWichClick) {
        this.popWichClick = popWichClick;
    }

    public void setDotVisable(boolean visible) {
        dotView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
