/*
 * Converts pixel buffers to YUV 4:2:0 layouts. BGRAToI420 is native code from the "yuvtool"
 * library, which the static initializer loads when the class is first used. argbToNv21 does its
 * conversion in plain Java with integer BT.601 arithmetic.
 */
package com.bralefen.jni;

public class YuvUtil {
    public static native int BGRAToI420(byte[] src, int srcStride, byte[] dstY, int dstStrideY, byte[] dstU,
                                        int dstStrideU, byte[] dstV, int dstStrideV, int width, int height);

    static {
        System.loadLibrary("yuvtool");
    }

    // Converts ARGB pixels to NV21: full Y plane, then interleaved V/U for every second pixel of every second row.
    public static void argbToNv21(byte[] nv21, int[] argb, int width, int height) {
        int Y, U, V;
        int index = 0;
        // Chroma starts right after the Y plane, so nv21 needs at least width*height*3/2 bytes.
        int uvIndex = width * height;

        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                int a = (argb[index] & 0xff000000) >> 24;
                int r = (argb[index] & 0xff0000) >> 16;
                int g = (argb[index] & 0xff00) >> 8;
                int b = (argb[index] & 0xff) >> 0;

                // Coefficients are scaled by 256 and rounded with +128. For example, white
                // (255,255,255) gives Y = ((220*255+128)>>8)+16 = 235.
                Y = ((66 * r + 129 * g + 25 * b + 128) >> 8) + 16;
                U = ((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128;
                V = ((112 * r - 94 * g - 18 * b + 128) >> 8) + 128;

                nv21[index] = (byte) ((Y < 0) ? 0 : ((Y > 255) ? 255 : Y));
                // Index parity equals column parity only when the width is even, which gives one
                // V/U pair per 2x2 block.
                if (j % 2 == 0 && index % 2 == 0) {
                    nv21[uvIndex++] = (byte) ((V < 0) ? 0 : ((V > 255) ? 255 : V));
                    nv21[uvIndex++] = (byte) ((U < 0) ? 0 : ((U > 255) ? 255 : U));
                }
                index++;
            }
        }
    }

}
