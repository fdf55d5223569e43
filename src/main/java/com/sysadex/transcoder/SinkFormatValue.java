/*
 * Holds immutable sink-format settings and provides the builder that creates them.
 * SinkFormatBuilder keeps each setting in a boxed field that stays null until it is set, either
 * one at a time through its setters or all at once when toBuilder copies an existing value.
 * autoBuild then checks that none is null and constructs a DefaultSinkFormat. The stored value
 * exposes each setting through an accessor and defines toString, equals and hashCode over all
 * twenty-one fields, though SinkFormatValueBase replaces equals and hashCode for its subclasses.
 */
package com.sysadex.transcoder;

abstract class SinkFormatValue extends TranscoderConfigV2.SinkFormat {

  /**
   * Each property is final and assigned exactly once in the constructor, so an instance cannot
   * change after it is built; the accessors below return these fields unchanged.
   */
  private final int id;
  private final int type;
  private final int outputWidth;
  private final int outputHeight;
  private final boolean autoTransformation;
  private final boolean enableAvcHighProfile;
  private final int bitRate;
  private final int bitRateMaxPercent;
  private final int bitRateMinPercent;
  private final int fps;
  private final int fpsMinPercent;
  private final int iFrameInterval;
  private final int maxDelayThreshold;
  private final int audioSampleRate;
  private final int audioChannelNum;
  private final int audioEncodeBitrate;
  private final int audioEncoderType;
  private final boolean useJavaAudioEncoder;
  private final String pushUrl;
  private final String localRecordPath;
  private final int localRecordResetSize;

  /**
   * Takes every setting by position, so callers must follow the parameter order exactly, since two
   * neighbouring ints passed in the wrong order would be stored without any error. Only the two
   * strings are checked; every number and flag is stored as given, with no range validation.
   */
  SinkFormatValue(int id, int type, int outputWidth, int outputHeight,
                  boolean autoTransformation, boolean enableAvcHighProfile,
                  int bitRate, int bitRateMaxPercent, int bitRateMinPercent,
                  int fps, int fpsMinPercent, int iFrameInterval, int maxDelayThreshold,
                  int audioSampleRate, int audioChannelNum,
                  int audioEncodeBitrate, int audioEncoderType, boolean useJavaAudioEncoder,
                  String pushUrl, String localRecordPath, int localRecordResetSize) {
    this.id = id;
    this.type = type;
    this.outputWidth = outputWidth;
    this.outputHeight = outputHeight;
    this.autoTransformation = autoTransformation;
    this.enableAvcHighProfile = enableAvcHighProfile;
    this.bitRate = bitRate;
    this.bitRateMaxPercent = bitRateMaxPercent;
    this.bitRateMinPercent = bitRateMinPercent;
    this.fps = fps;
    this.fpsMinPercent = fpsMinPercent;
    this.iFrameInterval = iFrameInterval;
    this.maxDelayThreshold = maxDelayThreshold;
    this.audioSampleRate = audioSampleRate;
    this.audioChannelNum = audioChannelNum;
    this.audioEncodeBitrate = audioEncodeBitrate;
    this.audioEncoderType = audioEncoderType;
    this.useJavaAudioEncoder = useJavaAudioEncoder;
    // Rejecting null here lets equals, hashCode and toString call methods on pushUrl and
    // localRecordPath without their own null checks; the exception is thrown before the field is
    // assigned, so the caller never receives the object.
    if (pushUrl == null) {
      throw new NullPointerException("Null pushUrl");
    }
    this.pushUrl = pushUrl;
    if (localRecordPath == null) {
      throw new NullPointerException("Null localRecordPath");
    }
    this.localRecordPath = localRecordPath;
    this.localRecordResetSize = localRecordResetSize;
  }

  @Override public int id() {
    return id;
  }

  @Override public int type() {
    return type;
  }

  @Override public int outputWidth() {
    return outputWidth;
  }

  @Override public int outputHeight() {
    return outputHeight;
  }

  @Override public boolean autoTransformation() {
    return autoTransformation;
  }

  @Override public boolean enableAvcHighProfile() {
    return enableAvcHighProfile;
  }

  @Override public int bitRate() {
    return bitRate;
  }

  @Override public int bitRateMaxPercent() {
    return bitRateMaxPercent;
  }

  @Override public int bitRateMinPercent() {
    return bitRateMinPercent;
  }

  @Override public int fps() {
    return fps;
  }

  @Override public int fpsMinPercent() {
    return fpsMinPercent;
  }

  @Override public int iFrameInterval() {
    return iFrameInterval;
  }

  @Override public int maxDelayThreshold() {
    return maxDelayThreshold;
  }

  @Override public int audioSampleRate() {
    return audioSampleRate;
  }

  @Override public int audioChannelNum() {
    return audioChannelNum;
  }

  @Override public int audioEncodeBitrate() {
    return audioEncodeBitrate;
  }

  @Override public int audioEncoderType() {
    return audioEncoderType;
  }

  @Override public boolean useJavaAudioEncoder() {
    return useJavaAudioEncoder;
  }

  @Override public String pushUrl() {
    return pushUrl;
  }

  @Override public String localRecordPath() {
    return localRecordPath;
  }

  @Override public int localRecordResetSize() {
    return localRecordResetSize;
  }

  /**
   * Lists every field, id and pushUrl included, in declaration order inside SinkFormat{...};
   * strings are printed raw, without quotes.
   */
  @Override public String toString() {
    return "SinkFormat{"
        + "id=" + id + ", "
        + "type=" + type + ", "
        + "outputWidth=" + outputWidth + ", "
        + "outputHeight=" + outputHeight + ", "
        + "autoTransformation=" + autoTransformation + ", "
        + "enableAvcHighProfile=" + enableAvcHighProfile + ", "
        + "bitRate=" + bitRate + ", "
        + "bitRateMaxPercent=" + bitRateMaxPercent + ", "
        + "bitRateMinPercent=" + bitRateMinPercent + ", "
        + "fps=" + fps + ", "
        + "fpsMinPercent=" + fpsMinPercent + ", "
        + "iFrameInterval=" + iFrameInterval + ", "
        + "maxDelayThreshold=" + maxDelayThreshold + ", "
        + "audioSampleRate=" + audioSampleRate + ", "
        + "audioChannelNum=" + audioChannelNum + ", "
        + "audioEncodeBitrate=" + audioEncodeBitrate + ", "
        + "audioEncoderType=" + audioEncoderType + ", "
        + "useJavaAudioEncoder=" + useJavaAudioEncoder + ", "
        + "pushUrl=" + pushUrl + ", "
        + "localRecordPath=" + localRecordPath + ", "
        + "localRecordResetSize=" + localRecordResetSize
        + "}";
  }

  /**
   * Compares against any SinkFormat implementation, not only this class, reading the other side
   * through its accessors; ints and booleans are compared with ==, the two strings with equals,
   * and the first differing field ends the check.
   */
  @Override public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // instanceof is false for null, so equals(null) returns false.
    if (o instanceof TranscoderConfigV2.SinkFormat) {
      TranscoderConfigV2.SinkFormat that = (TranscoderConfigV2.SinkFormat) o;
      return (this.id == that.id())
           && (this.type == that.type())
           && (this.outputWidth == that.outputWidth())
           && (this.outputHeight == that.outputHeight())
           && (this.autoTransformation == that.autoTransformation())
           && (this.enableAvcHighProfile == that.enableAvcHighProfile())
           && (this.bitRate == that.bitRate())
           && (this.bitRateMaxPercent == that.bitRateMaxPercent())
           && (this.bitRateMinPercent == that.bitRateMinPercent())
           && (this.fps == that.fps())
           && (this.fpsMinPercent == that.fpsMinPercent())
           && (this.iFrameInterval == that.iFrameInterval())
           && (this.maxDelayThreshold == that.maxDelayThreshold())
           && (this.audioSampleRate == that.audioSampleRate())
           && (this.audioChannelNum == that.audioChannelNum())
           && (this.audioEncodeBitrate == that.audioEncodeBitrate())
           && (this.audioEncoderType == that.audioEncoderType())
           && (this.useJavaAudioEncoder == that.useJavaAudioEncoder())
           && (this.pushUrl.equals(that.pushUrl()))
           && (this.localRecordPath.equals(that.localRecordPath()))
           && (this.localRecordResetSize == that.localRecordResetSize());
    }
    return false;
  }

  /**
   * Folds each field into h in the same order equals compares them: multiply by 1000003, then XOR
   * the next value, letting int overflow wrap. Example with id 5: h starts at 1, becomes 1000003
   * after the first multiply, and 1000003 ^ 5 is 1000006, because 5 only touches the low three
   * bits, which are 011 in 1000003.
   */
  @Override public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= this.id;
    h *= 1000003;
    h ^= this.type;
    h *= 1000003;
    h ^= this.outputWidth;
    h *= 1000003;
    h ^= this.outputHeight;
    h *= 1000003;
    // Booleans contribute 1231 for true and 1237 for false, the same constants Boolean.hashCode
    // uses.
    h ^= this.autoTransformation ? 1231 : 1237;
    h *= 1000003;
    h ^= this.enableAvcHighProfile ? 1231 : 1237;
    h *= 1000003;
    h ^= this.bitRate;
    h *= 1000003;
    h ^= this.bitRateMaxPercent;
    h *= 1000003;
    h ^= this.bitRateMinPercent;
    h *= 1000003;
    h ^= this.fps;
    h *= 1000003;
    h ^= this.fpsMinPercent;
    h *= 1000003;
    h ^= this.iFrameInterval;
    h *= 1000003;
    h ^= this.maxDelayThreshold;
    h *= 1000003;
    h ^= this.audioSampleRate;
    h *= 1000003;
    h ^= this.audioChannelNum;
    h *= 1000003;
    h ^= this.audioEncodeBitrate;
    h *= 1000003;
    h ^= this.audioEncoderType;
    h *= 1000003;
    h ^= this.useJavaAudioEncoder ? 1231 : 1237;
    h *= 1000003;
    // Strings contribute String.hashCode, which depends only on content, so strings that are equal
    // give equal hashes, as equals requires.
    h ^= this.pushUrl.hashCode();
    h *= 1000003;
    h ^= this.localRecordPath.hashCode();
    h *= 1000003;
    h ^= this.localRecordResetSize;
    return h;
  }

  /**
   * Starts a builder pre-filled with all of this value's settings, so a caller can change a few
   * and rebuild without entering the rest again.
   */
  @Override TranscoderConfigV2.SinkFormat.Builder toBuilder() {
    return new SinkFormatBuilder(this);
  }

  /**
   * Mutable builder in which each field is boxed so that null can mean not yet set, which
   * autoBuild reports. Setters return this for chaining and may be called repeatedly, with the
   * last value winning.
   */
  static final class SinkFormatBuilder extends TranscoderConfigV2.SinkFormat.Builder {
    private Integer id;
    private Integer type;
    private Integer outputWidth;
    private Integer outputHeight;
    private Boolean autoTransformation;
    private Boolean enableAvcHighProfile;
    private Integer bitRate;
    private Integer bitRateMaxPercent;
    private Integer bitRateMinPercent;
    private Integer fps;
    private Integer fpsMinPercent;
    private Integer iFrameInterval;
    private Integer maxDelayThreshold;
    private Integer audioSampleRate;
    private Integer audioChannelNum;
    private Integer audioEncodeBitrate;
    private Integer audioEncoderType;
    private Boolean useJavaAudioEncoder;
    private String pushUrl;
    private String localRecordPath;
    private Integer localRecordResetSize;
    /**
     * Creates an empty builder in which every property is unset.
     */
    SinkFormatBuilder() {
    }
    /**
     * Copies every accessor of source, autoboxing the primitives, so a builder made from a
     * SinkFormatValue has every field set and needs no further calls before autoBuild. Any
     * SinkFormat implementation can be the source.
     */
    private SinkFormatBuilder(TranscoderConfigV2.SinkFormat source) {
      this.id = source.id();
      this.type = source.type();
      this.outputWidth = source.outputWidth();
      this.outputHeight = source.outputHeight();
      this.autoTransformation = source.autoTransformation();
      this.enableAvcHighProfile = source.enableAvcHighProfile();
      this.bitRate = source.bitRate();
      this.bitRateMaxPercent = source.bitRateMaxPercent();
      this.bitRateMinPercent = source.bitRateMinPercent();
      this.fps = source.fps();
      this.fpsMinPercent = source.fpsMinPercent();
      this.iFrameInterval = source.iFrameInterval();
      this.maxDelayThreshold = source.maxDelayThreshold();
      this.audioSampleRate = source.audioSampleRate();
      this.audioChannelNum = source.audioChannelNum();
      this.audioEncodeBitrate = source.audioEncodeBitrate();
      this.audioEncoderType = source.audioEncoderType();
      this.useJavaAudioEncoder = source.useJavaAudioEncoder();
      this.pushUrl = source.pushUrl();
      this.localRecordPath = source.localRecordPath();
      this.localRecordResetSize = source.localRecordResetSize();
    }
    /**
     * Package-private, as are the setters for fps, fpsMinPercent, iFrameInterval, audioSampleRate
     * and audioChannelNum; the other setters are public, so code outside this package cannot set
     * these six directly.
     */
    @Override TranscoderConfigV2.SinkFormat.Builder id(int id) {
      this.id = id;
      return this;
    }
    @Override public TranscoderConfigV2.SinkFormat.Builder type(int type) {
      this.type = type;
      return this;
    }
    @Override public TranscoderConfigV2.SinkFormat.Builder outputWidth(int outputWidth) {
      this.outputWidth = outputWidth;
      return this;
    }
    /**
     * Lets code holding the builder read the width back, throwing IllegalStateException rather
     * than the NullPointerException that unboxing an unset field would cause.
     */
    @Override int outputWidth() {
      if (outputWidth == null) {
        throw new IllegalStateException("Property \"outputWidth\" has not been set");
      }
      return outputWidth;
    }
    @Override public TranscoderConfigV2.SinkFormat.Builder outputHeight(int outputHeight) {
      this.outputHeight = outputHeight;
      return this;
    }
    /**
     * Same rule as outputWidth(): reading an unset height throws IllegalStateException.
     */
    @Override int outputHeight() {
      if (outputHeight == null) {
        throw new IllegalStateException("Property \"outputHeight\" has not been set");
      }
      return outputHeight;
    }
    @Override public TranscoderConfigV2.SinkFormat.Builder autoTransformation(boolean autoTransformation) {
      this.autoTransformation = autoTransformation;
      return this;
    }
    @Override public TranscoderConfigV2.SinkFormat.Builder enableAvcHighProfile(boolean enableAvcHighProfile) {
      this.enableAvcHighProfile = enableAvcHighProfile;
      return this;
    }
    @Override public TranscoderConfigV2.SinkFormat.Builder bitRate(int bitRate) {
      this.bitRate = bitRate;
      return this;
    }
    @Override public TranscoderConfigV2.SinkFormat.Builder bitRateMaxPercent(int bitRateMaxPercent) {
      this.bitRateMaxPercent = bitRateMaxPercent;
      return this;
    }
    @Override public TranscoderConfigV2.SinkFormat.Builder bitRateMinPercent(int bitRateMinPercent) {
      this.bitRateMinPercent = bitRateMinPercent;
      return this;
    }
    @Override TranscoderConfigV2.SinkFormat.Builder fps(int fps) {
      this.fps = fps;
      return this;
    }
    @Override TranscoderConfigV2.SinkFormat.Builder fpsMinPercent(int fpsMinPercent) {
      this.fpsMinPercent = fpsMinPercent;
      return this;
    }
    @Override TranscoderConfigV2.SinkFormat.Builder iFrameInterval(int iFrameInterval) {
      this.iFrameInterval = iFrameInterval;
      return this;
    }
    @Override public TranscoderConfigV2.SinkFormat.Builder maxDelayThreshold(int maxDelayThreshold) {
      this.maxDelayThreshold = maxDelayThreshold;
      return this;
    }
    @Override TranscoderConfigV2.SinkFormat.Builder audioSampleRate(int audioSampleRate) {
      this.audioSampleRate = audioSampleRate;
      return this;
    }
    @Override TranscoderConfigV2.SinkFormat.Builder audioChannelNum(int audioChannelNum) {
      this.audioChannelNum = audioChannelNum;
      return this;
    }
    @Override public TranscoderConfigV2.SinkFormat.Builder audioEncodeBitrate(int audioEncodeBitrate) {
      this.audioEncodeBitrate = audioEncodeBitrate;
      return this;
    }
    @Override public TranscoderConfigV2.SinkFormat.Builder audioEncoderType(int audioEncoderType) {
      this.audioEncoderType = audioEncoderType;
      return this;
    }
    @Override public TranscoderConfigV2.SinkFormat.Builder useJavaAudioEncoder(boolean useJavaAudioEncoder) {
      this.useJavaAudioEncoder = useJavaAudioEncoder;
      return this;
    }
    /**
     * Null is refused at once with NullPointerException, so a null URL is reported at the call
     * that passed it rather than later as a missing property in autoBuild.
     */
    @Override public TranscoderConfigV2.SinkFormat.Builder pushUrl(String pushUrl) {
      if (pushUrl == null) {
        throw new NullPointerException("Null pushUrl");
      }
      this.pushUrl = pushUrl;
      return this;
    }
    /**
     * Same immediate null rejection as pushUrl.
     */
    @Override public TranscoderConfigV2.SinkFormat.Builder localRecordPath(String localRecordPath) {
      if (localRecordPath == null) {
        throw new NullPointerException("Null localRecordPath");
      }
      this.localRecordPath = localRecordPath;
      return this;
    }
    @Override public TranscoderConfigV2.SinkFormat.Builder localRecordResetSize(int localRecordResetSize) {
      this.localRecordResetSize = localRecordResetSize;
      return this;
    }
    /**
     * Checks all twenty-one properties before failing, so a single exception names every unset
     * one, each appended with a leading space. Example: if only id and fps were never set, missing
     * becomes " id fps" and the message reads "Missing required properties: id fps".
     */
    @Override TranscoderConfigV2.SinkFormat autoBuild() {
      String missing = "";
      if (this.id == null) {
        missing += " id";
      }
      if (this.type == null) {
        missing += " type";
      }
      if (this.outputWidth == null) {
        missing += " outputWidth";
      }
      if (this.outputHeight == null) {
        missing += " outputHeight";
      }
      if (this.autoTransformation == null) {
        missing += " autoTransformation";
      }
      if (this.enableAvcHighProfile == null) {
        missing += " enableAvcHighProfile";
      }
      if (this.bitRate == null) {
        missing += " bitRate";
      }
      if (this.bitRateMaxPercent == null) {
        missing += " bitRateMaxPercent";
      }
      if (this.bitRateMinPercent == null) {
        missing += " bitRateMinPercent";
      }
      if (this.fps == null) {
        missing += " fps";
      }
      if (this.fpsMinPercent == null) {
        missing += " fpsMinPercent";
      }
      if (this.iFrameInterval == null) {
        missing += " iFrameInterval";
      }
      if (this.maxDelayThreshold == null) {
        missing += " maxDelayThreshold";
      }
      if (this.audioSampleRate == null) {
        missing += " audioSampleRate";
      }
      if (this.audioChannelNum == null) {
        missing += " audioChannelNum";
      }
      if (this.audioEncodeBitrate == null) {
        missing += " audioEncodeBitrate";
      }
      if (this.audioEncoderType == null) {
        missing += " audioEncoderType";
      }
      if (this.useJavaAudioEncoder == null) {
        missing += " useJavaAudioEncoder";
      }
      if (this.pushUrl == null) {
        missing += " pushUrl";
      }
      if (this.localRecordPath == null) {
        missing += " localRecordPath";
      }
      if (this.localRecordResetSize == null) {
        missing += " localRecordResetSize";
      }
      // An empty string means every field is non-null, so unboxing them in the constructor call
      // below cannot throw NullPointerException.
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Arguments must stay in the constructor's parameter order; the result keeps no reference to
      // the builder, so later setter calls do not affect it.
      return new DefaultSinkFormat(
          this.id,
          this.type,
          this.outputWidth,
          this.outputHeight,
          this.autoTransformation,
          this.enableAvcHighProfile,
          this.bitRate,
          this.bitRateMaxPercent,
          this.bitRateMinPercent,
          this.fps,
          this.fpsMinPercent,
          this.iFrameInterval,
          this.maxDelayThreshold,
          this.audioSampleRate,
          this.audioChannelNum,
          this.audioEncodeBitrate,
          this.audioEncoderType,
          this.useJavaAudioEncoder,
          this.pushUrl,
          this.localRecordPath,
          this.localRecordResetSize);
    }
  }

}
