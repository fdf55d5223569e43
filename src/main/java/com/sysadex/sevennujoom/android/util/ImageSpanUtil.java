/*
 * Puts two spaces before the text, draws the bitmap at width by height pixels over the first space
 * and keeps the second as a gap before the text.
 */
package com.sysadex.sevennujoom.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

/**
 * Text led by a picture drawn at the given size.
 */
public class ImageSpanUtil {

    public static SpannableString buildImageText(Context context, String text, Bitmap bitmap, int width, int height) {
        SpannableString span = new SpannableString("  " + text);
        BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
        drawable.setBounds(0, 0, width, height);
        // Covers index 0 only; the exclusive ends keep edits next to it out of the image span.
        span.setSpan(new ImageSpan(drawable), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }
}
