/*
 * Draws its text filled with a vertical color gradient and, once measured, flies it in along a
 * cubic Bézier curve while scaling and fading it up from nothing. The first onMeasure builds a
 * two-point path with PathBuilder and starts an ObjectAnimator over those points. The path runs
 * from a move point two view heights above to a cubic point at the resting position.
 * BezierEvaluator turns each animation fraction into a BezierPoint whose scale equals that
 * fraction. The animator hands that point to setFab, which applies translation, scale and alpha to
 * the view.
 */
package com.sysadex.sevennujoom.union.union.views;

import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.animation.OvershootInterpolator;

import com.sysadex.sevennujoom.android.util.ScreenUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class UpgradeAnimationTextView extends AppCompatTextView {

    private PathBuilder path;

    public UpgradeAnimationTextView(Context context) {
        super(context);
        initGradient(context);
    }


    public UpgradeAnimationTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initGradient(context);
    }

    public UpgradeAnimationTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initGradient(context);
    }

    /**
     * The gradient runs top to bottom over 30dp, with six colors at stops 0 to 1 in steps of 0.2.
     * CLAMP extends the end colors outside that band. Setting it as the paint's shader fills every
     * glyph with it.
     */
    private void initGradient(Context context) {
        LinearGradient gradient = new LinearGradient(0, 0, 0,
                ScreenUtils.dpToPxFloat(30), new int[]{-662184, -11004, -5338838, -988523, -4417231, -662184}, new float[]{0f, 0.2f, 0.4f, 0.6f, 0.8f, 1f}, Shader.TileMode.CLAMP);
        getPaint().setShader(gradient);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // path doubles as a once-only flag: the first measure pass builds the path and starts the
        // animation, and later passes leave both alone.
        if (path == null) {
            buildPath();
            startPathAnimation();
        }
    }

    /**
     * Before the first layout getWidth and getHeight return 0, which is why the measured size is
     * the fallback. Offsets are translations from the laid-out position: start (0, -2h), first
     * control equal to the start, second control (w/2, -h), end (0, 0). With w=100 and h=40 the
     * text starts 80px above, bows right, and at t=0.5 sits at (18.75, -55). width / 2 is integer
     * division, so w=101 gives 50.
     */
    private void buildPath() {
        this.path = new PathBuilder();
        int width = getWidth() == 0 ? getMeasuredWidth() : getWidth();
        int height = getHeight() == 0 ? getMeasuredHeight() : getHeight();
        path.moveTo(0, -height * 2);
        path.cubicTo(0, -height * 2, width / 2, -height, 0, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

    }

    private void startPathAnimation() {
        // The property name "fab" makes ObjectAnimator call setFab by reflection, so renaming
        // setFab or making it non-public breaks the animation. The two path points become the
        // start and end values passed to BezierEvaluator.
        ObjectAnimator animator = ObjectAnimator.ofObject(this, "fab", new BezierEvaluator(), path.getPoints().toArray());
        // Runs for 600ms after a 1500ms delay. OvershootInterpolator pushes the fraction past 1
        // near the end, so the view passes its resting spot and briefly grows above full scale
        // before settling.
        animator.setDuration(600);
        animator.setStartDelay(1500);
        animator.setInterpolator(new OvershootInterpolator());
        animator.start();
    }

    /**
     * Scale drives both axes and alpha, so the view fades in at the same rate it grows.
     */
    public void setFab(BezierPoint newLoc) {
        setScaleX(newLoc.scale);
        setScaleY(newLoc.scale);
        setAlpha(newLoc.scale);
        setTranslationX(newLoc.x);
        setTranslationY(newLoc.y);
    }

    private class BezierEvaluator implements TypeEvaluator {
        @Override
        public Object evaluate(float fraction, Object startValue, Object endValue) {
            return interpolate(fraction, (BezierPoint) startValue, (BezierPoint) endValue);
        }

        /**
         * Only the end point's type and control points matter; the start point contributes just x
         * and y. Cubic and quadratic ends use the Bernstein forms, a line interpolates linearly,
         * and a move end jumps straight to its coordinates. Cubic example at t=0.5 with start y
         * -80, controls -80 and -40, and end 0: 0.125×-80 + 0.375×-80 + 0.375×-40 = -55.
         */
        public BezierPoint interpolate(float t, BezierPoint startPoint, BezierPoint endPoint) {
            float x;
            float y;
            final float oneMinusT = 1.0f - t;

            if (endPoint.type == BezierPoint.TYPE_CUBIC) {
                x = oneMinusT * oneMinusT * oneMinusT * startPoint.x
                        + 3.0f * t * oneMinusT * oneMinusT * endPoint.controlX
                        + 3.0f * t * t * oneMinusT * endPoint.controlX2
                        + t * t * t * endPoint.x;
                y = oneMinusT * oneMinusT * oneMinusT * startPoint.y
                        + 3.0f * t * oneMinusT * oneMinusT * endPoint.controlY
                        + 3.0f * t * t * oneMinusT * endPoint.controlY2
                        + t * t * t * endPoint.y;

            } else if (endPoint.type == BezierPoint.TYPE_QUAD) {
                x = oneMinusT * oneMinusT * startPoint.x
                        + 2.0f * t * oneMinusT * endPoint.controlX
                        + t * t * endPoint.x;
                y = oneMinusT * oneMinusT * startPoint.y
                        + 2.0f * t * oneMinusT * endPoint.controlY
                        + t * t * endPoint.y;

            } else if (endPoint.type == BezierPoint.TYPE_LINE) {
                x = startPoint.x + (endPoint.x - startPoint.x) * t;
                y = startPoint.y + (endPoint.y - startPoint.y) * t;
            } else {
                x = endPoint.x;
                y = endPoint.y;
            }
            // The returned point reuses TYPE_MOVE and carries t as its scale, so at fraction 0 the
            // view is invisible and at 1 it is full size.
            return BezierPoint.scaledPoint(x, y, t);
        }
    }

    /**
     * One path vertex: x and y are the target, and the control fields are read only for quad and
     * cubic types. scale is set only through scaledPoint and stays 0 otherwise.
     */
    private static class BezierPoint {
        static final int TYPE_MOVE = 0;
        static final int TYPE_LINE = 1;
        static final int TYPE_QUAD = 2;
        public static final int TYPE_CUBIC = 3;

        float x, y;
        public float controlX, controlY, controlX2, controlY2;
        private float scale;
        int type;

        BezierPoint(int type, float x, float y) {
            this.x = x;
            this.y = y;
            this.type = type;
        }

        BezierPoint(int type, float x, float y, float scale) {
            this.x = x;
            this.y = y;
            this.scale = scale;
            this.type = type;
        }

        BezierPoint(float controlX, float controlY, float x, float y) {
            this.x = x;
            this.y = y;
            this.controlX = controlX;
            this.controlY = controlY;
            this.type = TYPE_QUAD;
        }

        public BezierPoint(float controlX, float controlY, float controlX2, float controlY2, float x, float y) {
            this.x = x;
            this.y = y;
            this.controlX = controlX;
            this.controlY = controlY;
            this.controlX2 = controlX2;
            this.controlY2 = controlY2;
            this.type = TYPE_CUBIC;
        }

        static BezierPoint movePoint(float x, float y) {
            return new BezierPoint(TYPE_MOVE, x, y);
        }

        static BezierPoint scaledPoint(float x, float y, float scale) {
            return new BezierPoint(TYPE_MOVE, x, y, scale);
        }

        static BezierPoint linePoint(float x, float y) {
            return new BezierPoint(TYPE_LINE, x, y);
        }

        static BezierPoint quadPoint(float controlX, float controlY, float x, float y) {
            return new BezierPoint(controlX, controlY, x, y);
        }

        public static BezierPoint cubicPoint(float controlX, float controlY, float controlX2, float controlY2, float x, float y) {
            return new BezierPoint(controlX, controlY, controlX2, controlY2, x, y);
        }

    }

    /**
     * Collects points in call order. getPoints returns the live list, which startPathAnimation
     * turns into the animator's value array.
     */
    private class PathBuilder {
        private List<BezierPoint> points = new ArrayList<>();

        void moveTo(float x, float y) {
            points.add(BezierPoint.movePoint(x, y));
        }

        void lineTo(float x, float y) {
            points.add(BezierPoint.linePoint(x, y));
        }

        void quadTo(float controlX, float controlY, float x, float y) {
            points.add(BezierPoint.quadPoint(controlX, controlY, x, y));
        }

        public void cubicTo(float controlX, float controlY, float controlX2, float controlY2, float x, float y) {
            points.add(BezierPoint.cubicPoint(controlX, controlY, controlX2, controlY2, x, y));
        }

        Collection<BezierPoint> getPoints() {
            return points;
        }
    }
}
