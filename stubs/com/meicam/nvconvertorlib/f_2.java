// Stand-in for Meishe's video converter library (com.meicam.nvconvertorlib, not served; the names are
// the obfuscated ones VideoMarker calls). Like the SDK it runs only under a licence, and as this
// stand-in accepts no licence, the licence call refuses and every conversion is refused with a
// negative code, so no conversion starts.
package com.meicam.nvconvertorlib;

import android.content.Context;

public class f_2 {
    /** The code a conversion is refused with. */
    public static final int NOT_LICENSED = -1;

    /** Told the output path when a conversion finishes. */
    public interface b_2 {
        void a(String outputPath);
    }

    private final b_2 listener;

    public f_2(b_2 listener) {
        this.listener = listener;
    }

    /** Licence check: refuses. */
    public static boolean a(Context context, byte[] licence) {
        return false;
    }

    /** Opens a conversion of input to output with the given parameters; refused without a licence. */
    public int a(String input, String output, e_2 params) {
        return NOT_LICENSED;
    }

    /** Starts the opened conversion; none can be open without a licence. */
    public void c() {
        throw new IllegalStateException("Meishe converter: no licensed conversion");
    }
}
