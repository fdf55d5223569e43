/*
 * Static entry points let views load a URL, file or resource without building requests themselves;
 * some methods go to Glide with the application context and the rest to FrescoUtils. The avatar
 * path counts an empty URL, or one ending in null or NULL, as missing, and picks a fallback from
 * five default heads using a tag taken modulo 5. fetchBitmap delivers a Bitmap through a callback,
 * either at once from the cache or later from a decode subscriber. The last two methods pass
 * prefetching and cache clearing through to FrescoUtils.
 */
package com.sysadex.sevennujoom.image;

import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.sysadex.haahi.R;
import com.sysadex.image.FrescoUtils;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.util.ImageLoader;

import java.io.File;

/**
 * Static helpers for loading images into views through Fresco and Glide.
 */
public class ImageUtils {

    private static final int DEFAULT_IMAGE = R.drawable.opretion_defaut_img;
    private static final int ERROR_IMAGE = R.drawable.icon_rain_failed;

    // Default avatar resources
    private static int[] DEFAULT_HEADS = new int[]{
            R.drawable.default_head_0,
            R.drawable.default_head_1,
            R.drawable.default_head_2,
            R.drawable.default_head_3,
            R.drawable.default_head_4
    };

    /**
     * Static callback for receiving a decoded Bitmap.
     */
    public interface BitmapCallback {
        /**
         * Receives null when decoding fails or yields no bitmap.
         */
        void onBitmap(Bitmap bitmap);
    }

    /** Load a URL into a SimpleDraweeView. */
    public static void loadUrl(SimpleDraweeView view, String url) {
        // Passes 0 as both the placeholder and the error resource.
        FrescoUtils.loadUriWithPlaceholderAndError(view, url, 0, 0);
    }

    public static void loadUrlToImageView(ImageView iv, String url) {
        // Every Glide request here uses the application context, so it does not follow any
        // activity's lifecycle.
        Glide.with(MyApplication.getInstance()).load(url).into(iv);
    }

    public static void loadResource(SimpleDraweeView view, int resId) {
        Glide.with(MyApplication.getInstance()).load(resId).into(view);
    }

    public static void loadResourceDirect(SimpleDraweeView view, int resId) {
        FrescoUtils.loadResource(view, resId);
    }

    public static void loadUrlWithPlaceholder(SimpleDraweeView view, String url, int placeHolder) {
        FrescoUtils.loadUriWithPlaceholderAndError(view, url, placeHolder, 0);
    }

    public static void loadBitmapResource(SimpleDraweeView view, int resId) {
        Glide.with(MyApplication.getInstance()).asBitmap().load(resId).into(view);
    }

    /** Load a plain URL directly; an empty or GIF URL is loaded with one of two request types chosen by the flag. */
    public static void loadUrlOrGif(SimpleDraweeView view, String url, boolean gif) {
        // Only a non-empty URL that does not end in lowercase .gif takes the plain request, so
        // "a.GIF" does too; an empty URL or "a.gif" goes to asGif when gif is true and to asBitmap
        // otherwise.
        if (!TextUtils.isEmpty(url) && !url.endsWith(".gif")) {
            Glide.with(MyApplication.getInstance()).load(url).into(view);
        } else if (gif) {
            Glide.with(MyApplication.getInstance()).asGif().load(url).into(view);
        } else {
            Glide.with(MyApplication.getInstance()).asBitmap().load(url).into(view);
        }
    }

    public static void loadUrlWithGifSupport(SimpleDraweeView view, String url) {
        // Splits URLs the same way as loadUrlOrGif, but sends the empty-or-.gif case to
        // ImageLoader.loadGif.
        if (!TextUtils.isEmpty(url) && !url.endsWith(".gif")) {
            Glide.with(MyApplication.getInstance()).load(url).into(view);
        } else {
            ImageLoader.loadGif(MyApplication.getInstance(), url, view);
        }
    }

    /** Load a File with one of two request types chosen by the flag. */
    public static void loadFileAsBitmapOrGif(SimpleDraweeView view, File file, boolean gif) {
        if (gif) {
            Glide.with(MyApplication.getInstance()).asGif().load(file).into(view);
        } else {
            Glide.with(MyApplication.getInstance()).asBitmap().load(file).into(view);
        }
    }

    public static void loadResourceAsBitmap(SimpleDraweeView view, int resId) {
        Glide.with(MyApplication.getInstance()).asBitmap().load(resId).into(view);
    }

    public static void loadFile(SimpleDraweeView view, File file) {
        Glide.with(MyApplication.getInstance()).load(file).into(view);
    }

    public static void loadFileToImageView(ImageView iv, File file) {
        Glide.with(MyApplication.getInstance()).load(file).into(iv);
    }

    /**
     * Load avatar with indexed default fallback.
     *
     * @param tag    value used to pick a default placeholder
     */
    public static void loadAvatar(SimpleDraweeView view, String url, Object tag,
                                  int padding, int color) {
        // idx stays -1 unless the tag yields a number. A String is parsed and taken modulo 5, so
        // "7" gives 2 and "-3" gives -3, and a non-numeric String is ignored. An Integer counts
        // only when positive, so 0 leaves -1.
        int idx = -1;
        if (tag != null) {
            if (tag instanceof String) {
                try {
                    idx = Integer.parseInt((String) tag) % 5;
                } catch (Exception ignored) {
                }
            } else if (tag instanceof Integer) {
                int level = (Integer) tag;
                if (level > 0) {
                    idx = level % 5;
                }
            }
        }
        // With a usable URL, only idx 1 to 4 picks a numbered default head as the placeholder and
        // error image; any other idx uses default_head.
        if (!TextUtils.isEmpty(url) && !url.endsWith("null") && !url.endsWith("NULL")) {
            int placeholder;
            if (idx > 0) {
                placeholder = DEFAULT_HEADS[idx];
            } else {
                placeholder = R.drawable.default_head;
            }
            FrescoUtils.loadUriCircleWithBorder(view, url, placeholder, placeholder, padding, color);
        } else {
            // Without a URL the drawable is set directly, and a negative idx falls back to slot 0,
            // so tag "5" (idx 0) and a null tag both show default_head_0.
            if (idx < 0) {
                idx = 0;
            }
            if (DEFAULT_HEADS != null) {
                view.setImageResource(DEFAULT_HEADS[idx]);
            } else {
                view.setImageResource(R.drawable.default_head_0);
            }
        }
    }

    /**
     * Uses the same missing-URL test as loadAvatar; the placeholder also serves as the error image
     * and as the image shown when the URL is missing, with no border.
     */
    public static void loadUrlOrResource(SimpleDraweeView view, String url, int placeholder) {
        if (!TextUtils.isEmpty(url) && !url.endsWith("null") && !url.endsWith("NULL")) {
            FrescoUtils.loadUriCircleWithBorder(view, url, placeholder, placeholder, 0, 0);
        } else {
            view.setImageResource(placeholder);
        }
    }

    public static void loadAvatarWithIndex(SimpleDraweeView view, String url, Object tag) {
        loadAvatar(view, url, tag, 0, 0);
    }

    public static void loadDefaultAvatar(SimpleDraweeView view, String url) {
        // Integer 0 is not positive, so idx stays -1: a URL loads with default_head as
        // placeholder, and a missing URL shows default_head_0.
        loadAvatarWithIndex(view, url, 0);
    }

    public static void loadResourceLegacy(SimpleDraweeView view, int resId) {
        FrescoUtils.loadResourceCircle(view, resId);
    }

    public static void loadUrlThumb(SimpleDraweeView view, String url, int placeholder) {
        FrescoUtils.loadUriWithRetryFallback(view, url, placeholder);
    }

    public static void loadUrlRounded(SimpleDraweeView view, String url) {
        FrescoUtils.loadUriWithDefaultPostprocessor(view, url, true);
    }

    /** Load a String URL or Integer resource id into a view. */
    public static void loadObject(Object source, SimpleDraweeView view) {
        // Any other type, including null, is ignored, and the view keeps its current image.
        if (source instanceof String) {
            loadUrl(view, (String) source);
        } else if (source instanceof Integer) {
            view.setImageResource((Integer) source);
        }
    }

    /** Load URL with a control listener. */
    public static void loadUrlWithListener(SimpleDraweeView view, String url,
                                           BaseControllerListener listener) {
        FrescoUtils.loadFileWithListener(url, view, listener);
    }

    /** Load URL with a control listener. */
    public static void loadUrlWithListenerCached(SimpleDraweeView view, String url,
                                                 BaseControllerListener listener) {
        FrescoUtils.loadUriWithListener(url, view, listener);
    }

    /**
     * Makes the same call as loadUrlWithListener, with a null listener.
     */
    public static void loadUrlNoListener(SimpleDraweeView view, String url) {
        FrescoUtils.loadFileWithListener(url, view, null);
    }

    public static void loadResourceFallback(SimpleDraweeView view, int resId) {
        FrescoUtils.loadResourceCircle(view, resId);
    }

    /**
     * Fetch a decoded Bitmap; the callback runs immediately when it is already cached.
     */
    public static void fetchBitmap(String url, final BitmapCallback callback) {
        // A cache hit reaches the callback at once on the caller's thread and is not copied; only
        // the decode path below makes a copy.
        Bitmap cached = FrescoUtils.getCachedBitmap(url);
        if (cached != null) {
            if (callback != null) {
                callback.onBitmap(cached);
            }
        } else {
            FrescoUtils.fetchDecodedImage(url, new BaseBitmapDataSubscriber() {
                @Override
                protected void onNewResultImpl(@Nullable Bitmap bitmap) {
                    // The copy keeps the source config and is immutable; a null result is passed
                    // on as null.
                    if (callback != null) {
                        // the subscriber's bitmap is valid only during this call: the callers keep a copy
                        callback.onBitmap(bitmap != null ? bitmap.copy(bitmap.getConfig(), false) : null);
                    }
                }

                @Override
                protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                    // Failures also arrive as null, so a caller cannot tell a failed decode from
                    // an empty result.
                    if (callback != null) {
                        callback.onBitmap(null);
                    }
                }
            });
        }
    }

    public static void loadUrlWithDefault(SimpleDraweeView view, String url, int resId) {
        FrescoUtils.loadUriRounded(view, url, resId);
    }

    public static void loadUrlWithPlaceholderCached(SimpleDraweeView view, String url, int placeholder) {
        FrescoUtils.loadUriRoundedRadii(view, url, placeholder);
    }

    public static void loadResourceSized(SimpleDraweeView view, int resId, int size) {
        FrescoUtils.loadResourceRounded(view, resId, size);
    }

    // ---- Cache & prefetch utilities ----

    public static void prefetch(String url) {
        FrescoUtils.prefetchToDiskCache(url);
    }

    public static void clearCache() {
        FrescoUtils.clearCaches();
    }
}
