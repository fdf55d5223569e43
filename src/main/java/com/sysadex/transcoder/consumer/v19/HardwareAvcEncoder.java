/*
 * Builds and runs a surface-input H.264 ("video/avc") encoder on a hardware codec picked by
 * LegacyAvcEncoder.findEncoder. The static create method assembles the MediaFormat, selects a
 * codec and constructs the encoder. The constructor configures the codec, creates its input
 * Surface and starts it, in that order. Frames reach the codec only through that Surface, and
 * onEvent can change the bitrate of the running codec.
 */
package com.sysadex.transcoder.consumer.v19;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Bundle;
import android.view.Surface;

import com.sysadex.transcoder.PSLog;
import com.sysadex.transcoder.Transcoder;
import com.sysadex.transcoder.consumer.AbstractAvcEncoder;
import com.sysadex.transcoder.consumer.LegacyAvcEncoder;
import com.sysadex.transcoder.utils.DeviceUtil;
import com.sysadex.transcoder.utils.EnumNames;

@TargetApi(19)
final class HardwareAvcEncoder extends LegacyAvcEncoder {
    private static final String TAG = "HwAvcEncoderV19";

    private final Surface inputSurface;
    private final Bundle parameters;

    private HardwareAvcEncoder(AbstractAvcEncoder.EncodedFrameCallback callback, MediaCodec codec, MediaFormat format, int iFrameInterval) {
        super(callback, codec, format, iFrameInterval);
        PSLog.s(TAG, "MediaCodec configure");
        // createInputSurface is only valid after configure and before start, so configure,
        // createInputSurface and start must stay in this order.
        this.codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        PSLog.s(TAG, "MediaCodec configured");
        this.inputSurface = this.codec.createInputSurface();
        this.parameters = new Bundle();
        start();
    }

    static HardwareAvcEncoder create(AbstractAvcEncoder.EncodedFrameCallback callback, int frameWidth, int frameHeight, int bitRate, int frameRate, int iFrameInterval) {
        // An odd height is rounded up to the next even value, so 721 becomes 722; the width is
        // passed unchanged.
        int height = (frameHeight % 2 != 0) ? frameHeight + 1 : frameHeight;

        MediaFormat format = MediaFormat.createVideoFormat("video/avc", frameWidth, height);

        LegacyAvcEncoder.applyFormatParams(format, bitRate, frameRate, 20);
        // Rate control is CBR when DeviceUtil.useCbr() returns true and VBR otherwise. The color
        // format is set to surface input because frames arrive through the Surface, not through
        // byte buffers.
        int rcDestMode = DeviceUtil.useCbr() ? MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CBR : MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_VBR;
        PSLog.s(TAG, "bitrate mode " + EnumNames.bitrateModeName(rcDestMode));
        format.setInteger(MediaFormat.KEY_BITRATE_MODE, rcDestMode);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);

        MediaCodecInfo codecInfo = LegacyAvcEncoder.findEncoder(format);
        PSLog.s(TAG, "selectCodec: " + codecInfo);

        // Both failure paths report error code 1004 and return null, so callers must handle a null
        // encoder.
        if (codecInfo == null) {
            Transcoder.onError(new RuntimeException("No supported codec!"), 1004);
            return null;
        }
        MediaCodec codec = null;
        try {
            codec = MediaCodec.createByCodecName(codecInfo.getName());
            PSLog.s(TAG, "createByCodecName: " + codec);
            HardwareAvcEncoder encoder = new HardwareAvcEncoder(callback, codec, format, iFrameInterval);
            PSLog.s(TAG, encoder.hashCode() + " createEncoder COLOR_FormatSurface");
            return encoder;
        } catch (Exception e) {
            // A codec created before the constructor threw is released here so that its instance
            // is not left held.
            if (codec != null) {
                codec.release();
            }
            Transcoder.onError(e, 1004);
        }
        return null;
    }

    Surface getInputSurface() {
        return this.inputSurface;
    }

    @Override
    public void onEvent(int bitRate) {
        super.onEvent(bitRate);
        try {
            this.parameters.clear();
            // The incoming value is multiplied by 1000, so 800 becomes 800000 bits per second.
            // setParameters throws IllegalStateException when the codec is not executing; the
            // exception is logged and the encoder keeps running.
            this.parameters.putInt(MediaCodec.PARAMETER_KEY_VIDEO_BITRATE, bitRate * 1000);
            this.codec.setParameters(this.parameters);
            PSLog.s(TAG, hashCode() + " changeBitRate success " + bitRate);
        } catch (IllegalStateException e) {
            PSLog.e(TAG, hashCode() + " changeBitRate fail: " + e.getMessage());
        }
    }

    @Override
    protected boolean needsKeyFrame() {
        return true;
    }
}
