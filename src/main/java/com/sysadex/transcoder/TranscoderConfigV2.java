package com.sysadex.transcoder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * What the transcoder captures (the source format) and what it encodes and sends where (one or
 * more sink formats). mode picks the pipeline: 1 and 3 capture the camera, 5, 7 and 8 encode
 * video handed in by the app, the others carry audio only; audio is encoded in every mode.
 */
public abstract class TranscoderConfigV2 {

    public abstract int mode();

    public abstract SourceFormat sourceFormat();

    public abstract List<SinkFormat> sinkFormats();

    public static Builder builder() {
        return new TranscoderConfigValue.TranscoderConfigBuilder();
    }

    public boolean needCaptureVideo() {
        return mode() == 1 || mode() == 3;
    }

    public boolean needEncodeVideo() {
        return needCaptureVideo() || mode() == 5 || mode() == 7 || mode() == 8;
    }

    public boolean needEncodeAudio() {
        return true;
    }

    public abstract static class Builder {
        public abstract Builder mode(int mode);

        public abstract Builder sourceFormat(SourceFormat sourceFormat);

        abstract SourceFormat sourceFormat();

        public abstract Builder sinkFormats(List<SinkFormat> sinkFormats);

        abstract List<SinkFormat> sinkFormats();

        abstract TranscoderConfigV2 autoBuild();

        /**
         * Each sink takes its frame rate, key frame interval and audio format from the source.
         */
        public TranscoderConfigV2 build() {
            SourceFormat source = sourceFormat();
            List<SinkFormat> sinks = new ArrayList<>();
            for (SinkFormat sink : sinkFormats()) {
                sinks.add(sink.toBuilder()
                        .fps(source.fps())
                        .fpsMinPercent(source.fpsMinPercent())
                        .iFrameInterval(source.iFrameInterval())
                        .audioSampleRate(source.audioSampleRate())
                        .audioChannelNum(source.audioChannelNum())
                        .build());
            }
            sinkFormats(sinks);
            return autoBuild();
        }
    }

    /**
     * The capture side: camera, preview size and rate, and the audio format.
     */
    public abstract static class SourceFormat {
        public abstract int orientation();

        public abstract int defaultCamera();

        public abstract int previewWidth();

        public abstract int previewHeight();

        public abstract int fps();

        public abstract int fpsMinPercent();

        public abstract int iFrameInterval();

        public abstract boolean pzvtAsStamp();

        public abstract int audioSampleRate();

        public abstract int audioChannelNum();

        public abstract int audioElementSize();

        public abstract boolean enableAudioAmplitude();

        abstract Builder toBuilder();

        /**
         * pzvtAsStamp and enableAudioAmplitude default to false; all else must be set.
         */
        public static Builder builder() {
            return new SourceFormatValue.SourceFormatBuilder()
                    .pzvtAsStamp(false)
                    .enableAudioAmplitude(false);
        }

        public static Builder builder(SourceFormat source) {
            return source.toBuilder();
        }

        public abstract static class Builder {
            public abstract Builder orientation(int orientation);

            public abstract Builder defaultCamera(int defaultCamera);

            public abstract Builder previewWidth(int previewWidth);

            public abstract Builder previewHeight(int previewHeight);

            public abstract Builder fps(int fps);

            public abstract Builder fpsMinPercent(int fpsMinPercent);

            public abstract Builder iFrameInterval(int iFrameInterval);

            public abstract Builder pzvtAsStamp(boolean pzvtAsStamp);

            public abstract Builder audioSampleRate(int audioSampleRate);

            public abstract Builder audioChannelNum(int audioChannelNum);

            public abstract Builder audioElementSize(int audioElementSize);

            public abstract Builder enableAudioAmplitude(boolean enableAudioAmplitude);

            public abstract SourceFormat build();
        }
    }

    /**
     * One output: type 1 pushes to pushUrl, type 2 records to localRecordPath. Sinks equal in all
     * but id and pushUrl share one encoder.
     */
    public abstract static class SinkFormat {
        private static final AtomicInteger NEXT_ID = new AtomicInteger(0);

        public abstract int id();

        public abstract int type();

        public abstract int outputWidth();

        public abstract int outputHeight();

        public abstract boolean autoTransformation();

        public abstract boolean enableAvcHighProfile();

        public abstract int bitRate();

        public abstract int bitRateMaxPercent();

        public abstract int bitRateMinPercent();

        public abstract int fps();

        public abstract int fpsMinPercent();

        public abstract int iFrameInterval();

        public abstract int maxDelayThreshold();

        public abstract int audioSampleRate();

        public abstract int audioChannelNum();

        public abstract int audioEncodeBitrate();

        public abstract int audioEncoderType();

        public abstract boolean useJavaAudioEncoder();

        public abstract String pushUrl();

        public abstract String localRecordPath();

        public abstract int localRecordResetSize();

        abstract Builder toBuilder();

        abstract SinkFormat withPushUrl(String pushUrl);

        /**
         * A sink with a new id. Defaults: no auto transformation, baseline profile, 15 fps at
         * least 50 %, a key frame every 2 s, 44.1 kHz mono, native audio encoder, empty push url
         * and record path.
         */
        public static Builder builder() {
            return new SinkFormatValue.SinkFormatBuilder()
                    .id(NEXT_ID.incrementAndGet())
                    .autoTransformation(false)
                    .enableAvcHighProfile(false)
                    .fps(15)
                    .fpsMinPercent(50)
                    .iFrameInterval(2)
                    .audioSampleRate(44100)
                    .audioChannelNum(1)
                    .useJavaAudioEncoder(false)
                    .pushUrl("")
                    .localRecordPath("")
                    .localRecordResetSize(0);
        }

        /** A copy to change; it keeps the source's id. */
        public static Builder builder(SinkFormat source) {
            return source.toBuilder();
        }

        /**
         * Gives push sinks (type 1) the url, then groups the sinks that can share an encoder,
         * in the order they first appear.
         */
        public static List<List<SinkFormat>> group(List<SinkFormat> formats, String url) {
            List<List<SinkFormat>> groups = new ArrayList<>();
            for (SinkFormat format : formats) {
                SinkFormat sink = format.type() == 1 && url != null ? format.withPushUrl(url) : format;
                List<SinkFormat> target = null;
                for (List<SinkFormat> g : groups) {
                    if (g.get(0).equals(sink)) {
                        target = g;
                        break;
                    }
                }
                if (target == null) {
                    target = new ArrayList<>();
                    groups.add(target);
                }
                target.add(sink);
            }
            return groups;
        }

        public abstract static class Builder {
            abstract Builder id(int id);

            public abstract Builder type(int type);

            public abstract Builder outputWidth(int outputWidth);

            abstract int outputWidth();

            public abstract Builder outputHeight(int outputHeight);

            abstract int outputHeight();

            public abstract Builder autoTransformation(boolean autoTransformation);

            public abstract Builder enableAvcHighProfile(boolean enableAvcHighProfile);

            public abstract Builder bitRate(int bitRate);

            public abstract Builder bitRateMaxPercent(int bitRateMaxPercent);

            public abstract Builder bitRateMinPercent(int bitRateMinPercent);

            abstract Builder fps(int fps);

            abstract Builder fpsMinPercent(int fpsMinPercent);

            abstract Builder iFrameInterval(int iFrameInterval);

            public abstract Builder maxDelayThreshold(int maxDelayThreshold);

            abstract Builder audioSampleRate(int audioSampleRate);

            abstract Builder audioChannelNum(int audioChannelNum);

            public abstract Builder audioEncodeBitrate(int audioEncodeBitrate);

            public abstract Builder audioEncoderType(int audioEncoderType);

            public abstract Builder useJavaAudioEncoder(boolean useJavaAudioEncoder);

            public abstract Builder pushUrl(String pushUrl);

            public abstract Builder localRecordPath(String localRecordPath);

            public abstract Builder localRecordResetSize(int localRecordResetSize);

            abstract SinkFormat autoBuild();

            /**
             * Output sizes are rounded down to even numbers, as the encoders need.
             */
            public SinkFormat build() {
                outputWidth(outputWidth() & ~1);
                outputHeight(outputHeight() & ~1);
                return autoBuild();
            }
        }
    }
}
