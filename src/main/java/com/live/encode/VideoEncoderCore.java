/*
 * Creates and configures an H.264 ("video/avc") MediaCodec encoder that takes its input from a
 * Surface. The constructor stores the size, bitrate, frame rate and key-frame interval, builds the
 * format from them and creates the input Surface, which TextureMovieEncoder wraps in an EGL window
 * surface and draws into. setPusher links a RtmpPushThread, and release frees the codec.
 */
package com.live.encode;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.view.Surface;

import java.io.File;
import java.io.IOException;

public class VideoEncoderCore {
    private static final String TAG = "VideoEncoderCore";
    private static final boolean DEBUG = false;
    private static final String MIME_TYPE = "video/avc";
    private static final int FRAME_RATE = 30;
    private static final int ENCODE_FLAG = MediaCodec.CONFIGURE_FLAG_ENCODE;
    private int width;
    private int height;
    private int bitrate;
    private int frameRate;
    private int iFrameInterval;
    private int colorFormat;
    private MediaCodec encoder;
    private MediaCodec.BufferInfo bufferInfo;
    private Surface inputSurface;
    private RtmpPushThread pusher;

    public void setPusher(RtmpPushThread pusher) {
        this.pusher = pusher;
    }

    /**
     * createInputSurface must follow configure; any exception from createEncoderByType or
     * configure propagates to the caller. iFrameInterval is in seconds.
     */
    public VideoEncoderCore(int width, int height, int bitrate, int frameRate,
                            int iFrameInterval, File recordingFile) throws IOException {
        this.width = width;
        this.height = height;
        this.bitrate = bitrate;
        this.frameRate = frameRate;
        this.iFrameInterval = iFrameInterval;
        this.bufferInfo = new MediaCodec.BufferInfo();
        MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, width,
                height);
        // COLOR_FormatSurface makes the encoder take its frames from the input Surface rather than
        // from byte buffers.
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, this.bitrate);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, this.frameRate);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, this.iFrameInterval);

        encoder = MediaCodec.createEncoderByType(MIME_TYPE);
        encoder.configure(format, null, null, ENCODE_FLAG);
        inputSurface = encoder.createInputSurface();
    }

    public  void setEndOfStream(boolean endOfStream) {
    }

    public Surface getInputSurface() {
        return inputSurface;
    }

    /**
     * Nulls the field after release so a second call does nothing; exceptions are only logged.
     */
    public  void release() {
        try {
            if (encoder != null) {
                encoder.release();
                encoder = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
