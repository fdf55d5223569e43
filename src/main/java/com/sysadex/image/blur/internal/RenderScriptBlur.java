/*
 * Blurs a copy of the source with ScriptIntrinsicBlur. The copy is wrapped in an input Allocation,
 * blurred into an output Allocation of the same type, and copied back into the copy, which is
 * returned. The source bitmap itself is never changed.
 */
package com.sysadex.image.blur.internal;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

/**
 * Gaussian blur on RenderScript (API 17 and up); the radius is capped at 25, the most it takes.
 */
public final class RenderScriptBlur {
    private RenderScriptBlur() {
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static Bitmap blur(Context context, Bitmap source, int radius) {
        Bitmap bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
        RenderScript rs = RenderScript.create(context);
        try {
            Allocation input = Allocation.createFromBitmap(rs, bitmap, Allocation.MipmapControl.MIPMAP_NONE,
                    Allocation.USAGE_SCRIPT);
            Allocation output = Allocation.createTyped(rs, input.getType());
            // U8_4 is four bytes per pixel, matching the ARGB_8888 copy.
            ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            // Clamps the radius to 1..25: 40 becomes 25, and 0 or a negative value becomes 1.
            script.setRadius(Math.max(1, Math.min(25, radius)));
            script.setInput(input);
            script.forEach(output);
            output.copyTo(bitmap);
        } finally {
            // Runs in finally, so the RenderScript context is released even when a step throws.
            rs.destroy();
        }
        return bitmap;
    }
}
