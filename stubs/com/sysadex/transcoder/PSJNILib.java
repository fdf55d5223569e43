// Stand-in for the JNI binding of the transcoder's native library (RTMP packer, local recorder, audio
// encoder, pixel conversions), which is not shipped.
// - The packer stands for the RTMP push to the streaming server, which is not rebuilt: it always
//   opens, reports the push connected (event 6) when it was given a url, and takes every frame,
//   dropping the bytes; a frame call answers how many frames it has taken since it opened.
// - The recorder writes the byte frames and the encoded audio buffers it is given to its path as they
//   come, without a container; a path it cannot open fails recordStart.
// - The audio encoder does not compress: each PCM frame inserted is handed on, as that frame's
//   encoded buffer (its bytes held while it is handed on), to the primary consumer of the transcoder
//   that opened it, as the native encoder calls back.
// - The pixel conversions do their work in Java.
package com.sysadex.transcoder;

import com.sysadex.transcoder.consumer.PrimaryFrameConsumer;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class PSJNILib {

    private static String pushUrl;
    private static boolean packerOpen;
    private static int packerFrames;
    private static long nextHandle;
    private static final Map<Long, Object> audioOwners = new HashMap<>();
    private static final Map<Long, FileOutputStream> recorders = new HashMap<>();
    /** The bytes of the encoded audio buffers being handed on, by buffer handle. */
    private static final Map<Long, byte[]> buffers = new HashMap<>();
    private static int recordFrames;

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

    public static synchronized int setPackerParam(int maxDelay, int flags, String url, int a, int b, int c) {
        pushUrl = url;
        return 0;
    }

    public static int resetConfig(int bitRate, int width, int height, int fps, int iFrameInterval, int fpsMinPercent,
                                  int a, int b, int c, int d) {
        return 0;
    }

    // ---- the RTMP packer ----

    public static int initEncoderPacker(int callbackId, int mode, int width, int height, int a, int b, int c, int d, int e) {
        boolean connected;
        synchronized (PSJNILib.class) {
            packerOpen = true;
            packerFrames = 0;
            connected = pushUrl != null && !pushUrl.isEmpty();
        }
        if (connected) {
            PslStreamingCallback.onNativeEvent(callbackId, 6, 0, null);
        }
        return 0;
    }

    public static synchronized int encodeFrame(byte[] data, int offset, int len, long sift, long pts, long absolutePts) {
        return packerOpen ? ++packerFrames : -1;
    }

    public static synchronized int encodeFrameN(long texture, int textureType, int flags, long sift, long pts, long absolutePts) {
        return packerOpen ? ++packerFrames : -1;
    }

    public static synchronized void releaseEncoderPacker(int reason) {
        packerOpen = false;
    }

    // ---- the local recorder ----

    public static synchronized long recordInit(int callbackId, int mode, int width, int height, int a, int b, int c, int d,
                                               int e, int f, int g) {
        return ++nextHandle;
    }

    public static synchronized int recordStart(long handle, String path, int resetSize) {
        try {
            recorders.put(handle, new FileOutputStream(path));
        } catch (IOException ex) {
            return -1;
        }
        recordFrames = 0;
        return 0;
    }

    public static synchronized int recordSample(long handle, byte[] data, int offset, int len, long sift, long pts,
                                                long absolutePts) {
        FileOutputStream out = recorders.get(handle);
        if (out == null) {
            return -1;
        }
        try {
            out.write(data, offset, len);
        } catch (IOException ex) {
            return -1;
        }
        return ++recordFrames;
    }

    public static synchronized int recordSampleN(long handle, long texture, int textureType, int flags, long sift, long pts,
                                                 long absolutePts) {
        byte[] buffer = buffers.get(texture);
        if (buffer != null) {
            return recordSample(handle, buffer, 0, buffer.length, sift, pts, absolutePts);
        }
        return recorders.containsKey(handle) ? ++recordFrames : -1;
    }

    public static synchronized void recordStop(long handle) {
        FileOutputStream out = recorders.remove(handle);
        try {
            if (out != null) {
                out.close();
            }
        } catch (IOException ignored) {
        }
    }

    public static void recordRelease(long handle) {
    }

    // ---- the audio encoder ----

    public static synchronized long audioEncoderInit(Object owner, int type, int bitrate, int channels, int sampleRate,
                                                     int bitsPerElement) {
        audioOwners.put(++nextHandle, owner);
        return nextHandle;
    }

    /** Hands the frame on to the owner's primary consumer, as the encoded buffer numbered by the frame, whose bytes the recorder reads. */
    public static int audioEncoderInsert(long handle, byte[] frame, int len, long sampleTime, long time, long captureNs) {
        Object owner;
        long buffer;
        synchronized (PSJNILib.class) {
            if (!audioOwners.containsKey(handle)) {
                return -1;
            }
            owner = audioOwners.get(handle);
            buffer = ++nextHandle;
            buffers.put(buffer, Arrays.copyOf(frame, len));
        }
        PrimaryFrameConsumer consumer = owner instanceof Transcoder ? ((Transcoder) owner).primaryConsumer : null;
        if (consumer != null) {
            consumer.notifyAudioFrameEncoded(handle, buffer, len, sampleTime, time, captureNs);
        }
        synchronized (PSJNILib.class) {
            buffers.remove(buffer);
        }
        return 0;
    }

    public static synchronized void audioEncoderClose(long handle) {
        audioOwners.remove(handle);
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
