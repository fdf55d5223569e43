/*
 * Drives an encoder by polling: drain pulls every output buffer that is ready through the older
 * getOutputBuffers array API and hands each one to onOutputBuffer. It stops when the codec has
 * nothing more within 10 ms. Drain does nothing until start has set started, and its
 * IllegalStateException is reported rather than thrown.
 */
package com.sysadex.transcoder.consumer;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;

import com.sysadex.transcoder.PSLog;
import com.sysadex.transcoder.Transcoder;

import java.nio.ByteBuffer;

public abstract class LegacyAvcEncoder extends AbstractAvcEncoder
{

    private static final String LOG_TAG = "HwAvcEncoderLegacy";
    public static final String MIME_AVC = "video/avc";
    public static final String BITRATE_MODE_KEY = "bitrate-mode";
    public static final int BITRATE_MODE_CQ = 0;
    public static final int BITRATE_MODE_VBR = 1;
    public static final int BITRATE_MODE_CBR = 2;
    public static final int DEQUEUE_TIMEOUT_US = 10000;
    /**
     * One BufferInfo is reused for every dequeue; drain being synchronized keeps two drains from
     * sharing it at once.
     */
    private final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();


    public LegacyAvcEncoder(AbstractAvcEncoder.EncodedFrameCallback callback, MediaCodec codec, MediaFormat encodedFormat, int keyFrameIntervalSeconds)
    {
        super(callback, codec, encodedFormat, keyFrameIntervalSeconds);
    }


    /**
     * Only an IllegalStateException is caught, reported with code 1005 and swallowed; other
     * runtime exceptions reach the caller.
     */
    public synchronized void drain()
    {
        if (started)
        {
            try
            {
                drainOutputBuffers();
            }
            catch (IllegalStateException ex)
            {
                Transcoder.onError(ex, 1005);
            }
        }
    }


    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void drainOutputBuffers()
    {
        ByteBuffer[] encoderOutputBuffers;
        try
        {
            encoderOutputBuffers = codec.getOutputBuffers();
        }
        catch (RuntimeException ex)
        {
            PSLog.e(LOG_TAG, hashCode() + " getOutputBuffers fail");
            throw ex;
        }
        for (; ; )
        {
            int outsideBufferIndex;
            try
            {
                // Waits up to DEQUEUE_TIMEOUT_US, i.e. 10 ms, for a buffer.
                outsideBufferIndex = codec.dequeueOutputBuffer(bufferInfo, DEQUEUE_TIMEOUT_US);
            }
            catch (RuntimeException ex)
            {
                PSLog.e(LOG_TAG, hashCode() + " dequeueOutputBuffer fail");
                throw ex;
            }
            switch (outsideBufferIndex)
            {
                case MediaCodec.INFO_TRY_AGAIN_LATER:
                    return;
                // The buffer array is fetched again because indices after this signal refer to the
                // new set.
                case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                    try
                    {
                        encoderOutputBuffers = codec.getOutputBuffers();
                    }
                    catch (RuntimeException ex)
                    {
                        PSLog.e(LOG_TAG, hashCode() + " getOutputBuffers after changed fail");
                        throw ex;
                    }
                    continue;
                // Only logged; config bytes come through onOutputBuffer with the codec-config
                // flag.
                case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                    PSLog.info(LOG_TAG, hashCode() + " INFO_OUTPUT_FORMAT_CHANGED");
                    continue;
            }
            // Any other negative status ends this drain without error.
            if (outsideBufferIndex < 0)
            {
                return;
            }
            ByteBuffer outputBuffer = encoderOutputBuffers[outsideBufferIndex];
            if (outputBuffer != null)
            {
                // onOutputBuffer releases the buffer, so the loop can go straight on to the next
                // dequeue.
                onOutputBuffer(outsideBufferIndex, outputBuffer, bufferInfo);
            }
            else
            {
                throw new IllegalStateException("encoderOutputBuffer " + outsideBufferIndex + " was null");
            }
        }
    }
}
