// Stand-in for a class of the Meishe video convertor library (com.meicam.nvconvertorlib), which is not
// served: told when the file writer has used a queued sample.
package com.meicam.nvconvertorlib;

public interface FrameListener {
    void onSampleConsumed(MediaSample sample, boolean video);
}
