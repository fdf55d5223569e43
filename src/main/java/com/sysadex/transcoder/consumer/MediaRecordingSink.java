/*
 * Records frames to a local file through a native recorder handle. start creates the handle and
 * begins recording, keeping the handle only if both steps succeed. The encode methods push texture
 * or byte samples while started, and stop halts and frees the handle. The encode methods and stop
 * are synchronized, so a sample is never written while stop is releasing the handle.
 */
package com.sysadex.transcoder.consumer;

import com.sysadex.transcoder.PSJNILib;
import com.sysadex.transcoder.PSLog;
import com.sysadex.transcoder.PslStreamingCallback;
import com.sysadex.transcoder.Transcoder;
import com.sysadex.transcoder.TranscoderConfigV2;
import com.sysadex.transcoder.utils.EnumNames;

public class MediaRecordingSink extends AbstractSink
{

    private static final String TAG = "MediaRecordingSink";

    /**
     * 0 means no live native recorder; start sets it and stop clears it.
     */
    private volatile long recordHandle;

    public MediaRecordingSink(int sinkId, TranscoderConfigV2.SinkFormat format, int width, int height, PslStreamingCallback.Callback callback)
    {
        super(sinkId, format, width, height, callback);
    }


    @Override
    public boolean start()
    {
        PSLog.info(TAG, hashCode() + " start " + width + "*" + height);
        if (started)
        {
            PSLog.info(TAG, "already started");
            return true;
        }
        long handle = PSJNILib.recordInit(
                registrationId,
                1,
                width,
                height,
                format.bitRate(),
                format.fps(),
                format.iFrameInterval(),
                format.audioEncodeBitrate(),
                format.audioSampleRate(),
                format.audioChannelNum(),
                format.audioEncoderType()
        );
        PSLog.info(TAG, hashCode() + " PSJNILib.recordInit handle=" + handle);
        // A zero handle from recordInit means the recorder could not be created.
        if (handle == 0L)
        {
            Transcoder.onError(new RuntimeException("PSJNILib.recordInit fail"), 1003);
            return false;
        }
        else
        {
            int result = PSJNILib.recordStart(handle, format.localRecordPath(), format.localRecordResetSize());
            if (result != 0)
            {
                // The handle is freed before the error is reported, so a failed start holds no
                // native recorder.
                PSJNILib.recordRelease(handle);
                Transcoder.onError(new RuntimeException("PSJNILib.recordStart fail: " + result), 1003);
                return false;
            }
            // The handle is stored before started is set, so the encode methods never see started
            // with a zero handle.
            recordHandle = handle;
            started = true;
            PSLog.info(TAG, hashCode() + " start success");
            return true;
        }
    }


    @Override
    public synchronized void encodeTexture(long encoderHandle, long textureId, int textureType, long sift, long imgPTS, long absolutePTS)
    {
        if (started)
        {
            int result = PSJNILib.recordSampleN(recordHandle, textureId, textureType, 1, sift, imgPTS, absolutePTS);
            // Stores the native result of the latest sample in a shared static status.
            Transcoder.sPushStatus = result;
        }
    }


    @Override
    public synchronized void encodeBytes(long encoderHandle, byte[] bytes, int offset, int len, long sift, long imgPTS, long absolutePTS)
    {
        if (started)
        {
            int result = PSJNILib.recordSample(recordHandle, bytes, offset, len, sift, imgPTS, absolutePTS);
            Transcoder.sPushStatus = result;
        }
    }


    @Override
    public synchronized void stop(int reason)
    {
        PSLog.info(TAG, hashCode() + " stop " + EnumNames.streamEndName(reason));
        // started is cleared first so the encode methods stop pushing samples.
        started = false;
        final long recordHandle = this.recordHandle;
        if (recordHandle != 0L)
        {
            // Zeroing the field first makes a second stop skip the native calls, so the handle is
            // stopped and released once.
            this.recordHandle = 0L;
            PSJNILib.recordStop(recordHandle);
            PSJNILib.recordRelease(recordHandle);
        }
    }
}
