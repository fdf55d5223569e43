/*
 * Sits between SinkFormatValue and its concrete subclass and replaces equality and hashing with
 * versions that ignore id and pushUrl, so two sink formats with the same encoding and recording
 * settings compare equal whatever their id or push URL. Both methods are final, so subclasses
 * cannot change this rule.
 */
package com.sysadex.transcoder;

abstract class SinkFormatValueBase extends SinkFormatValue {

  /**
   * Only forwards its arguments; the null checks happen in SinkFormatValue.
   */
  SinkFormatValueBase(int id, int type, int outputWidth, int outputHeight,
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
   * Reads both sides through accessors and skips id and pushUrl, so, for example, a value and its
   * withPushUrl copy are equal. Any SinkFormat implementation is accepted as the other side.
   */
  @Override public final boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof TranscoderConfigV2.SinkFormat) {
      TranscoderConfigV2.SinkFormat that = (TranscoderConfigV2.SinkFormat) o;
      // localRecordPath() is never null for a SinkFormatValue, so calling equals on it here does
      // not throw.
      return (this.type() == that.type())
           && (this.outputWidth() == that.outputWidth())
           && (this.outputHeight() == that.outputHeight())
           && (this.autoTransformation() == that.autoTransformation())
           && (this.enableAvcHighProfile() == that.enableAvcHighProfile())
           && (this.bitRate() == that.bitRate())
           && (this.bitRateMaxPercent() == that.bitRateMaxPercent())
           && (this.bitRateMinPercent() == that.bitRateMinPercent())
           && (this.fps() == that.fps())
           && (this.fpsMinPercent() == that.fpsMinPercent())
           && (this.iFrameInterval() == that.iFrameInterval())
           && (this.maxDelayThreshold() == that.maxDelayThreshold())
           && (this.audioSampleRate() == that.audioSampleRate())
           && (this.audioChannelNum() == that.audioChannelNum())
           && (this.audioEncodeBitrate() == that.audioEncodeBitrate())
           && (this.audioEncoderType() == that.audioEncoderType())
           && (this.useJavaAudioEncoder() == that.useJavaAudioEncoder())
           && (this.localRecordPath().equals(that.localRecordPath()))
           && (this.localRecordResetSize() == that.localRecordResetSize());
    }
    return false;
  }

  /**
   * Uses the same multiply-by-1000003-then-XOR fold as SinkFormatValue, but only over the fields
   * equals compares, which keeps equal objects at equal hash codes; because the fold starts from
   * type instead of id, the first step is 1000003 ^ type().
   */
  @Override public final int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= this.type();
    h *= 1000003;
    h ^= this.outputWidth();
    h *= 1000003;
    h ^= this.outputHeight();
    h *= 1000003;
    h ^= this.autoTransformation() ? 1231 : 1237;
    h *= 1000003;
    h ^= this.enableAvcHighProfile() ? 1231 : 1237;
    h *= 1000003;
    h ^= this.bitRate();
    h *= 1000003;
    h ^= this.bitRateMaxPercent();
    h *= 1000003;
    h ^= this.bitRateMinPercent();
    h *= 1000003;
    h ^= this.fps();
    h *= 1000003;
    h ^= this.fpsMinPercent();
    h *= 1000003;
    h ^= this.iFrameInterval();
    h *= 1000003;
    h ^= this.maxDelayThreshold();
    h *= 1000003;
    h ^= this.audioSampleRate();
    h *= 1000003;
    h ^= this.audioChannelNum();
    h *= 1000003;
    h ^= this.audioEncodeBitrate();
    h *= 1000003;
    h ^= this.audioEncoderType();
    h *= 1000003;
    h ^= this.useJavaAudioEncoder() ? 1231 : 1237;
    h *= 1000003;
    h ^= this.localRecordPath().hashCode();
    h *= 1000003;
    h ^= this.localRecordResetSize();
    return h;
  }
}
