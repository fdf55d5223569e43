/*
 * Holds a transcoder configuration made of a mode, one source format and a list of sink formats,
 * built through TranscoderConfigBuilder because the constructor is private. The builder records
 * each part, autoBuild checks that all three were given, and the resulting value defines equality
 * and hashing over those three parts.
 */
package com.sysadex.transcoder;

import java.util.List;

final class TranscoderConfigValue extends TranscoderConfigV2 {

  private final int mode;
  private final TranscoderConfigV2.SourceFormat sourceFormat;
  private final List<TranscoderConfigV2.SinkFormat> sinkFormats;

  private TranscoderConfigValue(int mode,
                                TranscoderConfigV2.SourceFormat sourceFormat,
                                List<TranscoderConfigV2.SinkFormat> sinkFormats) {
    this.mode = mode;
    this.sourceFormat = sourceFormat;
    // The list is stored as the same reference the builder held, so this value's equals and
    // hashCode follow that list's current contents.
    this.sinkFormats = sinkFormats;
  }

  @Override public int mode() {
    return mode;
  }

  @Override public TranscoderConfigV2.SourceFormat sourceFormat() {
    return sourceFormat;
  }

  @Override public List<TranscoderConfigV2.SinkFormat> sinkFormats() {
    return sinkFormats;
  }

  @Override public String toString() {
    return "TranscoderConfigV2{"
        + "mode=" + mode + ", "
        + "sourceFormat=" + sourceFormat + ", "
        + "sinkFormats=" + sinkFormats
        + "}";
  }

  /**
   * Sink lists are compared with List.equals, element by element and in order, so with
   * DefaultSinkFormat elements two configs are equal even when their sinks differ in id or
   * pushUrl.
   */
  @Override public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof TranscoderConfigV2) {
      TranscoderConfigV2 that = (TranscoderConfigV2) o;
      return (this.mode == that.mode())
           && (this.sourceFormat.equals(that.sourceFormat()))
           && (this.sinkFormats.equals(that.sinkFormats()));
    }
    return false;
  }

  @Override public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= this.mode;
    h *= 1000003;
    h ^= this.sourceFormat.hashCode();
    h *= 1000003;
    h ^= this.sinkFormats.hashCode();
    return h;
  }

  /**
   * mode is boxed so that an unset mode can be told apart from 0; the sourceFormat and sinkFormats
   * setters refuse null at once, while the matching getters throw IllegalStateException if the
   * part was never set.
   */
  static final class TranscoderConfigBuilder extends TranscoderConfigV2.Builder {
    private Integer mode;
    private TranscoderConfigV2.SourceFormat sourceFormat;
    private List<TranscoderConfigV2.SinkFormat> sinkFormats;
    @Override public TranscoderConfigV2.Builder mode(int mode) {
      this.mode = mode;
      return this;
    }
    @Override public TranscoderConfigV2.Builder sourceFormat(TranscoderConfigV2.SourceFormat sourceFormat) {
      if (sourceFormat == null) {
        throw new NullPointerException("Null sourceFormat");
      }
      this.sourceFormat = sourceFormat;
      return this;
    }
    @Override TranscoderConfigV2.SourceFormat sourceFormat() {
      if (sourceFormat == null) {
        throw new IllegalStateException("Property \"sourceFormat\" has not been set");
      }
      return sourceFormat;
    }
    @Override public TranscoderConfigV2.Builder sinkFormats(List<TranscoderConfigV2.SinkFormat> sinkFormats) {
      if (sinkFormats == null) {
        throw new NullPointerException("Null sinkFormats");
      }
      this.sinkFormats = sinkFormats;
      return this;
    }
    @Override List<TranscoderConfigV2.SinkFormat> sinkFormats() {
      if (sinkFormats == null) {
        throw new IllegalStateException("Property \"sinkFormats\" has not been set");
      }
      return sinkFormats;
    }
    /**
     * Gathers every missing name before throwing; for example, a builder given only a mode fails
     * with "Missing required properties: sourceFormat sinkFormats".
     */
    @Override TranscoderConfigV2 autoBuild() {
      String missing = "";
      if (this.mode == null) {
        missing += " mode";
      }
      if (this.sourceFormat == null) {
        missing += " sourceFormat";
      }
      if (this.sinkFormats == null) {
        missing += " sinkFormats";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new TranscoderConfigValue(
          this.mode,
          this.sourceFormat,
          this.sinkFormats);
    }
  }

}
