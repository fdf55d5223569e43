/*
 * Turns the output of a MediaCodec H.264 encoder into whole frames for an EncodedFrameCallback.
 * Subclasses drive the codec and hand each dequeued buffer to onOutputBuffer, which copies the
 * data out and releases the buffer back to the codec. Codec-config bytes are cached, prepended to
 * every key frame, and never sent on their own; other frames pass through unchanged. A running
 * window logs bitrate and frame rate about every 5 s and publishes the frame rate. requestKeyFrame
 * asks the codec for sync frames once per interval, and start and release open and close the
 * codec.
 */
package com.sysadex.transcoder.consumer;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.sysadex.ps_native.PIiLiveBaseJNI;
import com.sysadex.transcoder.PSLog;
import com.sysadex.transcoder.Transcoder;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.TimeUnit;

public abstract class AbstractAvcEncoder
{

    private static final String TAG = "HwAvcEncoder";
    public static final int DEFAULT_FRAME_RATE = 20;
    public static int keyFrameFlag;


    static
    {
        // Output buffers are tested against this flag to find key frames: BUFFER_FLAG_KEY_FRAME
        // from Lollipop on, BUFFER_FLAG_SYNC_FRAME before.
        keyFrameFlag = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) ? MediaCodec.BUFFER_FLAG_KEY_FRAME : MediaCodec.BUFFER_FLAG_SYNC_FRAME;
    }

    protected final MediaCodec codec;
    protected final int width;
    protected final int height;
    protected final long keyFrameIntervalMs;
    /**
     * Set by start and cleared by release, so callers can tell whether the codec may be used.
     */
    protected boolean started;
    private final EncodedFrameCallback callback;
    private final Bundle params = new Bundle();
    /**
     * -1 means no frame time has been seen yet; the first requestKeyFrame call replaces it.
     */
    private long lastKeyFrameTimeMs = -1;

    protected int outputSize;
    /**
     * Copy of the latest BUFFER_FLAG_CODEC_CONFIG output, kept so it outlives the codec buffer and
     * can be put in front of each key frame.
     */
    protected byte[] spsPps;
    protected byte[] frameBuffer;
    protected ByteBuffer frameByteBuffer;
    protected byte[] outputBuffer;


    /**
     * Starts at 0, so the first output packet closes a statistics window at once.
     */
    private long lastStatsTimeMs;
    private long bytesInWindow;
    private int framesInWindow;

    public AbstractAvcEncoder(EncodedFrameCallback callback, MediaCodec codec, MediaFormat encodedFormat, int keyFrameIntervalSeconds)
    {
        this.codec = codec;
        this.width = encodedFormat.getInteger(MediaFormat.KEY_WIDTH);
        this.height = encodedFormat.getInteger(MediaFormat.KEY_HEIGHT);
        // For example, 2 seconds becomes 2000 ms, the gap requestKeyFrame uses.
        this.keyFrameIntervalMs = TimeUnit.SECONDS.toMillis(keyFrameIntervalSeconds);
        this.callback = callback;

        // Initial capacity is one YUV 4:2:0 frame, e.g. 1280x720 gives 1,382,400 bytes;
        // onOutputBuffer grows the arrays when a packet needs more.
        outputSize = width * height * 3 / 2;
        frameBuffer = new byte[outputSize];
        frameByteBuffer = ByteBuffer.wrap(frameBuffer);
        outputBuffer = new byte[outputSize];
    }


    protected static void applyFormatParams(MediaFormat mediaFormat, int bitrateKbps, int frameRate, int keyFrameIntervalSeconds)
    {
        // The format takes bits per second, so 800 kbps is stored as 800000.
        mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitrateKbps * 1000);
        mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
        mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, keyFrameIntervalSeconds);
    }


    /**
     * Returns the first encoder in MediaCodecList order that lists the format's MIME type and
     * color format, or null if none does.
     */
    @Nullable
    protected static MediaCodecInfo findEncoder(MediaFormat mediaFormat)
    {
        String mimeType = mediaFormat.getString(MediaFormat.KEY_MIME);
        int colorFormat = mediaFormat.getInteger(MediaFormat.KEY_COLOR_FORMAT);
        int codecCount = MediaCodecList.getCodecCount();
        for (int i = 0; i < codecCount; i++)
        {
            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
            if ((codecInfo.isEncoder()) && (supportsColorFormat(codecInfo, mimeType, colorFormat)))
            {
                return codecInfo;
            }
        }
        return null;
    }


    private static boolean supportsColorFormat(MediaCodecInfo codecInfo, String mimeType, int colorFormat)
    {
        boolean supported = false;
        String[] types = codecInfo.getSupportedTypes();
        for (String type : types)
        {
            if (type.equalsIgnoreCase(mimeType))
            {
                try
                {
                    // A type the codec cannot describe throws IllegalArgumentException; it is
                    // swallowed so the scan moves on to the next type.
                    MediaCodecInfo.CodecCapabilities capabilities = codecInfo.getCapabilitiesForType(mimeType);
                    int[] colorFormats = capabilities.colorFormats;
                    for (int format : colorFormats)
                    {
                        if (format == colorFormat)
                        {
                            return true;
                        }
                    }
                }
                catch (IllegalArgumentException e)
                {
                }
            }
        }
        // Reached only when no matching type offered the color format, so the result is false.
        return supported;
    }


    protected final void start()
    {
        PSLog.info(TAG, "MediaCodec start");
        codec.start();
        // Set only after codec.start returns, so a failed start leaves the flag false.
        started = true;
        PSLog.info(TAG, "MediaCodec started");
    }


    /**
     * Asks for a sync frame when forced, or when the frame time is more than keyFrameIntervalMs
     * past the last request; synchronized because output handling also calls it.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public synchronized void requestKeyFrame(boolean forceRequest, long frameTimeUs)
    {
        // Rounds microseconds to the nearest millisecond: 1,234,567 us becomes (1,235,067)/1000 =
        // 1235 ms.
        long ptsMs = (frameTimeUs + 500) / TimeUnit.MILLISECONDS.toMicros(1); // round us
        if (lastKeyFrameTimeMs < 0)
        {
            lastKeyFrameTimeMs = ptsMs;
        }
        // With a 2000 ms interval and a last request at 1235, an unforced request fires only once
        // ptsMs exceeds 3235.
        if (forceRequest || (ptsMs > lastKeyFrameTimeMs + keyFrameIntervalMs))
        {
            PSLog.info(TAG, hashCode() + " request key frame");
            // The Bundle is reused on every call, so it is cleared before the single sync-frame
            // key is set.
            params.clear();
            params.putInt(MediaCodec.PARAMETER_KEY_REQUEST_SYNC_FRAME, 0);
            codec.setParameters(params);
            lastKeyFrameTimeMs = ptsMs;
        }
    }


    /**
     * Checked after each non-config packet; returning true lets requestKeyFrame decide by the
     * interval.
     */
    protected abstract boolean needsKeyFrame();


    public void onEvent(int event)
    {
    }


    /**
     * Copies one dequeued packet, routes it by flags to the cache or the callback, updates
     * statistics, and always gives the buffer back to the codec.
     */
    protected void onOutputBuffer(int index, ByteBuffer buffer, MediaCodec.BufferInfo bufferInfo)
    {
        // Packets of size 0 are skipped but still released; the position and limit narrow the
        // buffer to the valid bytes.
        if (bufferInfo.size != 0)
        {
            ((Buffer) buffer).position(bufferInfo.offset);
            ((Buffer) buffer).limit(bufferInfo.offset + bufferInfo.size);

            // frameBuffer only grows, so it keeps the largest size seen so far.
            if (frameBuffer.length < bufferInfo.size)
            {
                frameBuffer = new byte[bufferInfo.size];
                frameByteBuffer = ByteBuffer.wrap(frameBuffer);
            }

            ((Buffer) frameByteBuffer).rewind();
            // The rewind makes the copy start at index 0; put copies all remaining bytes from the
            // codec buffer.
            frameByteBuffer.put(buffer);

            boolean config = (bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0;

            // Config data is only cached here; nothing goes to the callback for it.
            if (config)
            {
                spsPps = new byte[bufferInfo.size];
                System.arraycopy(frameBuffer, 0, spsPps, 0, bufferInfo.size);
                PSLog.info(TAG, hashCode() + " get sps pps success -- mFrameInfo length=" + spsPps.length);
            }
            else if ((bufferInfo.flags & keyFrameFlag) != 0)
            {
                PSLog.info(TAG, hashCode() + " key frame, size = " + bufferInfo.size + ", ts(us) " + bufferInfo.presentationTimeUs);
                // For example, 30 config bytes and a 20,000-byte frame give 20,030 bytes.
                outputSize = spsPps.length + bufferInfo.size;
                if (outputBuffer.length < outputSize)
                {
                    outputBuffer = new byte[outputSize];
                }
                System.arraycopy(spsPps, 0, outputBuffer, 0, spsPps.length);
                System.arraycopy(frameBuffer, 0, outputBuffer, spsPps.length, bufferInfo.size);
                long timeStampNs = bufferInfo.presentationTimeUs * 10;
                // outputBuffer is reused for later key frames and may be longer than outputSize,
                // so only the first outputSize bytes are frame data; 42 marks key frames.
                callback.onEncodedFrame(outputBuffer, outputSize, 42, timeStampNs, PIiLiveBaseJNI.currentTimestamp(), -1L);
                bytesInWindow += outputSize;
                framesInWindow += 1;
            }
            else
            {
                outputSize = bufferInfo.size;
                long timeStampNs = bufferInfo.presentationTimeUs * 10;
                // Frames other than key frames go out straight from frameBuffer and are marked 41.
                callback.onEncodedFrame(frameBuffer, outputSize, 41, timeStampNs, PIiLiveBaseJNI.currentTimestamp(), -1L);
                bytesInWindow += outputSize;
                framesInWindow += 1;
            }

            long nowMs = System.currentTimeMillis();
            if ((nowMs - lastStatsTimeMs) >= 5000)
            {
                // Assumes a 5 s window: 625,000 bytes gives 625000*8/5000 = 1000 kbps, and 100
                // frames gives a rate of 20.0.
                PSLog.info(TAG, hashCode() + " encoder output statistics in 5s, bitrate " + (bytesInWindow * 8 / 5000) + " kbps, frame rate " + (framesInWindow / 5.0d) + ", this frame size = " + bufferInfo.size);
                Transcoder.sMeasuredFrameRate = framesInWindow / 5.0d;
                bytesInWindow = 0;
                framesInWindow = 0;
                lastStatsTimeMs = nowMs;
            }

            // Config packets never lead to a key-frame request.
            if ((!config) && needsKeyFrame())
            {
                requestKeyFrame(false, bufferInfo.presentationTimeUs);
            }
        }

        // Runs after every read of the buffer, because the codec may reuse the buffer once it is
        // released.
        codec.releaseOutputBuffer(index, false);
    }


    /**
     * Synchronized so it cannot run at the same time as other synchronized encoder calls.
     */
    public synchronized void release()
    {
        PSLog.info(TAG, "release");
        started = false;
        try
        {
            codec.stop();
        }
        catch (Exception e)
        {
            PSLog.e(TAG, hashCode() + " stop error: " + e.getMessage());
        }
        // Kept apart from stop, so release is still tried when stop throws; both failures are only
        // logged.
        try
        {
            codec.release();
            PSLog.info(TAG, "release success");
        }
        catch (Exception e)
        {
            PSLog.e(TAG, hashCode() + " release error: " + e.getMessage());
        }
    }


    public interface EncodedFrameCallback
    {
        /**
         * bytes holds i valid bytes from index 0; timeStamp comes from the packet's presentation
         * time and reserved from PIiLiveBaseJNI.currentTimestamp.
         */
        void onEncodedFrame(byte[] bytes, int i, int idrState, long timeStamp, long reserved, long pReserved);
    }

}
