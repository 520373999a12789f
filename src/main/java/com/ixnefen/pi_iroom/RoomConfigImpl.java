/*
 * Immutable value implementation of PSiRoom.Config with twenty fields. It holds a video-push flag
 * and three groups (push, link, enc) of a base URL plus main and sub URL parameter strings. It
 * also holds eight int delays, timeouts and thresholds, and two further boolean flags. Objects are
 * created only through the nested Builder: its String setters reject null, and build() throws
 * unless every property has been set, then hands them positionally to the private constructor.
 * Callers read the values through the accessors; Utils.assembleCreatorInfo, for instance, joins
 * each base URL, the room id and the matching main parameter. equals and hashCode follow the same
 * field order.
 */
package com.ixnefen.pi_iroom;

final class RoomConfigImpl extends PSiRoom.Config {

  private final boolean pushVideo;
  /**
   * Utils.assembleCreatorInfo turns this into "<pushBaseUrl>/mlinkm/<roomId>?<pushMainUrlParam>",
   * so a trailing slash here would produce a double slash in the URL.
   */
  private final String pushBaseUrl;
  /**
   * Inserted after the "?" that the format string already supplies, so a value starting with "?"
   * would yield "??".
   */
  private final String pushMainUrlParam;
  private final String pushSubUrlParam;
  /**
   * Link counterpart of pushBaseUrl, combined the same way with linkMainUrlParam into the second
   * URL passed to PeerInfo.
   */
  private final String linkBaseUrl;
  private final String linkMainUrlParam;
  private final String linkSubUrlParam;
  /**
   * Combined with encMainUrlParam into the third URL passed to PeerInfo, in the same
   * "/mlinkm/<roomId>?" pattern.
   */
  private final String encBaseUrl;
  private final String encMainUrlParam;
  private final String encSubUrlParam;
  /**
   * The Builder accepts any int for these eight values, zero and negatives included; no range is
   * checked anywhere in this class.
   */
  private final int singlePushDelay;
  private final int multiPushDelay;
  private final int joinResponseTimeout;
  private final int joinConfirmTimeout;
  private final int pushDelayThreshold;
  private final int pushWarningTimeout;
  private final int pushFailTimeout;
  private final int receiveFailTimeout;
  private final boolean stopPlayOnPause;
  private final boolean disableAudioManager;

  /**
   * Does no checks of its own; it relies on Builder.build() having ensured that no String is null,
   * which equals and hashCode then depend on.
   */
  private RoomConfigImpl(boolean pushVideo,
                         String pushBaseUrl,
                         String pushMainUrlParam,
                         String pushSubUrlParam,
                         String linkBaseUrl,
                         String linkMainUrlParam,
                         String linkSubUrlParam,
                         String encBaseUrl,
                         String encMainUrlParam,
                         String encSubUrlParam,
                         int singlePushDelay,
                         int multiPushDelay,
                         int joinResponseTimeout,
                         int joinConfirmTimeout,
                         int pushDelayThreshold,
                         int pushWarningTimeout,
                         int pushFailTimeout,
                         int receiveFailTimeout,
                         boolean stopPlayOnPause,
                         boolean disableAudioManager) {
    this.pushVideo = pushVideo;
    this.pushBaseUrl = pushBaseUrl;
    this.pushMainUrlParam = pushMainUrlParam;
    this.pushSubUrlParam = pushSubUrlParam;
    this.linkBaseUrl = linkBaseUrl;
    this.linkMainUrlParam = linkMainUrlParam;
    this.linkSubUrlParam = linkSubUrlParam;
    this.encBaseUrl = encBaseUrl;
    this.encMainUrlParam = encMainUrlParam;
    this.encSubUrlParam = encSubUrlParam;
    this.singlePushDelay = singlePushDelay;
    this.multiPushDelay = multiPushDelay;
    this.joinResponseTimeout = joinResponseTimeout;
    this.joinConfirmTimeout = joinConfirmTimeout;
    this.pushDelayThreshold = pushDelayThreshold;
    this.pushWarningTimeout = pushWarningTimeout;
    this.pushFailTimeout = pushFailTimeout;
    this.receiveFailTimeout = receiveFailTimeout;
    this.stopPlayOnPause = stopPlayOnPause;
    this.disableAudioManager = disableAudioManager;
  }

  @Override
  public boolean pushVideo() {
    return pushVideo;
  }

  @Override
  public String pushBaseUrl() {
    return pushBaseUrl;
  }

  @Override
  public String pushMainUrlParam() {
    return pushMainUrlParam;
  }

  @Override
  public String pushSubUrlParam() {
    return pushSubUrlParam;
  }

  @Override
  public String linkBaseUrl() {
    return linkBaseUrl;
  }

  @Override
  public String linkMainUrlParam() {
    return linkMainUrlParam;
  }

  @Override
  public String linkSubUrlParam() {
    return linkSubUrlParam;
  }

  @Override
  public String encBaseUrl() {
    return encBaseUrl;
  }

  @Override
  public String encMainUrlParam() {
    return encMainUrlParam;
  }

  @Override
  public String encSubUrlParam() {
    return encSubUrlParam;
  }

  @Override
  public int singlePushDelay() {
    return singlePushDelay;
  }

  @Override
  public int multiPushDelay() {
    return multiPushDelay;
  }

  @Override
  public int joinResponseTimeout() {
    return joinResponseTimeout;
  }

  @Override
  public int joinConfirmTimeout() {
    return joinConfirmTimeout;
  }

  @Override
  public int pushDelayThreshold() {
    return pushDelayThreshold;
  }

  @Override
  public int pushWarningTimeout() {
    return pushWarningTimeout;
  }

  @Override
  public int pushFailTimeout() {
    return pushFailTimeout;
  }

  @Override
  public int receiveFailTimeout() {
    return receiveFailTimeout;
  }

  @Override
  public boolean stopPlayOnPause() {
    return stopPlayOnPause;
  }

  @Override
  public boolean disableAudioManager() {
    return disableAudioManager;
  }

  @Override
  public String toString() {
    // Lists all twenty fields in declaration order, including the full URL and parameter strings.
    return "Config{pushVideo=" + pushVideo + ", pushBaseUrl=" + pushBaseUrl
        + ", pushMainUrlParam=" + pushMainUrlParam + ", pushSubUrlParam=" + pushSubUrlParam
        + ", linkBaseUrl=" + linkBaseUrl + ", linkMainUrlParam=" + linkMainUrlParam
        + ", linkSubUrlParam=" + linkSubUrlParam + ", encBaseUrl=" + encBaseUrl
        + ", encMainUrlParam=" + encMainUrlParam + ", encSubUrlParam=" + encSubUrlParam
        + ", singlePushDelay=" + singlePushDelay + ", multiPushDelay=" + multiPushDelay
        + ", joinResponseTimeout=" + joinResponseTimeout + ", joinConfirmTimeout=" + joinConfirmTimeout
        + ", pushDelayThreshold=" + pushDelayThreshold + ", pushWarningTimeout=" + pushWarningTimeout
        + ", pushFailTimeout=" + pushFailTimeout + ", receiveFailTimeout=" + receiveFailTimeout
        + ", stopPlayOnPause=" + stopPlayOnPause + ", disableAudioManager=" + disableAudioManager
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Equality goes through the PSiRoom.Config accessors, so any config implementation with the
    // same values compares equal, and that implementation must never return null Strings.
    if (o instanceof PSiRoom.Config) {
      PSiRoom.Config that = (PSiRoom.Config) o;
      // The chain stops at the first difference. String fields use equals on this object's
      // non-null values, so a null from the other side gives false. Ints and booleans use ==.
      return pushVideo == that.pushVideo()
          && pushBaseUrl.equals(that.pushBaseUrl())
          && pushMainUrlParam.equals(that.pushMainUrlParam())
          && pushSubUrlParam.equals(that.pushSubUrlParam())
          && linkBaseUrl.equals(that.linkBaseUrl())
          && linkMainUrlParam.equals(that.linkMainUrlParam())
          && linkSubUrlParam.equals(that.linkSubUrlParam())
          && encBaseUrl.equals(that.encBaseUrl())
          && encMainUrlParam.equals(that.encMainUrlParam())
          && encSubUrlParam.equals(that.encSubUrlParam())
          && singlePushDelay == that.singlePushDelay()
          && multiPushDelay == that.multiPushDelay()
          && joinResponseTimeout == that.joinResponseTimeout()
          && joinConfirmTimeout == that.joinConfirmTimeout()
          && pushDelayThreshold == that.pushDelayThreshold()
          && pushWarningTimeout == that.pushWarningTimeout()
          && pushFailTimeout == that.pushFailTimeout()
          && receiveFailTimeout == that.receiveFailTimeout()
          && stopPlayOnPause == that.stopPlayOnPause()
          && disableAudioManager == that.disableAudioManager();
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each field is folded in, in declaration order, by multiplying h by 1000003 and XOR-ing in
    // the field's hash, with int overflow simply wrapping. Booleans contribute 1231 or 1237,
    // Strings their hashCode, and ints their own value. If pushVideo is true, for example, the
    // first step gives 1000003 ^ 1231.
    int h = 1;
    h *= 1000003;
    h ^= pushVideo ? 1231 : 1237;
    h *= 1000003;
    h ^= pushBaseUrl.hashCode();
    h *= 1000003;
    h ^= pushMainUrlParam.hashCode();
    h *= 1000003;
    h ^= pushSubUrlParam.hashCode();
    h *= 1000003;
    h ^= linkBaseUrl.hashCode();
    h *= 1000003;
    h ^= linkMainUrlParam.hashCode();
    h *= 1000003;
    h ^= linkSubUrlParam.hashCode();
    h *= 1000003;
    h ^= encBaseUrl.hashCode();
    h *= 1000003;
    h ^= encMainUrlParam.hashCode();
    h *= 1000003;
    h ^= encSubUrlParam.hashCode();
    h *= 1000003;
    // An int's own value is its hash, so a singlePushDelay of 0 leaves h unchanged at this step
    // and only the earlier multiplication affects it.
    h ^= singlePushDelay;
    h *= 1000003;
    h ^= multiPushDelay;
    h *= 1000003;
    h ^= joinResponseTimeout;
    h *= 1000003;
    h ^= joinConfirmTimeout;
    h *= 1000003;
    h ^= pushDelayThreshold;
    h *= 1000003;
    h ^= pushWarningTimeout;
    h *= 1000003;
    h ^= pushFailTimeout;
    h *= 1000003;
    h ^= receiveFailTimeout;
    h *= 1000003;
    h ^= stopPlayOnPause ? 1231 : 1237;
    h *= 1000003;
    h ^= disableAudioManager ? 1231 : 1237;
    return h;
  }

  /**
   * Mutable: each setter overwrites any earlier value and returns the same builder for chaining.
   * Nothing is reset by build(), so calling it again creates another RoomConfigImpl from the
   * current values.
   */
  static final class Builder extends PSiRoom.Config.Builder {

    // A null value means the property has not been set yet
    private Boolean pushVideo;
    private String pushBaseUrl;
    private String pushMainUrlParam;
    private String pushSubUrlParam;
    private String linkBaseUrl;
    private String linkMainUrlParam;
    private String linkSubUrlParam;
    private String encBaseUrl;
    private String encMainUrlParam;
    private String encSubUrlParam;
    /**
     * These are Integer rather than int so that a forgotten delay or timeout is reported by
     * build() instead of silently becoming 0.
     */
    private Integer singlePushDelay;
    private Integer multiPushDelay;
    private Integer joinResponseTimeout;
    private Integer joinConfirmTimeout;
    private Integer pushDelayThreshold;
    private Integer pushWarningTimeout;
    private Integer pushFailTimeout;
    private Integer receiveFailTimeout;
    private Boolean stopPlayOnPause;
    private Boolean disableAudioManager;

    @Override
    public PSiRoom.Config.Builder pushVideo(boolean pushVideo) {
      // Autoboxing stores a non-null Boolean, so the property counts as set even when the value is
      // false.
      this.pushVideo = pushVideo;
      return this;
    }

    @Override
    public PSiRoom.Config.Builder pushBaseUrl(String pushBaseUrl) {
      // Null is refused here because in build() a null field only means "not set", which would
      // hide that null had been passed explicitly.
      if (pushBaseUrl == null) {
        throw new NullPointerException("Null pushBaseUrl");
      }
      this.pushBaseUrl = pushBaseUrl;
      return this;
    }

    @Override
    public PSiRoom.Config.Builder pushMainUrlParam(String pushMainUrlParam) {
      if (pushMainUrlParam == null) {
        throw new NullPointerException("Null pushMainUrlParam");
      }
      this.pushMainUrlParam = pushMainUrlParam;
      return this;
    }

    @Override
    public PSiRoom.Config.Builder pushSubUrlParam(String pushSubUrlParam) {
      if (pushSubUrlParam == null) {
        throw new NullPointerException("Null pushSubUrlParam");
      }
      this.pushSubUrlParam = pushSubUrlParam;
      return this;
    }

    @Override
    public PSiRoom.Config.Builder linkBaseUrl(String linkBaseUrl) {
      if (linkBaseUrl == null) {
        throw new NullPointerException("Null linkBaseUrl");
      }
      this.linkBaseUrl = linkBaseUrl;
      return this;
    }

    @Override
    public PSiRoom.Config.Builder linkMainUrlParam(String linkMainUrlParam) {
      if (linkMainUrlParam == null) {
        throw new NullPointerException("Null linkMainUrlParam");
      }
      this.linkMainUrlParam = linkMainUrlParam;
      return this;
    }

    @Override
    public PSiRoom.Config.Builder linkSubUrlParam(String linkSubUrlParam) {
      if (linkSubUrlParam == null) {
        throw new NullPointerException("Null linkSubUrlParam");
      }
      this.linkSubUrlParam = linkSubUrlParam;
      return this;
    }

    @Override
    public PSiRoom.Config.Builder encBaseUrl(String encBaseUrl) {
      if (encBaseUrl == null) {
        throw new NullPointerException("Null encBaseUrl");
      }
      this.encBaseUrl = encBaseUrl;
      return this;
    }

    @Override
    public PSiRoom.Config.Builder encMainUrlParam(String encMainUrlParam) {
      if (encMainUrlParam == null) {
        throw new NullPointerException("Null encMainUrlParam");
      }
      this.encMainUrlParam = encMainUrlParam;
      return this;
    }

    @Override
    public PSiRoom.Config.Builder encSubUrlParam(String encSubUrlParam) {
      if (encSubUrlParam == null) {
        throw new NullPointerException("Null encSubUrlParam");
      }
      this.encSubUrlParam = encSubUrlParam;
      return this;
    }

    @Override
    public PSiRoom.Config.Builder singlePushDelay(int singlePushDelay) {
      // Any int is stored, and repeating the call replaces the earlier value.
      this.singlePushDelay = singlePushDelay;
      return this;
    }

    @Override
    public PSiRoom.Config.Builder multiPushDelay(int multiPushDelay) {
      this.multiPushDelay = multiPushDelay;
      return this;
    }

    @Override
    public PSiRoom.Config.Builder joinResponseTimeout(int joinResponseTimeout) {
      this.joinResponseTimeout = joinResponseTimeout;
      return this;
    }

    @Override
    public PSiRoom.Config.Builder joinConfirmTimeout(int joinConfirmTimeout) {
      this.joinConfirmTimeout = joinConfirmTimeout;
      return this;
    }

    @Override
    public PSiRoom.Config.Builder pushDelayThreshold(int pushDelayThreshold) {
      this.pushDelayThreshold = pushDelayThreshold;
      return this;
    }

    @Override
    public PSiRoom.Config.Builder pushWarningTimeout(int pushWarningTimeout) {
      this.pushWarningTimeout = pushWarningTimeout;
      return this;
    }

    @Override
    public PSiRoom.Config.Builder pushFailTimeout(int pushFailTimeout) {
      this.pushFailTimeout = pushFailTimeout;
      return this;
    }

    @Override
    public PSiRoom.Config.Builder receiveFailTimeout(int receiveFailTimeout) {
      this.receiveFailTimeout = receiveFailTimeout;
      return this;
    }

    @Override
    public PSiRoom.Config.Builder stopPlayOnPause(boolean stopPlayOnPause) {
      this.stopPlayOnPause = stopPlayOnPause;
      return this;
    }

    @Override
    public PSiRoom.Config.Builder disableAudioManager(boolean disableAudioManager) {
      this.disableAudioManager = disableAudioManager;
      return this;
    }

    @Override
    public PSiRoom.Config build() {
      // Properties are tested in declaration order, so missing names appear in that order. A
      // builder lacking only encSubUrlParam and receiveFailTimeout, for example, fails with
      // "Missing required properties: encSubUrlParam receiveFailTimeout".
      String missing = "";
      if (pushVideo == null) {
        missing += " pushVideo";
      }
      if (pushBaseUrl == null) {
        missing += " pushBaseUrl";
      }
      if (pushMainUrlParam == null) {
        missing += " pushMainUrlParam";
      }
      if (pushSubUrlParam == null) {
        missing += " pushSubUrlParam";
      }
      if (linkBaseUrl == null) {
        missing += " linkBaseUrl";
      }
      if (linkMainUrlParam == null) {
        missing += " linkMainUrlParam";
      }
      if (linkSubUrlParam == null) {
        missing += " linkSubUrlParam";
      }
      if (encBaseUrl == null) {
        missing += " encBaseUrl";
      }
      if (encMainUrlParam == null) {
        missing += " encMainUrlParam";
      }
      if (encSubUrlParam == null) {
        missing += " encSubUrlParam";
      }
      if (singlePushDelay == null) {
        missing += " singlePushDelay";
      }
      if (multiPushDelay == null) {
        missing += " multiPushDelay";
      }
      if (joinResponseTimeout == null) {
        missing += " joinResponseTimeout";
      }
      if (joinConfirmTimeout == null) {
        missing += " joinConfirmTimeout";
      }
      if (pushDelayThreshold == null) {
        missing += " pushDelayThreshold";
      }
      if (pushWarningTimeout == null) {
        missing += " pushWarningTimeout";
      }
      if (pushFailTimeout == null) {
        missing += " pushFailTimeout";
      }
      if (receiveFailTimeout == null) {
        missing += " receiveFailTimeout";
      }
      if (stopPlayOnPause == null) {
        missing += " stopPlayOnPause";
      }
      if (disableAudioManager == null) {
        missing += " disableAudioManager";
      }
      // The throw comes only after every test has run, so one exception names all the gaps at
      // once.
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Arguments are positional and many share a type, so swapping two adjacent Strings or ints
      // would still compile; this order must match the constructor's parameter list exactly.
      return new RoomConfigImpl(pushVideo, pushBaseUrl, pushMainUrlParam, pushSubUrlParam,
          linkBaseUrl, linkMainUrlParam, linkSubUrlParam, encBaseUrl, encMainUrlParam,
          encSubUrlParam, singlePushDelay, multiPushDelay, joinResponseTimeout, joinConfirmTimeout,
          pushDelayThreshold, pushWarningTimeout, pushFailTimeout, receiveFailTimeout,
          stopPlayOnPause, disableAudioManager);
    }
  }
}
