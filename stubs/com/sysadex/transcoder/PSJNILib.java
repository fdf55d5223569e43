// Stand-in for the JNI binding of the transcoder's native library (the RTMP packer, recorder and
// audio encoder), which is not shipped. The image conversions do their work in Java. The packer,
// recorder and audio encoder cannot be opened: init calls fail (-1 or a 0 handle), so the
// transcoder reports its sink or audio error, and frames given to them are refused (-1).
package com.sysadex.transcoder;

public class PSJNILib {

    // ---- stream and encoder control: nothing native to control ----

    public static void EnableVideoPush(int enable) {
    }

    public static void PZBCAddInfo(String key, String value) {
    }

    public static void onNetWorkChange(int connected) {
    }

    public static int setAudioParam(int bitrate, int sampleRate, int channels, int bitsPerElement, int encoderType) {
        return 0;
    }

    public static int setPackerParam(int maxDelay, int flags, String url, int a, int b, int c) {
        return 0;
    }

    public static int resetConfig(int bitRate, int width, int height, int fps, int iFrameInterval, int fpsMinPercent,
                                  int a, int b, int c, int d) {
        return 0;
    }

    // ---- the RTMP packer ----

    public static int initEncoderPacker(int callbackId, int mode, int width, int height, int a, int b, int c, int d, int e) {
        return -1;
    }

    public static int encodeFrame(byte[] data, int offset, int len, long sift, long pts, long absolutePts) {
        return -1;
    }

    public static int encodeFrameN(long texture, int textureType, int flags, long sift, long pts, long absolutePts) {
        return -1;
    }

    public static void releaseEncoderPacker(int reason) {
    }

    // ---- the local recorder ----

    public static long recordInit(int callbackId, int mode, int width, int height, int a, int b, int c, int d, int e,
                                  int f, int g) {
        return 0;
    }

    public static int recordStart(long handle, String path, int resetSize) {
        return -1;
    }

    public static int recordSample(long handle, byte[] data, int offset, int len, long sift, long pts, long absolutePts) {
        return -1;
    }

    public static int recordSampleN(long handle, long texture, int textureType, int flags, long sift, long pts,
                                    long absolutePts) {
        return -1;
    }

    public static void recordStop(long handle) {
    }

    public static void recordRelease(long handle) {
    }

    // ---- the audio encoder ----

    public static long audioEncoderInit(Object owner, int type, int bitrate, int channels, int sampleRate, int bitsPerElement) {
        return 0;
    }

    public static int audioEncoderInsert(long handle, byte[] frame, int len, long sampleTime, long time, long captureNs) {
        return -1;
    }

    public static void audioEncoderClose(long handle) {
    }

    // ---- image conversions (NV21: Y plane then interleaved V/U at quarter resolution) ----

    /** Copies the top-left cropWidth x cropHeight of a srcWidth x srcHeight NV21 frame. */
    public static void cropNV21(byte[] src, byte[] dst, int cropWidth, int cropHeight, int srcWidth, int srcHeight) {
        for (int y = 0; y < cropHeight; y++) {
            System.arraycopy(src, y * srcWidth, dst, y * cropWidth, cropWidth);
        }
        int srcUv = srcWidth * srcHeight;
        int dstUv = cropWidth * cropHeight;
        for (int y = 0; y < cropHeight / 2; y++) {
            System.arraycopy(src, srcUv + y * srcWidth, dst, dstUv + y * cropWidth, cropWidth);
        }
    }

    /** Swaps each V/U pair into U/V. */
    public static void NV21ToNV12(byte[] src, byte[] dst, int width, int height) {
        int ySize = width * height;
        System.arraycopy(src, 0, dst, 0, ySize);
        for (int i = ySize; i + 1 < ySize + ySize / 2; i += 2) {
            dst[i] = src[i + 1];
            dst[i + 1] = src[i];
        }
    }

    /** Splits the interleaved chroma of an NV12 frame into planes (YV12: Y, then V, then U). */
    public static void NV21ToYV12(byte[] src, byte[] dst, int width, int height) {
        int ySize = width * height;
        int quarter = ySize / 4;
        System.arraycopy(src, 0, dst, 0, ySize);
        for (int i = 0; i < quarter; i++) {
            dst[ySize + quarter + i] = src[ySize + 2 * i];
            dst[ySize + i] = src[ySize + 2 * i + 1];
        }
    }

    /** Rotates a width x height NV21 frame 90 degrees clockwise into height x width. */
    public static void rotateToPortrait(byte[] src, byte[] dst, int width, int height) {
        int i = 0;
        for (int x = 0; x < width; x++) {
            for (int y = height - 1; y >= 0; y--) {
                dst[i++] = src[y * width + x];
            }
        }
        int ySize = width * height;
        for (int x = 0; x < width; x += 2) {
            for (int y = height / 2 - 1; y >= 0; y--) {
                dst[i++] = src[ySize + y * width + x];
                dst[i++] = src[ySize + y * width + x + 1];
            }
        }
    }

    /** Turns a width x height NV21 frame upside down. */
    public static void flipImageVertical(byte[] src, byte[] dst, int width, int height) {
        for (int y = 0; y < height; y++) {
            System.arraycopy(src, y * width, dst, (height - 1 - y) * width, width);
        }
        int ySize = width * height;
        int uvRows = height / 2;
        for (int y = 0; y < uvRows; y++) {
            System.arraycopy(src, ySize + y * width, dst, ySize + (uvRows - 1 - y) * width, width);
        }
    }
}
