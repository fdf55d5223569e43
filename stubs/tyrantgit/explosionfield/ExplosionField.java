// Stand-in for the ExplosionField library (not served): a transparent view over the whole window that
// bursts a view into small squares of its own colours, flying outward and fading over about a second.
package tyrantgit.explosionfield;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ExplosionField extends View {
    private static final int GRID = 12;
    private static final long DURATION = 1024;

    private final List<Burst> bursts = new ArrayList<>();
    private final Paint paint = new Paint();
    private final Random random = new Random();

    public ExplosionField(Context context) {
        super(context);
    }

    public static ExplosionField attach2Window(Activity activity) {
        ViewGroup root = (ViewGroup) activity.findViewById(Window.ID_ANDROID_CONTENT);
        ExplosionField field = new ExplosionField(activity);
        root.addView(field, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return field;
    }

    /** Takes the view's picture now, so the view may be removed right after. */
    public void explode(View view) {
        // Leaves the view itself as it is, unlike the ExplosionField library, whose explode also
        // shakes the view and shrinks and fades it out before the burst.
        int width = view.getWidth();
        int height = view.getHeight();
        if (width <= 0 || height <= 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        int[] viewLocation = new int[2];
        int[] fieldLocation = new int[2];
        view.getLocationInWindow(viewLocation);
        getLocationInWindow(fieldLocation);
        float left = viewLocation[0] - fieldLocation[0];
        float top = viewLocation[1] - fieldLocation[1];

        final Burst burst = new Burst(Math.max(width, height) / (float) GRID);
        for (int i = 0; i < GRID; i++) {
            for (int j = 0; j < GRID; j++) {
                int x = (int) ((i + 0.5f) * width / GRID);
                int y = (int) ((j + 0.5f) * height / GRID);
                int color = bitmap.getPixel(x, y);
                if (Color.alpha(color) == 0) {
                    continue;
                }
                float angle = (float) (random.nextFloat() * 2 * Math.PI);
                float speed = (0.5f + random.nextFloat()) * Math.max(width, height);
                burst.add(left + x, top + y, (float) Math.cos(angle) * speed, (float) Math.sin(angle) * speed, color);
            }
        }
        bitmap.recycle();
        bursts.add(burst);
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                burst.progress = (float) animation.getAnimatedValue();
                if (burst.progress >= 1f) {
                    bursts.remove(burst);
                }
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (Burst burst : bursts) {
            float t = burst.progress;
            for (int k = 0; k < burst.count; k++) {
                paint.setColor(burst.colors[k]);
                paint.setAlpha((int) (Color.alpha(burst.colors[k]) * (1f - t)));
                float cx = burst.xs[k] + burst.vxs[k] * t;
                float cy = burst.ys[k] + burst.vys[k] * t;
                float half = burst.size * (1f - t) / 2f;
                canvas.drawRect(cx - half, cy - half, cx + half, cy + half, paint);
            }
        }
    }

    private static final class Burst {
        final float size;
        float[] xs = new float[GRID * GRID];
        float[] ys = new float[GRID * GRID];
        float[] vxs = new float[GRID * GRID];
        float[] vys = new float[GRID * GRID];
        int[] colors = new int[GRID * GRID];
        int count;
        float progress;

        Burst(float size) {
            this.size = size;
        }

        void add(float x, float y, float vx, float vy, int color) {
            xs[count] = x;
            ys[count] = y;
            vxs[count] = vx;
            vys[count] = vy;
            colors[count] = color;
            count++;
        }
    }
}
