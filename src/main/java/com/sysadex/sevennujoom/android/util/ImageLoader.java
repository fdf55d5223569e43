package com.sysadex.sevennujoom.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sysadex.haahi.R;
import com.sysadex.image.blur.internal.FastBlur;
import com.sysadex.image.blur.internal.RenderScriptBlur;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.android.constant.MyApplication;

public class ImageLoader extends com.bumptech.glide.e.a_2 {
    public static void loadImage(Context context, String imageUrl, ImageView image) {
        // The URL goes through ApiConstants.resolveUrl before loading.
        GlideApp.with(context)
                .c(ApiConstants.resolveUrl(imageUrl)).a(image);
    }

    public static void loadImageWithPlaceholder(Context context, String imageUrl, ImageView image, int placeHolder) {
        GlideApp.with(context)
                .c(ApiConstants.resolveUrl(imageUrl))
                .c(placeHolder).a(image);
    }

    public static void loadBlurImage(Context context, String imageUrl, ImageView image) {
        GlideApp.with(context).q().b(imageUrl).b(com.bumptech.glide.g.f_2.a(new com.bumptech.glide.d.d.a.l()))
                .a(image);
    }

    /**
     * On a failed load the container gets the default card background, so a stale background is
     * not left in place.
     */
    public static void loadBackground(final Context context, String bgUrl, final ViewGroup container) {
        com.bumptech.glide.g.a.l<Drawable> target = new com.bumptech.glide.g.a.l<Drawable>() {
            @Override
            public void a(Drawable resource, com.bumptech.glide.g.b.f_2<? super Drawable> glideAnimation) {
                container.setBackground(resource);
            }

            @Override
            public void c(@Nullable Drawable errorDrawable) {
                container.setBackground(context.getResources().getDrawable(R.drawable.bg_card_bg_default));
            }
        };
        GlideApp.with(context).c(ApiConstants.resolveUrl(bgUrl)).a(target);
    }

    /**
     * Both the success and the error path are blurred, so the placeholder or error drawable also
     * appears blurred. Null checks keep a missing view from throwing.
     */
    public static void loadBlurredWithPlaceholder(final ImageView view, final String bgImage, final int placeholder) {
        com.bumptech.glide.g.a.l<Drawable> target = new com.bumptech.glide.g.a.l<Drawable>() {
            @Override
            public void a(Drawable resource, com.bumptech.glide.g.b.f_2<? super Drawable> glideAnimation) {
                if (view != null) {
                    applyBlur(resource, view);
                }
            }

            @Override
            public void c(@Nullable Drawable errorDrawable) {
                if (view != null) {
                    applyBlur(errorDrawable, view);
                }
            }
        };

        // Loads through the application instance rather than the view's context, so the request is
        // tied to the application lifecycle, not to a screen.
        GlideApp.with(MyApplication.getInstance()).c(bgImage).a(placeholder).c(placeholder).a(target);
    }

    /**
     * Only a BitmapDrawable or the other listed drawable type yields a bitmap. For any other type,
     * or null, nothing is set and the view keeps its current image.
     */
    private static void applyBlur(Drawable resource, ImageView view) {
        Bitmap rawImage = null;
        if (resource instanceof BitmapDrawable) {
            rawImage = ((BitmapDrawable) resource).getBitmap();
        } else if (resource instanceof com.bumptech.glide.d.d.e.c_2) {
            rawImage = ((com.bumptech.glide.d.d.e.c_2) resource).b();
        }
        if (rawImage != null) {
            Bitmap blurredBitmap;
            // RenderScript needs API 18 or later. If it throws RSRuntimeException at runtime,
            // FastBlur is used instead with the same radius of 25.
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
}
