/*
 * Popup toolbox with landscape and share icons that sizes itself to its content. A tap on either
 * icon dismisses the popup, then passes the tapped view to the PopWhichClick listener so the
 * caller can tell the icons apart.
 */
package com.sysadex.sevennujoom.android.views;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.navigation.AnimUtil;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class LiveShowAudiencePop extends PopupWindow implements View.OnClickListener {

    private ImageView ivToolboxLandscapeIcon, ivToolboxShareIcon;
    private View mMenuView;

    public LiveShowAudiencePop(Context context) {
        super(context);
        mMenuView = LayoutInflater.from(context).inflate(R.layout.pop_liveshow_audience_toolbox, null);
        ivToolboxLandscapeIcon = (ImageView) mMenuView.findViewById(R.id.iv_toolbox_landscape_icon);
        ivToolboxShareIcon = (ImageView) mMenuView.findViewById(R.id.iv_toolbox_share_icon);
        ivToolboxLandscapeIcon.setOnClickListener(this);
        ivToolboxShareIcon.setOnClickListener(this);

        // Passing 0 for both specs means UNSPECIFIED, so the popup takes the content's natural
        // size.
        mMenuView.measure(0, 0);

        int layoutWidth = mMenuView.getMeasuredWidth();
        setHeight(mMenuView.getMeasuredHeight());
        setWidth(layoutWidth);

        setContentView(mMenuView);

        // With a transparent background drawable, focusable and outside-touchable set, a touch
        // outside dismisses the popup.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setFocusable(true);
        setOutsideTouchable(true);
        AnimUtil.bounce(mMenuView);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Dismisses before the callback runs. A null listener just closes the popup.
        dismiss();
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

    /**
     * Sets the background resource rather than the image source. It has no effect if the view was
     * not found.
     */
    public void setLandscapeIcon(int resId) {
        if (ivToolboxLandscapeIcon != null) {
            ivToolboxLandscapeIcon.setBackgroundResource(resId);
        }
    }
}
