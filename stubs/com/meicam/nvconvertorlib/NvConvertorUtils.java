// Stand-in for the helpers of the Meishe video convertor library (com.meicam.nvconvertorlib), which is
// not served. The codec lookup and the arithmetic are done here; the native colour conversion is not
// available, so convertColorFormat reports failure.
package com.meicam.nvconvertorlib;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

import java.nio.ByteBuffer;

public class NvConvertorUtils {

    /** The first encoder of the mime type, or null. */
    public static MediaCodecInfo selectCodec(String mimeType) {
        for (int i = 0; i < MediaCodecList.getCodecCount(); i++) {
            MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
            if (!info.isEncoder()) {
                continue;
            }
            for (String type : info.getSupportedTypes()) {
                if (type.equalsIgnoreCase(mimeType)) {
                    return info;
                }
            }
        }
        return null;
    }

    /** value rounded up to a multiple of alignment. */
    public static int alignUp(int value, int alignment) {
        return (value + alignment - 1) / alignment * alignment;
    }

    /** Sample times are kept in microseconds. */
    public static long convertTimestamp(long timeUs) {
        return timeUs;
    }

    public static boolean convertColorFormat(MediaSample src, MediaSample dst, int width, int height) {
        return false;
    }

    /**
     * Copies a 4:2:0 frame into a taller buffer, padding the extra rows of each plane with the last
     * row; flags 1 means the chroma is planar, else interleaved.
     */
    public static void copyToAlignedFrame(ByteBuffer src, int width, int height, ByteBuffer dst, int dstWidth,
                                          int dstHeight, int flags) {
        byte[] row = new byte[width];
        for (int y = 0; y < dstHeight; y++) {
            src.position(Math.min(y, height - 1) * width);
            src.get(row, 0, width);
            dst.position(y * dstWidth);
            dst.put(row, 0, width);
        }
        int chromaSrc = width * height;
        int chromaDst = dstWidth * dstHeight;
        int chromaRows = (height + 1) / 2;
        int chromaDstRows = (dstHeight + 1) / 2;
        int planes = flags == 1 ? 2 : 1;
        int chromaWidth = flags == 1 ? (width + 1) / 2 : width;
        for (int p = 0; p < planes; p++) {
            int srcBase = chromaSrc + p * chromaRows * chromaWidth;
            int dstBase = chromaDst + p * chromaDstRows * chromaWidth;
            byte[] crow = new byte[chromaWidth];
            for (int y = 0; y < chromaDstRows; y++) {
                src.position(srcBase + Math.min(y, chromaRows - 1) * chromaWidth);
                src.get(crow, 0, chromaWidth);
                dst.position(dstBase + y * chromaWidth);
                dst.put(crow, 0, chromaWidth);
            }
        }
        dst.position(0);
    }
}
