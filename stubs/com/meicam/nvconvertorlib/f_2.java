// Stand-in for the video convertor of the Meishe convertor library (com.meicam.nvconvertorlib,
// obfuscated as f_2), which is not served. The convertor works only with a licence it accepts; this
// stand-in accepts none, so opening a conversion fails (-1) and the callback is never told of a result.
package com.meicam.nvconvertorlib;

import android.content.Context;

public class f_2 {

    /** Told the output path when a conversion completes. */
    public interface b_2 {
        void a(String outputPath);
    }

    private static volatile boolean licensed;
    private final b_2 callback;

    public f_2(b_2 callback) {
        this.callback = callback;
    }

    /** Checks the licence data; none is accepted here. */
    public static boolean a(Context context, byte[] licence) {
        licensed = false;
        return licensed;
    }

    /** Opens a conversion from input to output; -1 without a licence. */
    public int a(String inputPath, String outputPath, e_2 settings) {
        return licensed ? 0 : -1;
    }

    /** Starts the opened conversion. */
    public void c() {
    }
}
