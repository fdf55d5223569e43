/*
 * Loads a picture from a Uri into the view and produces a cropped, size-limited Bitmap from it.
 * Callers chain of(uri), an optional asSquare() and then initialize(activity), which decodes the
 * picture downsampled, stores the square flag, and shows the bitmap as a preview. getOutput later
 * cuts the centred crop out of the stored bitmap and scales it so its longer side is at most
 * MAX_SIDE. A failed decode leaves the bitmap null, and getOutput then returns null.
 */
package com.sysadex.sevennujoom.android.views.cropview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.InputStream;

/**
 * Shows a picture to crop and gives the crop: the largest centred square of it (or the whole
 * picture when no square is asked for), scaled down to at most 1080 px a side.
 */
public class CropView extends ImageView {
    private static final int MAX_SIDE = 1080;

    /**
     * The square flag and the bitmap are written only by Builder.initialize and read by getOutput,
     * so getOutput returns null before initialize has run.
     */
    private boolean square;
    private Bitmap bitmap;

    public CropView(Context context) {
        super(context);
    }

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Builder of(Uri uri) {
        return new Builder(uri);
    }

    /**
     * The builder only gathers options. The view itself changes only when initialize runs, and
     * each initialize replaces the previous picture.
     */
    public class Builder {
        private final Uri uri;
        private boolean asSquare;

        Builder(Uri uri) {
            this.uri = uri;
        }

        public Builder asSquare() {
            asSquare = true;
            return this;
        }

        public void initialize(Activity activity) {
            square = asSquare;
            bitmap = decode(activity, uri);
            // Square mode fills the view, cropping around the centre. Otherwise the whole picture
            // is fitted inside the view.
            setScaleType(square ? ScaleType.CENTER_CROP : ScaleType.FIT_CENTER);
            setImageBitmap(bitmap);
        }
    }

    /**
     * Decodes in two passes over the same Uri. The first pass reads only the dimensions, and the
     * second decodes the pixels at a power-of-two sample size.
     */
    private static Bitmap decode(Context context, Uri uri) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            InputStream in = context.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, bounds);
            if (in != null) in.close();
            int sample = 1;
            // The sample doubles until the longer side is no more than 2160 px. A 5000×3000
            // picture gives 5000, then 2500, then 1250, so the sample is 4 and the result is about
            // 1250×750. Failed bounds give outWidth -1, and the sample stays 1.
            while (Math.max(bounds.outWidth, bounds.outHeight) / sample > 2 * MAX_SIDE) {
                sample *= 2;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            in = context.getContentResolver().openInputStream(uri);
            Bitmap result = BitmapFactory.decodeStream(in, null, options);
            if (in != null) in.close();
            return result;
        } catch (Exception e) {
            return null;
        }
    }

    public Bitmap getOutput() {
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int cw = square ? Math.min(w, h) : w;
        int ch = square ? Math.min(w, h) : h;
        // The crop is centred. For 1250×750 in square mode, the side is 750 and the offsets are
        // (250, 0).
        Bitmap crop = Bitmap.createBitmap(bitmap, (w - cw) / 2, (h - ch) / 2, cw, ch);
        // Only downscaling happens. A non-square 1250×750 gives a ratio of 1080/1250 = 0.864 and
        // an output of 1080×648, while a 750 px square keeps a ratio of 1 and is not scaled.
        float ratio = Math.min(1f, (float) MAX_SIDE / Math.max(cw, ch));
        if (ratio < 1f) {
            crop = Bitmap.createScaledBitmap(crop, Math.round(cw * ratio), Math.round(ch * ratio), true);
        }
        return crop;
    }
}
