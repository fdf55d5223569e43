/*
 * Shows a guide popup next to an anchor view, with a ring image (iv_out) that spins continuously.
 * Tapping iv_bg_2 logs an event and calls OnGuideListener.onGuide. show places the popup from the
 * anchor's screen position and starts the rotation. hidePop hides or reveals the content without
 * dismissing the popup.
 */
package com.sysadex.sevennujoom.android.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.events.EntertainmentPageEvents;
import com.growingio.android.sdk.agent.VdsAgent;

public class LiveShowGuidePop extends PopupWindow {
    Activity mActivity;
    private View inflate;
    View view;
    private ImageView mIvOut;
    /* 获取当前点击控件位置 在屏幕中的坐标 */
    int[] location = new int[2];
    private RotateAnimation rotateAnimation;

    public LiveShowGuidePop(Activity activity, View view) {
        this.view = view;
        mActivity = activity;
        initPop();
    }

    private void initPop() {
        inflate = LayoutInflater.from(mActivity).inflate(R.layout.live_show_guide_pop, null);
        setContentView(inflate);
        // A zero-color drawable gives a transparent background.
        setBackgroundDrawable(new ColorDrawable(0));
        initView(inflate);
        initAnim();
        setAnimationStyle(R.style.live_show_guide_pop);
    }

    /**
     * Pop中的控件
     *
     * @param inflate 加载布局
     */
    private void initView(View inflate) {
        mIvOut = (ImageView) inflate.findViewById(R.id.iv_out);
        inflate.findViewById(R.id.iv_bg_2).setOnClickListener(view -> {
            EntertainmentPageEvents.clickBroadcastGuide();
            if (mListener != null) {
                mListener.onGuide();
            }

        });
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Not focusable and not outside-touchable, so touches outside reach the screen below and
        // do not dismiss the popup.
        setOutsideTouchable(false);
        setFocusable(false);
    }

    /**
     * 圈的旋转
     */
    private void initAnim() {
        // Turns about the image's own center, one full turn per second, at constant speed and
        // without end.
        rotateAnimation = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(1000);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setRepeatCount(Animation.INFINITE);
    }

    /**
     * 显示方位
     */
    public void show() {
        view.getLocationOnScreen(location);


        //popwindow显示的位置
        View parent = view;
        int xoff = view.getWidth();
        // For example, with the anchor's top at 500px and density 2, yoff = 500 − 128 = 372.
        int yoff = location[1] - dip2px(mActivity, 64);

        // This class extends PopupWindow, so the check is always false. Showing goes through
        // VdsAgent.showAtLocation with gravity 0.
        if (!(this instanceof PopupWindow)) {
            showAtLocation(parent, 0, xoff, yoff);
        } else {
            VdsAgent.showAtLocation((PopupWindow) this, parent, 0, xoff, yoff);
        }
        // Restarts the ring's rotation on every show.
        mIvOut.startAnimation(rotateAnimation);
    }

    /**
     * dp 转 px
     *
     * @param context  上下文
     * @param dpValue  dp值
     */
    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 64dp at density
        // 1.5 gives 96.5, which becomes 96.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 显示或隐藏 Pop
     */
    public void hidePop(boolean hide) {
        if (isShowing()) {
            // Hides only the content, so the popup keeps its place. It does nothing when the popup
            // is not showing.
            inflate.setVisibility(hide ? View.GONE : View.VISIBLE);
        }
    }

    OnGuideListener mListener;

    public void setOnGuideListener(OnGuideListener listener) {
        this.mListener = listener;
    }

    public interface OnGuideListener {
        void onGuide();
    }

}
