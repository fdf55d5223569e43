/*
 * Drawee view that loads an image URL through Fresco, shows a cached first-frame drawable as
 * background while loading, and plays animations under its own gating. setImageUrl marks the view
 * attached and visible, installs any cached frame and sets a new controller wired through the
 * wrapped controllerListener. When the final image arrives, the listener caches its first frame if
 * none is cached yet, records whether it is animated and starts playback. startAnimation requires
 * a controller plus the attached, animated and visibility flags all true, so callers that clear
 * those flags must call startAnimation again after restoring them.
 */
package com.sysadex.sevennujoom.frescosupport.ui;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.drawable.ScaleTypeDrawable;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.CloseableAnimatedImage;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.sysadex.sevennujoom.frescosupport.BitmapDrawableCache;
import com.sysadex.sevennujoom.frescosupport.ImageRequests;
import com.sysadex.sevennujoom.frescosupport.animation.AnimatedFrameRenderer;

import java.lang.ref.WeakReference;

import javax.annotation.Nullable;

public class WEBPImage extends SimpleDraweeView {

	/**
	 * Held weakly so the view does not keep the listener alive; once it is collected, start and
	 * stop notifications are skipped.
	 */
	private WeakReference<AnimationListener> animationListener;

	private boolean attached;
	private boolean userVisibleHint;
	private PlaybackStartListener startListener;

	private String url;

	public WEBPImage(Context context) {
		super(context);
	}

	public WEBPImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WEBPImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public WEBPImage(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	public WEBPImage(Context context, GenericDraweeHierarchy hierarchy) {
		super(context, hierarchy);
	}

	/**
	 * Set only by controllerListener: true after a final image with an animatable, false after
	 * failure, intermediate failure or release.
	 */
	private boolean animated;

	public void setAnimationListener(AnimationListener animationListener) {
		this.animationListener = new WeakReference<>(animationListener);
	}

	public String getUrl() {
		return url;
	}

	public void setImageUrl(String urlModel) {
		// A null or empty URL leaves the current image, controller and flags untouched.
		if (!TextUtils.isEmpty(urlModel)) {
			setUserVisibleHint(true);
			setAttached(true);
			url = urlModel;
			// Clearing first prevents the previous URL's cached frame from staying behind an image
			// that has none.
			getHierarchy().setBackgroundImage(null);

            BitmapDrawable bitmap = BitmapDrawableCache.getInstance().get(urlModel);
            if(bitmap!=null){
                getHierarchy().setBackgroundImage(new ScaleTypeDrawable(bitmap, ScalingUtils.ScaleType.CENTER_CROP));
            }

            ImageRequest request = ImageRequests.buildRequest(urlModel, null, null);
			if(request!=null) {
				PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder();
				// Passing the old controller lets Fresco reuse it rather than building a fresh
				// one.
				builder.setOldController(getController());
				builder.setImageRequest(request);
                Context context = getContext() != null ? getContext().getApplicationContext() : null;
				builder.setControllerListener(ImageRequests.wrapListener(controllerListener, urlModel, context));
				setController(builder.build());
			}
		}
	}

	protected ControllerListener<ImageInfo> controllerListener = new BaseControllerListener() {

		@Override
		public void onSubmit(String id, Object callerContext) {
			super.onSubmit(id, callerContext);
		}

		@Override
		public void onFinalImageSet(String id, @Nullable Object imageInfo, @Nullable Animatable animatable) {
			notifyFinalImage(id, (ImageInfo) imageInfo, animatable);
		}

		public void notifyFinalImage(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
			super.onFinalImageSet(id, imageInfo, animatable);

            if(startListener!=null){
                startListener.onPlaybackStart();
            }

            String url = getUrl();
            if(!TextUtils.isEmpty(url)){
                // Rendering happens only for the first load of a URL; later loads find the cached
                // drawable.
                if (BitmapDrawableCache.getInstance().get(url) == null){
                    if (imageInfo instanceof CloseableAnimatedImage){
                        AnimatedFrameRenderer.getInstance().cacheFrame(url,(CloseableAnimatedImage)imageInfo);
                    }
                }
            }

			if (animatable != null) {
				animated = true;
				// When not attached, the animatable stays stopped until startAnimation is called
				// after the flags change.
				if (attached) {
					startAnimation();
				}
			} else {
				animated = false;
			}
		}

		@Override
		public void onIntermediateImageFailed(String id, Throwable throwable) {
			super.onIntermediateImageFailed(id, throwable);
			animated = false;
		}

		@Override
		public void onFailure(String id, Throwable throwable) {
			super.onFailure(id, throwable);
			animated = false;
		}

		@Override
		public void onRelease(String id) {
			super.onRelease(id);
			animated = false;
		}
	};

	public void startAnimation() {
		// Any missing condition makes this a no-op, e.g. an image still loading has animated
		// false.
		if (getController() == null || !attached || !animated || !userVisibleHint) {
			return;
		}
		Animatable animatable = getController().getAnimatable();
		if (animatable != null) {
			// onStart fires only on a real transition from stopped to running.
			if (!animatable.isRunning()) {
				animatable.start();
				if (animationListener != null && animationListener.get() != null) {
					animationListener.get().onStart();
				}
			}
		}
	}

	public void setAttached(boolean attached) {
		this.attached = attached;
	}

	public void setUserVisibleHint(boolean userVisibleHint) {
		this.userVisibleHint = userVisibleHint;
	}

	/**
	 * Unlike startAnimation, stopping ignores the attached, animated and visibility flags.
	 */
	public void stopAnimation() {
		if (getController() == null) {
			return;
		}

		Animatable animatable = getController().getAnimatable();
		if (animatable != null) {
			// onStop likewise fires only when a running animation is actually stopped.
			if (animatable.isRunning()) {
				animatable.stop();

				if (animationListener != null && animationListener.get() != null) {
					animationListener.get().onStop();
				}

			}
		}
	}

      /**
       * Notified on each final image set, before first-frame caching and the animation start.
       */
      public interface PlaybackStartListener {
      void onPlaybackStart();
    }


}
