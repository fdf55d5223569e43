// Stand-in for a class of the Meishe video convertor library (com.meicam.nvconvertorlib), which is not
// served: one media sample in the convertor's queues.
package com.meicam.nvconvertorlib;

import java.nio.ByteBuffer;

public class MediaSample {
    public ByteBuffer buffer;
    public long timeUs;
    public int flags;
    public int colorFormat;
}
