/*
 * Shows a guide over an activity. show() finds the target view's rectangle in the decor view,
 * builds a MaskView that paints a translucent black layer with a transparent hole there, places
 * each component next to that rectangle, and adds the mask to the decor view. dismiss() removes
 * the mask. It is called by a tap on the mask and, when dismissTime is positive, by a delayed
 * task. All options come from the GuideBuilder, which this class only reads. onShown and onDismiss
 * go to its visibility listener, if one is set.
 */
package com.sysadex.sevennujoom.android.views.guideview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A dark mask over the activity with a hole around the target view and the components placed
 * beside it. A tap anywhere closes it.
 */
public class Guide {
    private final GuideBuilder config;
    /**
     * Non-null only while a guide is shown. dismiss clears it, which also lets the delayed task
     * detect a newer mask.
     */
    private MaskView maskView;
    private ViewGroup parent;
    /**
     * Chooses between window coordinates (default) and screen coordinates when measuring the
     * target; see targetRect.
     */
    private boolean shouldCheckLocInWindow = true;

    Guide(GuideBuilder config) {
        this.config = config;
    }

    public void setShouldCheckLocInWindow(boolean check) {
        this.shouldCheckLocInWindow = check;
    }

    public boolean isShown() {
        // A mask detached by some other code also counts as not shown.
        return maskView != null && maskView.getParent() != null;
    }

    public void show(Activity activity) {
        // Nothing happens if a guide is already showing, there is no target, or the activity is
        // missing or finishing.
        if (isShown() || config.targetView == null || activity == null || activity.isFinishing()) {
            return;
        }
        parent = (ViewGroup) activity.getWindow().getDecorView();
        maskView = new MaskView(activity);
        // The target rectangle is computed before the components, because every component's
        // position is derived from it, padding included.
        RectF target = targetRect(parent);
        maskView.target.set(target);
        LayoutInflater inflater = LayoutInflater.from(activity);
        float density = activity.getResources().getDisplayMetrics().density;
        for (Component component : config.components) {
            View view = component.getView(inflater);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Unspecified measuring lets each component report its natural size. Left and top
            // anchors subtract that width or height to sit outside the target.
            view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            int w = view.getMeasuredWidth();
            int h = view.getMeasuredHeight();
            float x;
            float y;
            // ANCHOR_BOTTOM and any unknown anchor value fall to the default, which places the
            // component just below the target.
            switch (component.getAnchor()) {
                case Component.ANCHOR_LEFT:
                    x = target.left - w;
                    y = target.top;
                    break;
                case Component.ANCHOR_RIGHT:
                    x = target.right;
                    y = target.top;
                    break;
                case Component.ANCHOR_TOP:
                    x = target.left;
                    y = target.top - h;
                    break;
                case Component.ANCHOR_OVER:
                    x = target.left;
                    y = target.top;
                    break;
                default:
                    x = target.left;
                    y = target.bottom;
                    break;
            }
            // For side anchors the fit aligns vertically; otherwise it aligns horizontally.
            // FIT_START and any unknown fit value keep the start edges aligned.
            boolean side = component.getAnchor() == Component.ANCHOR_LEFT
                    || component.getAnchor() == Component.ANCHOR_RIGHT;
            if (component.getFitPosition() == Component.FIT_CENTER) {
                if (side) {
                    y += (target.height() - h) / 2;
                } else {
                    // Centring example: a 70 px target width and a 30 px component move the
                    // component 20 px right.
                    x += (target.width() - w) / 2;
                }
            } else if (component.getFitPosition() == Component.FIT_END) {
                if (side) {
                    y += target.height() - h;
                } else {
                    x += target.width() - w;
                }
            }
            // Offsets are in dp. An X offset of 10 at density 2 adds 20 px.
            lp.leftMargin = (int) (x + component.getXOffset() * density);
            lp.topMargin = (int) (y + component.getYOffset() * density);
            maskView.addView(view, lp);
        }
        // The click listener makes the mask consume taps, so views under it are not reached while
        // the guide shows.
        maskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        parent.addView(maskView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (config.onVisibilityChangedListener != null) {
            config.onVisibilityChangedListener.onShown();
        }
        if (config.dismissTime > 0) {
            // The delayed task dismisses only the mask it was scheduled for. A guide that was
            // dismissed and shown again is not closed early by an old timer.
            final MaskView shownMask = maskView;
            maskView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (maskView == shownMask) {
                        dismiss();
                    }
                }
            }, config.dismissTime);
        }
    }

    public void dismiss() {
        // The guard makes repeated dismiss calls harmless and reports onDismiss only once per
        // show.
        if (!isShown()) {
            return;
        }
        parent.removeView(maskView);
        maskView = null;
        if (config.onVisibilityChangedListener != null) {
            config.onVisibilityChangedListener.onDismiss();
        }
    }

    private RectF targetRect(ViewGroup parent) {
        int[] target = new int[2];
        int[] origin = new int[2];
        // Window coordinates leave the origin at 0,0. Screen coordinates subtract the decor view's
        // own screen position to get the same frame.
        if (shouldCheckLocInWindow) {
            config.targetView.getLocationInWindow(target);
        } else {
            config.targetView.getLocationOnScreen(target);
            parent.getLocationOnScreen(origin);
        }
        int pad = config.highTargetPadding;
        float left = target[0] - origin[0] - pad;
        float top = target[1] - origin[1] - pad;
        // Padding grows the rectangle on all sides. A 50×40 view at (100,200) with padding 10
        // gives 90,190 to 160,250.
        return new RectF(left, top, left + config.targetView.getWidth() + 2 * pad,
                top + config.targetView.getHeight() + 2 * pad);
    }

    /**
     * The mask fills the decor view and holds the placed components as children, positioned by
     * their margins.
     */
    private class MaskView extends FrameLayout {
        final RectF target = new RectF();
        private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint holePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        MaskView(Context context) {
            super(context);
            setWillNotDraw(false);
            // The software layer gives the mask its own bitmap, so the CLEAR paint erases only the
            // mask's pixels and the activity shows through the hole.
            setLayerType(LAYER_TYPE_SOFTWARE, null);
            // config.alpha sets how dark the mask is, from 0 (clear) to 255 (opaque black).
            maskPaint.setColor(Color.argb(config.alpha, 0, 0, 0));
            holePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), maskPaint);
            // With overlayTarget no hole is cut. Style 1 cuts an oval hole, and every other style
            // cuts a rectangle.
            if (!config.overlayTarget) {
                if (config.highTargetGraphStyle == 1) {
                    canvas.drawOval(target, holePaint);
                } else {
                    canvas.drawRect(target, holePaint);
                }
            }
        }
    }
}
