// Stand-in for the JNI binding of libyuv (com.bralefen.jni), which is not shipped: frames are not
// turned, and -1 says so.
package com.bralefen.jni;

public class LibYuv {
    public static int turnAndRotation(byte[] src, int width, int height, byte[] dst, int dstWidth, int dstHeight,
                                      int rotation, int mirror, int format) {
        return -1;
    }
}
