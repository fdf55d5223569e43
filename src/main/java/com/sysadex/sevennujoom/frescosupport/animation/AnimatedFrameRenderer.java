/*
 * Singleton that renders the first frame of an animated image off the calling thread and caches it
 * as a BitmapDrawable in BitmapDrawableCache under the given key. cacheFrame submits renderFrame
 * to a lazily created executor that runs one task at a time and keeps at most ten pending, newest
 * first, evicting the oldest. The continuation then hands the result to onFrameRendered and
 * disposes the frame. Because renderFrame reuses one pooled scratch bitmap per size, it depends on
 * that one-at-a-time execution.
 */
package com.sysadex.sevennujoom.frescosupport.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.util.Pair;

import bolts.Continuation;
import bolts.Task;

import com.facebook.imagepipeline.animated.base.AnimatedImage;
import com.facebook.imagepipeline.animated.base.AnimatedImageFrame;
import com.facebook.imagepipeline.image.CloseableAnimatedImage;
import com.sysadex.sevennujoom.frescosupport.BitmapPool;
import com.sysadex.sevennujoom.frescosupport.BitmapDrawableCache;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

/**
 * 主要用来缓存一帧
 *
 */

public class AnimatedFrameRenderer {

	private static final AnimatedFrameRenderer instance = new AnimatedFrameRenderer();

    private final BitmapPool bitmapPool = new BitmapPool();
    private BoundedSerialExecutor executor;

	public static AnimatedFrameRenderer getInstance() {
		return instance;
	}
    private void ensureExecutor(){
        if(executor==null){
            executor = new BoundedSerialExecutor(Executors.newSingleThreadExecutor(), 10);
        }
    }

	public void cacheFrame(final String key, final CloseableAnimatedImage image) {
        ensureExecutor();
		// Any null key, image, image result, animated image or frame ends the call with nothing
		// cached.
		if (key != null && image != null && image.getImageResult() != null) {
			AnimatedImage animatedImage = image.getImageResult().getImage();
			if (animatedImage != null) {
				final AnimatedImageFrame frame = animatedImage.getFrame(0);
				if (frame != null) {
					Task.call(new Callable<Pair<String, Bitmap>>() {

						@Override
						public Pair<String, Bitmap> call() {
							return renderFrame(key, frame, image.getWidth(), image.getHeight());
						}
					}, executor).continueWith(new Continuation<Pair<String, Bitmap>, Object>() {

						@Override
						public Object then(Task<Pair<String, Bitmap>> task) throws Exception {
							try {
								onFrameRendered(task.getResult());
							} finally {
								// Disposed in finally, so the frame is released even if
								// onFrameRendered throws.
								frame.dispose();
							}
							return null;
						}
					});
				}
			}
		}
	}

	private Pair<String, Bitmap> renderFrame(String key, AnimatedImageFrame frame, int width, int height) {
		// A zero dimension yields null, which onFrameRendered ignores.
		if (frame == null || width == 0 || height == 0) {
			return null;
		}
		Pair<String, Bitmap> result = null;

		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		if (bitmap != null) {
			Bitmap tmpBitmap = bitmapPool.obtainBitmap(width, height);
			// Clearing the reused scratch bitmap keeps pixels from an earlier render of the same
			// size out of this frame.
			tmpBitmap.eraseColor(0);

			Canvas canvas = new Canvas(bitmap);

			try {
				frame.renderFrame(width, height, tmpBitmap);
				canvas.drawBitmap(tmpBitmap, 0, 0, null);
				result = new Pair<>(key, bitmap);
			}catch(Throwable throwable){
				throwable.printStackTrace();
			}
		}
		return result;
	}

	private void onFrameRendered(Object result) {
		Pair<String, Bitmap> pair = (Pair<String, Bitmap>) result;
		if (pair != null && pair.second != null) {
			BitmapDrawableCache.getInstance().put(pair.first, new BitmapDrawable(pair.second));
		}
	}
}
