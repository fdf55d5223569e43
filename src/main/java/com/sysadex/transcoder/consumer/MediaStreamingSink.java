/*
 * Streams frames through a single global native encoder and packer. start sets packer parameters
 * and picks an encoder mode from the sink id. It then registers this sink for streaming events and
 * starts the native encoder, and stop undoes the registration and releases the encoder. The encode
 * methods pass the native result to Transcoder.sPushStatus while started.
 */
package com.sysadex.transcoder.consumer;

import com.sysadex.transcoder.PSJNILib;
import com.sysadex.transcoder.PSLog;
import com.sysadex.transcoder.PslStreamingCallback;
import com.sysadex.transcoder.Transcoder;
import com.sysadex.transcoder.TranscoderConfigV2;
import com.sysadex.transcoder.utils.EnumNames;

public class MediaStreamingSink extends AbstractSink
{
    private static final String TAG = "MediaStreamingSink";

    public MediaStreamingSink(int sinkId, TranscoderConfigV2.SinkFormat format, int width, int height, PslStreamingCallback.Callback callback)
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
        // Packer parameters are set before initEncoderPacker in this method.
        PSJNILib.setPackerParam(
                format.maxDelayThreshold(),
                0,
                format.pushUrl(),
                format.bitRateMaxPercent(),
                format.bitRateMinPercent(),
                format.fpsMinPercent());
        int encoderMode;
        // Sink ids 1, 2, 5, 6 and 7 use mode 1, ids 4 and 8 use mode 0, and any other id throws
        // before anything is registered.
        switch (sinkId)
        {
            case 1:
            case 2:
            case 5:
            case 6:
            case 7:
                encoderMode = 1;
                break;
            case 4:
            case 8:
                encoderMode = 0;
                break;
            default:
                throw new RuntimeException("bad mode for MediaStreamingSink: " + sinkId);
        }
        Transcoder.sExpectBr = format.bitRate();
        // Registered before the native init, so events from the native side reach onPslEvent under
        // this registrationId.
        this.registrationId = PslStreamingCallback.register(this);
        int nativeRet = PSJNILib.initEncoderPacker(
                registrationId,
                encoderMode,
                width,
                height,
                16,
                9,
                format.bitRate(),
                format.fps(),
                format.iFrameInterval());
        // A nonzero result is reported with code 1003, and the sink stays not started.
        if (nativeRet != 0)
        {
            Transcoder.onError(new RuntimeException("PSJNILib.initEncoderPacker fail: " + nativeRet), 1003);
            return false;
        }
        started = true;
        PSLog.info(TAG, hashCode() + " start success");
        return true;
    }


    @Override
    public void encodeTexture(long encoderHandle, long textureId, int textureType, long sift, long imgPTS, long absolutePTS)
    {
        if (started)
        {
            // No handle is passed; the native encoder is global, and encoderHandle is unused.
            int ret = PSJNILib.encodeFrameN(textureId, textureType, 1, sift, imgPTS, absolutePTS);
            Transcoder.sPushStatus = ret;
        }
    }


    @Override
    public void encodeBytes(long encoderHandle, byte[] bytes, int offset, int len, long sift, long imgPTS, long absolutePTS)
    {
        if (started)
        {
            int ret = PSJNILib.encodeFrame(bytes, offset, len, sift, imgPTS, absolutePTS);
            Transcoder.sPushStatus = ret;
        }
    }


    @Override
    public void stop(int reason)
    {
        PSLog.info(TAG, hashCode() + " stop " + EnumNames.streamEndName(reason));
        // started is cleared before the encoder is released, so encode calls stop pushing frames.
        started = false;
        PslStreamingCallback.unregister(registrationId);
        // The stop reason is passed to the native release as well as logged.
        PSJNILib.releaseEncoderPacker(reason);
    }
}
