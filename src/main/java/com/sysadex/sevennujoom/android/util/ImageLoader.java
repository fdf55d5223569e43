/*
 * Static helpers that load remote images into views through Glide's generated GlideApp API, plus a
 * Fresco path for animated pictures. Plain loads resolve the url through ApiConstants.resolveUrl
 * and let Glide set the view directly. The blur variants pass the url unchanged and receive the
 * drawable in a SimpleTarget, then run it through applyBlur before setting the view. The
 * background loader puts the drawable on a ViewGroup and falls back to a default card background
 * on failure. The remaining methods are aliases that forward to these.
 */
package com.sysadex.sevennujoom.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sysadex.haahi.R;
import com.sysadex.image.blur.internal.FastBlur;
import com.sysadex.image.blur.internal.RenderScriptBlur;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.android.constant.MyApplication;

public class ImageLoader extends AppGlideModule {
    public static void loadImage(Context context, String imageUrl, ImageView image) {
        GlideApp.with(context)
                .loadDrawable(ApiConstants.resolveUrl(imageUrl)).into(image);
    }

    public static void loadImageWithPlaceholder(Context context, String imageUrl, ImageView image, int placeHolder) {
        GlideApp.with(context)
                .loadDrawable(ApiConstants.resolveUrl(imageUrl))
                .applyPlaceholderResource(placeHolder).into(image);
    }

    public static void loadBlurImage(Context context, String imageUrl, final ImageView image) {
        // The url is not passed through resolveUrl here, so the caller must supply a full address.
        GlideApp.with(context).loadDrawable(imageUrl).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> glideAnimation) {
                applyBlur(resource, image);
            }
        });
    }

    public static void loadBackground(final Context context, String bgUrl, final ViewGroup container) {
        SimpleTarget<Drawable> target = new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> glideAnimation) {
                container.setBackground(resource);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                // A failed or unresolvable url still leaves the container with the default card
                // background rather than an old one.
                container.setBackground(context.getResources().getDrawable(R.drawable.bg_card_bg_default));
            }
        };
        GlideApp.with(context).loadDrawable(ApiConstants.resolveUrl(bgUrl)).into(target);
    }

    /**
     * Unlike the other loaders, this one blurs the placeholder too: the same resource serves as
     * error image, so a failure shows it blurred.
     */
    public static void loadBlurredWithPlaceholder(final ImageView view, final String bgImage, final int placeholder) {
        SimpleTarget<Drawable> target = new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> glideAnimation) {
                if (view != null) {
                    applyBlur(resource, view);
                }
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                if (view != null) {
                    // errorDrawable is the placeholder set below; if it is null, applyBlur does
                    // nothing because the instanceof checks fail.
                    applyBlur(errorDrawable, view);
                }
            }
        };

        // Uses the application context, so the request is not bound to the lifecycle of the view's
        // screen.
        GlideApp.with(MyApplication.getInstance()).loadDrawable(bgImage).applyErrorResource(placeholder).applyPlaceholderResource(placeholder).into(target);
    }

    /**
     * Only bitmap drawables and GIFs, through their first frame, yield a bitmap; any other
     * drawable type leaves the view unchanged.
     */
    private static void applyBlur(Drawable resource, ImageView view) {
        Bitmap rawImage = null;
        if (resource instanceof BitmapDrawable) {
            rawImage = ((BitmapDrawable) resource).getBitmap();
        } else if (resource instanceof GifDrawable) {
            rawImage = ((GifDrawable) resource).getFirstFrame();
        }
        if (rawImage != null) {
            Bitmap blurredBitmap;
            // RenderScript blur needs API 18; if it throws RSRuntimeException, the same radius 25
            // blur is done by FastBlur instead.
            if (android.os.Build.VERSION.SDK_INT >= 18) {
                try {
                    blurredBitmap = RenderScriptBlur.blur(MyApplication.getInstance(), rawImage, 25);
                } catch (android.renderscript.RSRuntimeException e) {
                    blurredBitmap = FastBlur.blur(rawImage, 25, true);
                }
            } else {
                blurredBitmap = FastBlur.blur(rawImage, 25, true);
            }
            if (view != null)
                view.setImageBitmap(blurredBitmap);
        }
    }

    public static void load(Context context, String imageUrl, ImageView image) {
        loadImage(context, imageUrl, image);
    }

    public static void load(Context context, String imageUrl, ImageView image, int placeHolder) {
        loadImageWithPlaceholder(context, imageUrl, image, placeHolder);
    }

    public static void loadWithPlaceholder(ImageView view, String bgImage, int placeholder) {
        loadBlurredWithPlaceholder(view, bgImage, placeholder);
    }

    /**
     * This view-first overload blurs the image, while the context-first overload of the same name
     * below loads it without blurring.
     */
    public static void loadUrlWithPlaceholder(ImageView view, String bgImage, int placeholder) {
        loadBlurredWithPlaceholder(view, bgImage, placeholder);
    }

    public static void loadUrlWithPlaceholder(Context context, String imageUrl, ImageView image, int placeHolder) {
        loadImageWithPlaceholder(context, imageUrl, image, placeHolder);
    }

    /** Plays an animated (GIF) picture in the view; an empty url clears it. */
    public static void loadGif(Context context, String url, SimpleDraweeView view) {
        // Passing the old controller lets Fresco reuse it instead of building fresh state on each
        // call.
        view.setController(Fresco.newDraweeControllerBuilder()
                .setUri(TextUtils.isEmpty(url) ? null : Uri.parse(url))
                .setAutoPlayAnimations(true)
                .setOldController(view.getController())
                .build());
    }
}
