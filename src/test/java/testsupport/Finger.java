package testsupport;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

/** A finger on a view, as a user moves it. */
public final class Finger {

    private Finger() {
    }

    /** One slow swipe up the view from its bottom edge, let go where it stops. */
    public static void swipeUp(View view) {
        long t = SystemClock.uptimeMillis();
        int x = view.getWidth() / 2, y = view.getHeight() - 1;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 1000, MotionEvent.ACTION_MOVE, x, y - step * y / 11, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 11000, MotionEvent.ACTION_UP, x, y - 10 * y / 11, 0));
    }
}
