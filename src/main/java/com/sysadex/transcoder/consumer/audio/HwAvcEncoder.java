/*
 * Encodes NV21 camera frames to H.264 with a MediaCodec that is fed from byte buffers. create
 * builds the format and picks an encoder that takes semi-planar input, or falls back to one with
 * planar input; it then hands the codec to the constructor, which configures and starts it.
 * encodeFrame crops each frame, rotates and flips it if needed, converts it to the codec's input
 * layout and queues it with a clock-based timestamp. The four scratch arrays are allocated once
 * per encoder and reused for every frame. encodeFrame is synchronized, so two frames never use
 * those arrays at the same time.
 */
package com.sysadex.transcoder.consumer.audio;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;

import com.sysadex.transcoder.PSJNILib;
import com.sysadex.transcoder.PSLog;
import com.sysadex.transcoder.Transcoder;
import com.sysadex.transcoder.consumer.AbstractAvcEncoder;
import com.sysadex.transcoder.consumer.LegacyAvcEncoder;
import com.sysadex.transcoder.utils.Clock;
import com.sysadex.transcoder.utils.DeviceUtil;
import com.sysadex.transcoder.utils.EnumNames;
import com.sysadex.transcoder.utils.ThrottleLogger;

import java.nio.ByteBuffer;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
final class HwAvcEncoder extends LegacyAvcEncoder {
    private static final String TAG = "HwAvcEncoderV16";

    private final Clock clock;
    private final int rotation;
    private final boolean flipVertical;
    private final int cropWidth;
    private final int cropHeight;
    private final boolean useYv12;
    /**
     * cropBuffer holds the cropped frame and is also reused as the output of the vertical flip.
     */
    private final byte[] cropBuffer;
    private final byte[] rotateBuffer;
    private final byte[] nv12Buffer;
    private final byte[] yv12Buffer;
    private final ThrottleLogger drawLog = new ThrottleLogger(125);

    private HwAvcEncoder(Clock clock, AbstractAvcEncoder.EncodedFrameCallback mTarget, MediaCodec codec, MediaFormat format,
                        int rotation, boolean flipVertical, int cropWidth, int cropHeight, boolean useYv12, int iFrameInterval) {
        super(mTarget, codec, format, iFrameInterval);
        this.clock = clock;

        PSLog.info(TAG, "MediaCodec configure");
        // The codec is configured here, after super has stored it, so a failure throws out of the
        // constructor and create can still release the codec.
        this.codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        PSLog.info(TAG, "MediaCodec configured");
        this.rotation = rotation;
        this.flipVertical = flipVertical;
        this.cropWidth = cropWidth;
        this.cropHeight = cropHeight;
        this.useYv12 = useYv12;
        // Every scratch buffer has the YUV 4:2:0 size width*height*3/2; for 640x480 that is 307200
        // luma bytes plus 153600 chroma bytes, 460800 in all.
        int bufferLength = width * height * 3 / 2;
        cropBuffer = new byte[bufferLength];
        rotateBuffer = new byte[bufferLength];
        nv12Buffer = new byte[bufferLength];
        yv12Buffer = new byte[bufferLength];
        start();
    }

    static HwAvcEncoder create(Clock clock, AbstractAvcEncoder.EncodedFrameCallback mTarget, int width, int height, int bitRate, int fps,
                               int iFrameInterval, int rotation, boolean flipVertical, int cropWidth, int cropHeight) {
        MediaFormat format = MediaFormat.createVideoFormat("video/avc", width, height);
        applyFormatParams(format, bitRate, fps, iFrameInterval);
        try {
            int bitrateMode;
            // DeviceUtil.useCbr() chooses between constant and variable bitrate, and the chosen
            // mode is logged by name before it goes into the format.
            if (DeviceUtil.useCbr()) {
                bitrateMode = MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CBR;
            } else {
                bitrateMode = MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_VBR;
            }
            PSLog.info(TAG, "bitrate mode " + EnumNames.bitrateModeName(bitrateMode));
            format.setInteger(MediaFormat.KEY_BITRATE_MODE, bitrateMode);

            format.setInteger(
                    MediaFormat.KEY_COLOR_FORMAT,
                    MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);

            // findEncoder is queried with the semi-planar colour format already set, so a non-null
            // result is an encoder for that input layout.
            MediaCodecInfo info = findEncoder(format);
            PSLog.info(TAG, "selectCodec: " + info);
            MediaCodec codec;
            boolean useYv12 = false;
            String formatName;
            if (info == null) {
                // no encoder for semi-planar input: fall back to planar YUV
                format.setInteger(
                        MediaFormat.KEY_COLOR_FORMAT,
                        MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar);
                useYv12 = true;
                codec = MediaCodec.createEncoderByType("video/avc");
                formatName = "COLOR_FormatYUV420Planar";
            } else {
                codec = MediaCodec.createByCodecName(info.getName());
                PSLog.info(TAG, "createByCodecName: " + codec);
                formatName = "COLOR_FormatYUV420SemiPlanar";
            }
            HwAvcEncoder encoder;
            try {
                encoder = new HwAvcEncoder(
                        clock, mTarget, codec, format, rotation, flipVertical, cropWidth, cropHeight, useYv12, iFrameInterval);
            } catch (RuntimeException e) {
                // Releasing here keeps a codec from being left open when the constructor throws.
                // The rethrown exception is then caught by the outer handler.
                codec.release();
                throw e;
            }
            PSLog.info(TAG, encoder.hashCode() + " createEncoder " + formatName);
            return encoder;
        } catch (Exception e) {
            // Any failure while creating, configuring or starting the codec ends here: it is
            // reported with code 1004 and create returns null, so callers must check the result.
            Transcoder.onError(e, 1004);
        }
        return null;
    }

    @Override
    protected boolean needsKeyFrame() {
        return false;
    }

    /**
     * Does nothing until the encoder has started. If no input buffer frees up within
     * DEQUEUE_TIMEOUT_US, the frame is dropped without logging.
     */
    synchronized void encodeFrame(byte[] data) {
        if (!started) {
            return;
        }
        if (drawLog.log()) {
            PSLog.info(TAG, hashCode() + " VideoEncoder draw " + drawLog.occurs() + " frames");
        }
        long t00 = System.currentTimeMillis();

        ByteBuffer[] inputBuffers;

        try {
            inputBuffers = codec.getInputBuffers();
        } catch (IllegalStateException e) {
            PSLog.error(TAG, hashCode() + " enqueueFrame getInputBuffers: " + e.getMessage());
            return;
        }

        int inputBufIndex = codec.dequeueInputBuffer(DEQUEUE_TIMEOUT_US);
        if (inputBufIndex >= 0) {
            ByteBuffer inputBuffer = inputBuffers[inputBufIndex];
            // An input buffer smaller than one frame is queued back empty (size 0) so the codec
            // gets it back, and this frame is dropped.
            if (inputBuffer.capacity() < nv12Buffer.length) {
                PSLog.info(TAG, hashCode() + " enqueueFrame input buffer too short: " +
                        inputBuffers[inputBufIndex].capacity() +
                        " < " + nv12Buffer.length);
                codec.queueInputBuffer(inputBufIndex, 0, 0, clock.now() * 1000L, 0);
                return;
            }
            long t01 = System.currentTimeMillis();

            inputBuffer.clear();
            // The crop always targets landscape dimensions: a 720x1280 encoder crops to a 1280x720
            // frame.
            int rawImageWidth = Math.max(width, height);
            int rawImageHeight = Math.min(width, height);
            PSJNILib.cropNV21(data, cropBuffer, cropWidth, cropHeight, rawImageWidth, rawImageHeight);
            // Any nonzero rotation takes the rotate-to-portrait path. After rotating, width and
            // height are swapped, which is why the later calls pass rawImageHeight first. The flip
            // writes into cropBuffer because the cropped frame is no longer needed once it has
            // been rotated.
            if (rotation == 0) {
                PSJNILib.NV21ToNV12(cropBuffer, nv12Buffer, rawImageWidth, rawImageHeight);
            } else {
                PSJNILib.rotateToPortrait(cropBuffer, rotateBuffer, rawImageWidth, rawImageHeight);
                if (flipVertical) {
                    PSJNILib.flipImageVertical(rotateBuffer, cropBuffer, rawImageHeight, rawImageWidth);
                    PSJNILib.NV21ToNV12(cropBuffer, nv12Buffer, rawImageHeight, rawImageWidth);
                } else {
                    PSJNILib.NV21ToNV12(rotateBuffer, nv12Buffer, rawImageHeight, rawImageWidth);
                }
            }
            long t02 = System.currentTimeMillis();
            if (useYv12) {
                PSJNILib.NV21ToYV12(nv12Buffer, yv12Buffer, width, height);
                long t03 = System.currentTimeMillis();
                inputBuffer.put(yv12Buffer, 0, yv12Buffer.length);
            } else {
                inputBuffer.put(nv12Buffer, 0, nv12Buffer.length);
            }

            long t04 = System.currentTimeMillis();
            // The clock reading is multiplied by 1000 to form the presentation time, which
            // queueInputBuffer takes in microseconds; the queued length is one full frame either
            // way.
            long timeUs = clock.now() * 1000L;
            codec.queueInputBuffer(inputBufIndex, 0, nv12Buffer.length, timeUs, 0);

            long t05 = System.currentTimeMillis();
        }
    }
}
