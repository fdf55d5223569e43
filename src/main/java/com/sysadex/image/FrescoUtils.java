/*
 * Starts Fresco with the factory's config and points SimpleDraweeView instances at URI strings,
 * file paths or resource ids, with optional placeholders, rounding, animation autoplay, resizing,
 * postprocessors or listeners. initialize must run first, because every other method goes through
 * Fresco.newDraweeControllerBuilder, Fresco.getImagePipeline or a drawee view backed by them. Each
 * method that takes a view does nothing when the view is null. Hierarchy changes such as rounding
 * or placeholders stay on the view for later loads. The last methods work on the pipeline
 * directly: fetch a decoded bitmap, prefetch to disk, clear caches, or copy a bitmap already held
 * in memory.
 */
package com.sysadex.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.logging.FLog;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.animated.base.AnimatedDrawableOptions;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.listener.RequestListener;
import com.facebook.imagepipeline.listener.RequestLoggingListener;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.sysadex.image.postprocessor.ContextPostprocessor;
import com.sysadex.image.postprocessor.DefaultPostprocessor;

import java.util.HashSet;
import java.util.Set;

/*图片加载辅助类*/
public class FrescoUtils {

    public static void initialize(Context context) {
        Set<RequestListener> listeners = new HashSet<>();
        listeners.add(new RequestLoggingListener());
        // Animated images may prefetch frames and are not forced to keep every frame in memory.
        AnimatedDrawableOptions animatedDrawableOptions = AnimatedDrawableOptions.newBuilder()
                .setAllowPrefetching(true)
                .setForceKeepAllFramesInMemory(false)
                .setMaximumBytes(0)
                .build();
        // DEFAULTS is a static field, so these options apply to every animated image decoded in
        // the process, not only to views set up here.
        AnimatedDrawableOptions.DEFAULTS = animatedDrawableOptions;
        Fresco.initialize(context, FrescoConfigFactory.createImagePipelineConfig(context));
        // From here on FLog drops messages below ERROR, including the library's own debug and
        // verbose output.
        FLog.setMinimumLoggingLevel(FLog.ERROR);
    }

    public static void loadUriWithPlaceholderAndError(SimpleDraweeView simpleDraweeView, String uri,
                                                      int placeholder, int error) {
        if (simpleDraweeView != null) {
            // A zero placeholder or error id skips that setter, so the view keeps whatever
            // drawable an earlier call gave it.
            if (placeholder != 0) {
                simpleDraweeView.getHierarchy().setPlaceholderImage(placeholder);
            }
            if (error != 0) {
                simpleDraweeView.getHierarchy().setFailureImage(error);
            }
            simpleDraweeView.setImageURI(uri);
        }
    }

    public static void loadUriRounded(SimpleDraweeView simpleDraweeView, String uri, int corner) {
        if (simpleDraweeView != null) {
            // corner is one radius applied to all four corners. With 0, any rounding set on this
            // view earlier is left in place.
            if (corner != 0) {
                RoundingParams roundingParams = RoundingParams.fromCornersRadius(corner);
                simpleDraweeView.getHierarchy().setRoundingParams(roundingParams);
            }
            simpleDraweeView.setImageURI(uri);
        }
    }

    public static void loadUriRoundedRadii(SimpleDraweeView simpleDraweeView, String uri, int corner) {
        if (simpleDraweeView != null) {
            if (corner != 0) {
                // Radii run top-left, top-right, bottom-right, bottom-left, so only the top two
                // corners are rounded; corner 12 gives 12, 12, 0, 0.
                RoundingParams roundingParams = RoundingParams.fromCornersRadii(corner, corner, 0, 0);
                simpleDraweeView.getHierarchy().setRoundingParams(roundingParams);
            }
            simpleDraweeView.setImageURI(uri);
        }
    }

    public static void loadResourceRounded(SimpleDraweeView simpleDraweeView, int resId, int corner) {
        if (simpleDraweeView != null) {
            // Same top-only rounding as loadUriRoundedRadii, applied to a local resource.
            if (corner != 0) {
                RoundingParams roundingParams = RoundingParams.fromCornersRadii(corner, corner, 0, 0);
                simpleDraweeView.getHierarchy().setRoundingParams(roundingParams);
            }
            simpleDraweeView.setImageResource(resId);
        }
    }

    public static void loadResource(SimpleDraweeView simpleDraweeView, int resId) {
        if (simpleDraweeView != null) {
            simpleDraweeView.setImageResource(resId);
        }
    }

    public static void loadResourceCircle(SimpleDraweeView simpleDraweeView, int resId) {
        if (simpleDraweeView != null) {
            // Circle rounding is set unconditionally, replacing any corner rounding the view had.
            RoundingParams roundingParams = RoundingParams.asCircle();
            simpleDraweeView.getHierarchy().setRoundingParams(roundingParams);
            simpleDraweeView.setImageResource(resId);
        }
    }


    public static void loadUriCircleWithBorder(SimpleDraweeView simpleDraweeView, String uri,
                                               int placeholder, int error,
                                               int borderwidth, int borderColor) {
        if (simpleDraweeView != null) {
            RoundingParams roundingParams = RoundingParams.asCircle();
            // The border, with its color, is added only for a nonzero width, so borderColor has no
            // effect when borderwidth is 0.
            if (borderwidth != 0) {
                roundingParams.setBorder(borderColor, borderwidth);
            }
            simpleDraweeView.getHierarchy().setRoundingParams(roundingParams);
            if (placeholder != 0) {
                simpleDraweeView.getHierarchy().setPlaceholderImage(placeholder);
            }
            if (error != 0) {
                simpleDraweeView.getHierarchy().setFailureImage(error);
            }
            simpleDraweeView.setImageURI(uri);
        }
    }

    public static void loadUriAutoPlay(SimpleDraweeView simpleDraweeView, String uri,
                                       boolean autoPlay) {
        if (simpleDraweeView != null) {
            // A controller is used instead of setImageURI so autoplay can be set; with autoPlay
            // true, an animated image starts as soon as it is ready.
            DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                    .setUri(uri)
                    .setAutoPlayAnimations(autoPlay)
                    .build();
            simpleDraweeView.setController(draweeController);
        }
    }

    public static void loadResourceAutoPlay(SimpleDraweeView simpleDraweeView, int resId,
                                            boolean autoPlay) {
        // The controller builder takes a URI, so the id is placed in the path of a URI with the
        // res scheme.
        Uri uri = new Uri.Builder().scheme("res").path(String.valueOf(resId)).build();
        if (simpleDraweeView != null) {
            DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                    .setUri(uri)
                    .setAutoPlayAnimations(autoPlay).build();
            simpleDraweeView.setController(draweeController);
        }
    }

    public static void loadUriAutoPlayWithPlaceholder(SimpleDraweeView simpleDraweeView, String uri,
                                                      int placeholder, boolean autoPlay) {
        if (simpleDraweeView != null) {
            // The string is parsed to a Uri here, and the placeholder goes onto the hierarchy
            // after the controller is attached.
            DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                    .setUri(Uri.parse(uri))
                    .setAutoPlayAnimations(autoPlay)
                    .build();
            simpleDraweeView.setController(draweeController);
            if (placeholder != 0) {
                simpleDraweeView.getHierarchy().setPlaceholderImage(placeholder);
            }
        }
    }

    //调整大图
    public static void loadUriResized(SimpleDraweeView simpleDraweeView, String uri,
                                      int placeholder, ResizeOptions resizeOptions) {
        if (simpleDraweeView != null) {
            // resizeOptions travels inside the ImageRequest, so decoding aims at that size;
            // together with downsampling from the config, this keeps big images from being decoded
            // at full size.
            ImageRequest request = ImageRequestBuilder
                    .newBuilderWithSource(Uri.parse(uri))
                    .setResizeOptions(resizeOptions)
                    .build();
            DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(request)
                    .setAutoPlayAnimations(true)    //if url is gif
                    .build();
            simpleDraweeView.setController(draweeController);
            if (placeholder != 0) {
                simpleDraweeView.getHierarchy().setPlaceholderImage(placeholder);
            }
        }
    }

    public static void loadUriWithRetryFallback(final SimpleDraweeView simpleDraweeView, String url, final int resId) {
        if (simpleDraweeView != null) {
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                    .setPostprocessor(new ContextPostprocessor(simpleDraweeView.getContext()))
                    .build();
            // On failure the listener swaps in the controller built by
            // loadResourceWithPostprocessor, which carries no listener, so a failing fallback does
            // not start another retry. With resId 0 the view stays in its failure state.
            PipelineDraweeControllerBuilder controller = Fresco.newDraweeControllerBuilder()
                    .setControllerListener(new BaseControllerListener<ImageInfo>() {
                        //加载失败时，改为加载备用资源图片
                        @Override
                        public void onFailure(String id, Throwable throwable) {
                            if (resId != 0) {
                                loadResourceWithPostprocessor(simpleDraweeView, resId);
                            }
                        }
                    })
                    .setImageRequest(request)
                    .setOldController(simpleDraweeView.getController());
            simpleDraweeView.setController(controller.build());
        }
    }

    public static void loadResourceWithPostprocessor(SimpleDraweeView simpleDraweeView, int resId) {
        if (simpleDraweeView != null) {
            // This is the fallback path: the resource id becomes a res URI and runs through the
            // same ContextPostprocessor as the network image.
            Uri uri = new Uri.Builder().scheme("res").path(String.valueOf(resId)).build();
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                    .setPostprocessor(new ContextPostprocessor(simpleDraweeView.getContext()))
                    .build();
            DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(request)
                    .setOldController(simpleDraweeView.getController())
                    .build();
            simpleDraweeView.setController(draweeController);
        }
    }

    public static void loadUriWithDefaultPostprocessor(SimpleDraweeView simpleDraweeView, String url, boolean circle) {
        if (simpleDraweeView != null) {
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                    .setPostprocessor(new DefaultPostprocessor())
                    .build();
            DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(request)
                    .setOldController(simpleDraweeView.getController())
                    .build();
            simpleDraweeView.setController(draweeController);

            // Rounding is applied after the controller is attached. With circle false, any
            // rounding from earlier calls stays on the view.
            if (circle) {
                RoundingParams roundingParams = RoundingParams.asCircle();
                simpleDraweeView.getHierarchy().setRoundingParams(roundingParams);
            }
        }
    }

    public static void loadFileWithListener(String filePath, SimpleDraweeView simpleDraweeView,
                                            BaseControllerListener listener) {
        if (simpleDraweeView != null) {
            // The file path becomes the path of a file-scheme URI.
            Uri uri = new Uri.Builder().scheme("file").path(filePath).build();
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri).build();

            // The two branches differ only in attaching the listener, and neither passes the
            // view's old controller.
            if (listener == null) {
                DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                        .setImageRequest(request)
                        .build();
                simpleDraweeView.setController(draweeController);
            } else {
                DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                        .setImageRequest(request)
                        .setControllerListener(listener)
                        .build();
                simpleDraweeView.setController(draweeController);
            }
        }
    }


    public static void loadUriWithListener(String uri, SimpleDraweeView simpleDraweeView,
                                           BaseControllerListener listener) {
        if (simpleDraweeView != null) {
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(uri)).build();

            // Same split as loadFileWithListener: a null listener only means no callbacks.
            if (listener == null) {
                DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                        .setImageRequest(request)
                        .build();
                simpleDraweeView.setController(draweeController);
            } else {
                DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                        .setImageRequest(request)
                        .setControllerListener(listener)
                        .build();
                simpleDraweeView.setController(draweeController);
            }
        }
    }
    /**
     * 得到Bitmap,需要订阅结果.不能忽略结果
     */
    public static void fetchDecodedImage(String uri, BaseBitmapDataSubscriber subscriber) {
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(uri)).build();
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        DataSource<CloseableReference<CloseableImage>> dataSource =
                imagePipeline.fetchDecodedImage(request, null);
        // CallerThreadExecutor runs the subscriber's callbacks on whichever thread completes the
        // fetch, which may not be the main thread. A BaseBitmapDataSubscriber only gets the bitmap
        // for the duration of its callback.
        dataSource.subscribe(subscriber, CallerThreadExecutor.getInstance());
    }

    //将图片缓存到二级缓存中
    public static void prefetchToDiskCache(String uri) {
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(uri)).build();
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        // Fills only the disk cache without decoding, so it takes no bitmap memory; a later load
        // of the same URI can then skip the download.
        imagePipeline.prefetchToDiskCache(request, null);
    }

    /**
     * 清空缓存就是首先获取imagepipeline的单例，然后直接根据相应的需求来调用相应的方法就ok了
     */
    public static void clearCaches() {
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        //清除磁盘缓存
        imagePipeline.clearDiskCaches();
        //清除内存缓存
        imagePipeline.clearMemoryCaches();
        //清除内存和磁盘图片缓存
        imagePipeline.clearCaches();
    }

    /**
     * Looks only in the in-memory bitmap cache, never on disk or the network, so anything not
     * already decoded there yields null.
     */
    public static Bitmap getCachedBitmap(String uri) {
        Bitmap cachedBitmap = null;

        Uri imageUri = Uri.parse(uri);
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(imageUri).build();

        DataSource<CloseableReference<CloseableImage>> dataSource = Fresco.getImagePipeline()
                .fetchImageFromBitmapCache(imageRequest, null);
        if (dataSource != null) {
            CloseableReference<CloseableImage> imageReference = null;
            try {
                // A null result means the image is not in memory, and the method returns null.
                imageReference = dataSource.getResult();
                //如果在内存中
                if (imageReference != null) {
                    CloseableImage closeableImage = imageReference.get();
                    if (closeableImage != null) {
                        // Animated and other non-bitmap images fail this check and also yield
                        // null.
                        if (closeableImage instanceof CloseableBitmap) {
                            Bitmap underlyingBitmap = ((CloseableBitmap) closeableImage).getUnderlyingBitmap();
                            // The copy is taken because the reference is closed in finally, after
                            // which the pipeline may release or reuse the underlying bitmap. The
                            // caller owns this immutable copy.
                            cachedBitmap = underlyingBitmap.copy(underlyingBitmap.getConfig(), false);
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure is printed, and null is returned unless the copy was already made.
                e.printStackTrace();
            } finally {
                // The reference and the data source are both closed on every path, including after
                // an exception, so the cached image is not held past this call.
                if (imageReference != null) {
                    CloseableReference.closeSafely(imageReference);
                }
                dataSource.close();
            }
        }
        return cachedBitmap;
    }

}
