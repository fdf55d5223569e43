/*
 * Builds Fresco image requests from URL strings and wraps controller listeners. buildRequest
 * parses the URL and decodes with RGB_565 without decoding all frames up front. It adds resize
 * options and a postprocessor only when they are given. wrapListener returns an anonymous listener
 * that forwards every callback to the supplied listener when that listener is non-null, so callers
 * may pass null.
 */
package com.sysadex.sevennujoom.frescosupport;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.controller.ControllerListener;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.ImageDecodeOptionsBuilder;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.imagepipeline.request.Postprocessor;

import javax.annotation.Nullable;

/**
 * ImageRequest factory
 */

public class ImageRequests {

	/**
	 * Returns null for a null or empty URL, so callers must check before handing the result to a
	 * controller builder.
	 */
	public static ImageRequest buildRequest(String url, ResizeOptions resizeOptions, Postprocessor processor) {
		if (!TextUtils.isEmpty(url)) {
			ImageDecodeOptionsBuilder decodeOptions = new ImageDecodeOptionsBuilder();
			// RGB_565 uses two bytes per pixel and has no alpha channel, so transparent areas are
			// not kept.
			decodeOptions.setBitmapConfig(Bitmap.Config.RGB_565);
			decodeOptions.setDecodeAllFrames(false);

			ImageRequestBuilder requestBuilder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).setImageDecodeOptions(new ImageDecodeOptions(decodeOptions));

			if (processor != null) {
				requestBuilder.setPostprocessor(processor);
			}

			if (resizeOptions != null) {
				requestBuilder.setResizeOptions(resizeOptions);
			}

			return requestBuilder.build();
		} else {
			return null;
		}
	}

	public static ControllerListener<ImageInfo> wrapListener(final ControllerListener<ImageInfo> listener,final String url, final Context context) {

		// A raw ControllerListener is returned, so the overridden callbacks take Object image info
		// and cast it to ImageInfo; a value of another type would throw ClassCastException.
		return new ControllerListener() {
			long submitTime = System.currentTimeMillis();
			boolean intermediateSet = false;

			@Override
			public void onSubmit(String id, Object callerContext) {
				// submitTime is refreshed on each submit, replacing the value taken when the
				// wrapper was built.
				submitTime = System.currentTimeMillis();
				if (listener != null) {
					listener.onSubmit(id, callerContext);
				}
			}

			@Override
			public void onFinalImageSet(String id, @Nullable Object imageInfo, @Nullable Animatable animatable) {
				notifyFinalImage(id, (ImageInfo) imageInfo, animatable);
			}

			// Helper reached from onFinalImageSet after the cast; onIntermediateImageSet follows
			// the same pattern through notifyIntermediateImage.
			public void notifyFinalImage(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
					if (listener != null) {
						listener.onFinalImageSet(id, imageInfo, animatable);
					}
			}

			@Override
			public void onIntermediateImageSet(String id, @Nullable Object imageInfo) {
				notifyIntermediateImage(id, (ImageInfo) imageInfo);
			}

			public void notifyIntermediateImage(String id, @Nullable ImageInfo imageInfo) {
					if (listener != null) {
						listener.onIntermediateImageSet(id, imageInfo);
					}
			}

			@Override
			public void onIntermediateImageFailed(String id, Throwable throwable) {
					if (listener != null) {
						listener.onIntermediateImageFailed(id, throwable);
					}
			}

			@Override
			public void onFailure(String id, Throwable throwable) {

					if (listener != null) {
						listener.onFailure(id, throwable);
					}
			}

			@Override
			public void onRelease(String id) {
					if (listener != null) {
						listener.onRelease(id);
					}
			}
		};
	}

}
