/*
 * Concrete sink-format value: the builder's autoBuild creates it, and it only forwards its
 * twenty-one settings through SinkFormatValueBase to SinkFormatValue, which stores and checks
 * them. Its equality and hashing come from SinkFormatValueBase, which leaves out id and pushUrl.
 */
package com.sysadex.transcoder;

final class DefaultSinkFormat extends SinkFormatValueBase {

  DefaultSinkFormat(int id, int type, int outputWidth, int outputHeight,
                    boolean autoTransformation, boolean enableAvcHighProfile,
                    int bitRate, int bitRateMaxPercent, int bitRateMinPercent,
                    int fps, int fpsMinPercent, int iFrameInterval, int maxDelayThreshold,
                    int audioSampleRate, int audioChannelNum,
                    int audioEncodeBitrate, int audioEncoderType, boolean useJavaAudioEncoder,
                    String pushUrl, String localRecordPath, int localRecordResetSize) {
    super(id, type, outputWidth, outputHeight, autoTransformation, enableAvcHighProfile,
        bitRate, bitRateMaxPercent, bitRateMinPercent,
        fps, fpsMinPercent, iFrameInterval, maxDelayThreshold,
        audioSampleRate, audioChannelNum,
        audioEncodeBitrate, audioEncoderType, useJavaAudioEncoder,
        pushUrl, localRecordPath, localRecordResetSize);
  }

  /**
   * Returns a new instance with every setting copied from this one except pushUrl, and leaves this
   * object unchanged. The null check in SinkFormatValue still applies to the new URL, and the copy
   * equals the original because equality here ignores pushUrl.
   */
  @Override
  final TranscoderConfigV2.SinkFormat withPushUrl(String pushUrl) {
    return new DefaultSinkFormat(id(), type(), outputWidth(), outputHeight(),
        autoTransformation(), enableAvcHighProfile(),
        bitRate(), bitRateMaxPercent(), bitRateMinPercent(),
        fps(), fpsMinPercent(), iFrameInterval(),
        maxDelayThreshold(), audioSampleRate(),
        audioChannelNum(), audioEncodeBitrate(),
        audioEncoderType(), useJavaAudioEncoder(), pushUrl,
        localRecordPath(), localRecordResetSize());
  }

}
