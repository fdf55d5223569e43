/*
 * Shows a Fresco drawee image that the user can pinch between 1x and 3x, drag while zoomed, and
 * tap. Both gesture detectors edit one shared Matrix and the current scale; onTouchEvent hands
 * every event to both, and onDraw concatenates the matrix onto the canvas before the drawee draws.
 * A tap is mapped back through the inverse matrix into unzoomed view coordinates and passed to the
 * listener as fractions of the view's width and height.
 */
package com.sysadex.sevennujoom.android.views.photoview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * An image that can be pinched to zoom (1x to 3x) and dragged, and that reports taps on it. It is
 * a Fresco view (ImageUtils loads into it); the zoom is drawn by concatenating the matrix.
 */
public class EasePhotoView extends SimpleDraweeView {
    private static final float MAX_SCALE = 3f;

    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private float scale = 1f;
    private PhotoViewAttacher.OnPhotoTapListener onPhotoTapListener;

    public EasePhotoView(Context context) {
        this(context, null);
    }

    public EasePhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // Clamps the total scale: at 2.5x a gesture factor of 1.5 would give 3.75, so next
                // becomes 3.
                float next = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
                // Turns the clamp into the factor actually applied (3 / 2.5 = 1.2), which keeps
                // the matrix and scale in step.
                factor = next / scale;
                scale = next;
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                // Back at 1x, any leftover pan is dropped so the image returns exactly to its
                // unzoomed place.
                if (scale == 1f) {
                    matrix.reset();
                }
                applyMatrix();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Drags only while zoomed; at 1x the image stays put. The distances run from the
                // current event back to the previous one, so they are negated to follow the
                // finger.
                if (scale > 1f) {
                    matrix.postTranslate(-distanceX, -distanceY);
                    applyMatrix();
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (onPhotoTapListener != null) {
                    float[] pt = {e.getX(), e.getY()};
                    Matrix inverse = new Matrix();
                    // When the matrix can be inverted, the tap is mapped onto the unscaled image;
                    // otherwise the raw view point is used.
                    if (matrix.invert(inverse)) {
                        inverse.mapPoints(pt);
                    }
                    // A tap at x 300 in a 600-wide view at 1x gives 0.5. Before layout, with a
                    // size of 0, the fraction is 0 instead of dividing by zero.
                    float x = getWidth() > 0 ? pt[0] / getWidth() : 0f;
                    float y = getHeight() > 0 ? pt[1] / getHeight() : 0f;
                    onPhotoTapListener.onPhotoTap(EasePhotoView.this, x, y);
                }
                return true;
            }
        });
    }

    private void applyMatrix() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Saving first keeps the matrix confined to this view's drawing, so nothing drawn
        // afterwards is zoomed.
        int count = canvas.save();
        canvas.concat(matrix);
        super.onDraw(canvas);
        canvas.restoreToCount(count);
    }

    public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener) {
        this.onPhotoTapListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Claims every touch so that the later events of a gesture keep coming to this view.
        return true;
    }
}
