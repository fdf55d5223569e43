/*
 * Checks under Robolectric that the writer's start2 returns false when an encoder can't be had.
 * Each test first registers an AVC encoder in the shadow codec list. One test then replaces
 * MediaCodec.createEncoderByType with a shadow that always throws; the other adds an audio format
 * while no AAC encoder is listed.
 */
package com.meicam.nvconvertorlib;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodecList;

import java.io.IOException;

import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class NvAndroidFileWriterTest {

    /** A device that lists an AVC encoder but can't create an instance of it. */
    @Implements(MediaCodec.class)
    public static class NoEncoderInstance {
        @Implementation
        protected static MediaCodec createEncoderByType(String type) throws IOException {
            // Throwing here, while the codec list still names an AVC encoder, separates finding an
            // encoder from creating one.
            throw new IOException("no encoder instance");
        }
    }

    private static void avcEncoder() {
        MediaFormat format = MediaFormat.createVideoFormat("video/avc", 640, 480);
        // Registers one encoder for video/avc at 640x480 with the semi-planar YUV 420 colour
        // format, matching the size each test configures.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("avc.encoder").setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(format)
                        .setIsEncoder(true)
                        .setColorFormats(new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar})
                        .build())
                .build());
    }

    @Test
    @Config(shadows = NoEncoderInstance.class)
    public void startFailsWhenNoVideoEncoderCanBeCreated() {
        avcEncoder();
        NvAndroidFileWriter writer = new NvAndroidFileWriter(null);
        writer.configure(640, 480, 25, 0, false, 0);

        assertFalse(writer.start2());
    }

    @Test
    public void startFailsWithAudioWhenNoAacEncoderIsListed() {
        avcEncoder();
        NvAndroidFileWriter writer = new NvAndroidFileWriter(null);
        writer.configure(640, 480, 25, 0, false, 0);
        // Asking for 44100 Hz stereo audio makes start2 need an AAC encoder, and no test registers
        // one.
        writer.setAudioFormat(44100, 2);

        assertFalse(writer.start2());
    }
}
