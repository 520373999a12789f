/*
 * Defines the transcoder configuration model: a top-level config with a mode, a SourceFormat that
 * describes capture (video source, preview size, frame rate and audio), and a SinkFormat that
 * describes each output (sink type, encoders, bitrate and output size). Every builder starts from
 * preset defaults. The source builder's build() adjusts preview size and channel count to device
 * limits reported by DeviceUtil before it creates the object. SinkFormat.toPushConfig then
 * combines a sink with the source format to produce a PushConfig, choosing the audio samples per
 * frame, a bitrate mode, a video codec and an output size along the way.
 */
package com.ixnefen.transcoder;

import android.content.Intent;

import com.ixnefen.transcoder.encoder.HwAvcEncoderBase;
import com.ixnefen.transcoder.utils.DeviceUtil;
import com.ixnefen.transcoder.utils.FrameSize;

import java.util.List;

public abstract class TranscoderConfigV2 {
  public static final int SINK_TYPE_STREAMING = 0;   // push stream to server
  public static final int SINK_TYPE_RECORDING = 1;   // record to local
  public static final int VIDEO_TYPE_CAMERA = 1;   // use camera
  public static final int VIDEO_TYPE_SCREEN = 2;   // use screen
  public static final int VIDEO_TYPE_SCREEN_WITH_CAMERA_PREVIEW = 3;   // use screen and include camera preview
  public static final int VIDEO_CODEC_AVC = 1;
  public static final int VIDEO_CODEC_HEVC = 2;
  public static final int VIDEO_CODEC_VP9 = 3;

  /**
   * The output pair caps screencast sizes in getOutputSize. The preview pair caps the preview in
   * SourceFormat.Builder.build() when the codec API level is 16.
   */
  public static final int OUTPUT_WIDTH_MAX_V16 = 640;
  public static final int OUTPUT_HEIGHT_MAX_V16 = 368;
  /**
   * These are floors that getOutputSize applies when its isIntelEncoder argument is true.
   */
  public static final int OUTPUT_WIDTH_MIN_INTEL = 256;
  public static final int OUTPUT_HEIGHT_MIN_INTEL = 192;
  public static final int PREVIEW_WIDTH_MAX_V16 = 640;
  public static final int PREVIEW_HEIGHT_MAX_V16 = 480;

  public static final int AUDIO_CAPTURE_MODE_NORMAL = 1;
  public static final int AUDIO_CAPTURE_MODE_HP = 2;

  public static final int BITRATE_MODE_VBR = 1;
  public static final int BITRATE_MODE_CBR = 2;

  @Deprecated
  public abstract int mode();

  @Deprecated
  public abstract SourceFormat sourceFormat();

  @Deprecated
  public abstract List<SinkFormat> sinkFormats();

  @Deprecated
  public abstract static class Builder {
    public abstract Builder mode(int mode);

    public abstract Builder sourceFormat(SourceFormat sourceFormat);

    public abstract Builder sinkFormats(List<SinkFormat> sinkFormats);

    public abstract TranscoderConfigV2 build();
  }

  @Deprecated
  public static Builder builder() {
    // Presets the mode to 1. sourceFormat and sinkFormats must still be supplied, or build()
    // throws.
    return new TranscoderConfigImpl.TranscoderConfigBuilderImpl().mode(1);
  }

  /**
   * Describes capture. Its Builder.build() runs the device adjustments and then delegates to
   * autoBuild() on the concrete builder.
   */
  public abstract static class SourceFormat {
    public abstract int videoType();

    public abstract int defaultCamera();

    public abstract int previewWidth();

    public abstract int previewHeight();

    public abstract int fps();

    public abstract int fpsMinPercent();

    public abstract int iFrameInterval();

    public abstract int audioSampleRate();

    public abstract int audioChannelNum();

    public abstract int audioElementSize();

    public abstract boolean enableAudioAmplitude();

    public abstract float fixedGain();

    @Deprecated
    public abstract boolean enableAgc();

    public abstract int audioCaptureMode();

    public abstract int orientation();

    public abstract boolean pzvtAsStamp();

    public abstract Intent mediaProjectionPermissionResultData();

    public abstract SourceFormat screencastWithCameraPreviewFormat();

    abstract Builder toBuilder();

    public static Builder builder() {
      // Presets most capture properties, for example a 1280x720 preview at 25 fps. Orientation,
      // the projection intent and the camera-preview format are not set here.
      return new SourceFormatValue.Builder()
          .videoType(VIDEO_TYPE_CAMERA)
          .defaultCamera(1)
          .previewWidth(1280)
          .previewHeight(720)
          .fps(25)
          .fpsMinPercent(40)
          .iFrameInterval(2)
          .pzvtAsStamp(false)
          .audioCaptureMode(AUDIO_CAPTURE_MODE_NORMAL)
          .audioSampleRate(48000)
          .audioChannelNum(1)
          .audioElementSize(2)
          .enableAudioAmplitude(false)
          .fixedGain(0)
          .enableAgc(false);

    }

    /**
     * Delegates to toBuilder, so the new builder keeps every value of the given format. A null
     * argument throws NullPointerException.
     */
    public static Builder builder(SourceFormat sourceFormat) {
      return sourceFormat.toBuilder();
    }

    public abstract static class Builder {
      public abstract Builder videoType(int videoType);

      public abstract Builder defaultCamera(int defaultCamera);

      public abstract Builder previewWidth(int previewWidth);

      /**
       * Package-private getters let build() read back the values that were set before it clamps
       * them.
       */
      abstract int previewWidth();

      public abstract Builder previewHeight(int previewHeight);

      abstract int previewHeight();

      public abstract Builder fps(int fps);

      public abstract Builder fpsMinPercent(int fpsMinPercent);

      public abstract Builder iFrameInterval(int iFrameInterval);

      public abstract Builder audioSampleRate(int audioSampleRate);

      public abstract Builder audioChannelNum(int audioChannelNum);

      abstract int audioChannelNum();

      public abstract Builder audioElementSize(int audioElementSize);

      public abstract Builder enableAudioAmplitude(boolean enableAmp);

      public abstract Builder fixedGain(float fixedGain);

      @Deprecated
      public abstract Builder enableAgc(boolean enableAgc);

      public abstract Builder audioCaptureMode(int audioCaptureMode);

      public abstract Builder orientation(int orientation);

      public abstract Builder pzvtAsStamp(boolean zpvtAsStamp);

      public abstract Builder mediaProjectionPermissionResultData(Intent intent);

      public abstract Builder screencastWithCameraPreviewFormat(SourceFormat sourceFormat);

      /**
       * build() calls this after the device adjustments, so calling it directly would skip them.
       */
      abstract SourceFormat autoBuild();

      public SourceFormat build() {
        // Each step calls a setter with a value derived from the current one, and then autoBuild()
        // creates the object. On a device whose codec API level is 16, the default 1280x720
        // preview becomes 640x480, while a 320x240 preview is kept. The channel count is forced to
        // 1 when DeviceUtil disables stereo capture and is otherwise left as set.
        return previewWidth(DeviceUtil.codecApiLevel(null) == 16 ? Math.min(PREVIEW_WIDTH_MAX_V16, previewWidth()) :
            previewWidth())
            .previewHeight(DeviceUtil.codecApiLevel(null) == 16 ? Math.min(PREVIEW_HEIGHT_MAX_V16, previewHeight()) :
                previewHeight())
            .audioChannelNum(DeviceUtil.disableStereoAudioCapture() ? 1 : audioChannelNum())
            .autoBuild();

      }
    }
  }

  public abstract static class SinkFormat {

    /**
     * This is the type of the {@code SinkFormat}
     *
     * @see TranscoderConfigV2#SINK_TYPE_STREAMING
     * @see TranscoderConfigV2#SINK_TYPE_RECORDING
     */
    public abstract int type();

    // AUDIO_CHANNEL_COUNT, PCM_ELEMENT_SIZE and AUDIO_INPUT_SAMPLE_RATE should be equal to SourceFormat value
    public abstract int audioEncodeBitrate();

    public abstract int audioEncoderType();

    public abstract boolean useJavaAudioEncoder();

    public abstract int outputWidth();

    public abstract int outputHeight();

    public abstract int inputYuvFormat();

    public abstract boolean autoTransformation();

    public abstract boolean enableAvcHighProfile();

    public abstract int videoEncoderType();

    /**
     * This is the bitrate mode of the {@code SinkFormat}
     *
     * @see TranscoderConfigV2#BITRATE_MODE_VBR
     * @see TranscoderConfigV2#BITRATE_MODE_CBR
     */
    public abstract int bitrateMode();

    public abstract int bitRate();

    public abstract int bitRateMaxPercent();

    public abstract int bitRateMinPercent();

    public abstract int maxDelayThreshold();

    public abstract long fpsReportInterval();

    public abstract String pushUrl();

    public abstract String localRecordPath();

    public abstract int localRecordResetSize();

    public abstract Builder toBuilder();

    public static Builder builder() {
      // Presets all nineteen properties, so build() succeeds even with no further setter calls.
      return new SinkFormatImpl.SinkFormatBuilderImpl()
          .type(SINK_TYPE_STREAMING)
          .outputWidth(800)
          .outputHeight(448)
          .inputYuvFormat(1)
          .autoTransformation(true)
          .enableAvcHighProfile(false)
          .videoEncoderType(1)
          .bitrateMode(BITRATE_MODE_VBR)
          .bitRate(800)
          .bitRateMaxPercent(120)
          .bitRateMinPercent(50)
          .maxDelayThreshold(3000)
          .fpsReportInterval(1000)
          .audioEncodeBitrate(48000)
          .audioEncoderType(11)
          .useJavaAudioEncoder(true)
          .pushUrl("")
          .localRecordPath("")
          .localRecordResetSize(0);
    }

    public PushConfig toPushConfig(int pushMode, int previewWidth,
        int previewHeight, boolean screencast, SourceFormat sourceFormat) {
      // Samples per audio input frame depend only on audioEncoderType: 12 or 13 gives 2048, 14
      // gives 240, and any other value keeps 1024. The default type, 11, therefore yields 1024.
      int audioInputSamples = 1024;
      switch (audioEncoderType()) {
        case 12:
        case 13:
          audioInputSamples = 2048;
          break;
        case 14:
          audioInputSamples = 240;
          break;
      }
      int bitrateMode = bitrateMode();
      // Only VBR and CBR are recognised. An unknown mode falls back to VBR, and CBR is also
      // downgraded to VBR when DeviceUtil.disableCbr() returns true.
      if (bitrateMode == BITRATE_MODE_VBR || bitrateMode == BITRATE_MODE_CBR) {
        if (DeviceUtil.disableCbr()) {
          bitrateMode = BITRATE_MODE_VBR;
        }
      } else {
        bitrateMode = BITRATE_MODE_VBR;
      }
      int videoCodec = VIDEO_CODEC_AVC;
      // Push modes 4 and 8 get codec 0. In every other mode AVC is used unless the sink requests
      // type 2 or 3 and HwAvcEncoderBase reports HEVC or VP9 as supported, so an unsupported
      // request stays on AVC.
      if (pushMode == 4 || pushMode == 8) {
        videoCodec = 0;
      } else {
        if (videoEncoderType() == 2 &&
            HwAvcEncoderBase.isCodecSupported(VIDEO_CODEC_HEVC)) {
          videoCodec = VIDEO_CODEC_HEVC;
        }
        else if (videoEncoderType() == 3 &&
            HwAvcEncoderBase.isCodecSupported(VIDEO_CODEC_VP9)) {
          videoCodec = VIDEO_CODEC_VP9;
        }
      }
      // The minimum-size floor applies when either DeviceUtil.isIntelEncoder() or
      // DeviceUtil.codecLimitMinResolution256x192() returns true.
      FrameSize frameSize = getOutputSize(previewWidth, previewHeight,
          outputWidth(), outputHeight(),
          screencast, DeviceUtil.isIntelEncoder() || DeviceUtil.codecLimitMinResolution256x192());
      int width, height;
      // Any nonzero orientation swaps the computed width and height, so an 800x448 frame is sent
      // as 448x800.
      if (sourceFormat.orientation() == 0) {
        width = frameSize.getWidth();
        height = frameSize.getHeight();
      } else {
        width = frameSize.getHeight();
        height = frameSize.getWidth();
      }
      // Audio format and frame-rate settings come from the source format, while delay, bitrate and
      // URL come from this sink. The adjusted bitrateMode and videoCodec computed above are passed
      // instead of the raw sink values.
      return new PushConfig(
          type(),
          0,
          videoCodec,
          maxDelayThreshold(),
          sourceFormat.audioSampleRate(),
          sourceFormat.audioChannelNum(),
          sourceFormat.audioElementSize(),
          audioEncoderType(),
          audioEncodeBitrate(),
          audioInputSamples,
          width, height, 1, 1,
          bitRate(), bitRateMinPercent(), bitRateMaxPercent(),
          sourceFormat.fps(), sourceFormat.fpsMinPercent(), sourceFormat.iFrameInterval(),
          0,
          0,
          0,
          bitrateMode,
          0,
          0,
          pushUrl(),
          "");
    }

    public static FrameSize getOutputSize(int previewWidth, int previewHeight, int outputWidth, int outputHeight,
        boolean screencast, boolean isIntelEncoder) {
      FrameSize frameSize;
      // Both dimensions first go through HwAvcEncoderBase.roundToMultiple with 16. Screencasts are
      // then capped, so no screencast output is wider than 640 or taller than 368.
      if (screencast) {
        frameSize = new FrameSize(
            Math.min(OUTPUT_WIDTH_MAX_V16, HwAvcEncoderBase.roundToMultiple(outputWidth, 16)),
            Math.min(OUTPUT_HEIGHT_MAX_V16, HwAvcEncoderBase.roundToMultiple(outputHeight, 16)));
      } else {
        frameSize = new FrameSize(
            HwAvcEncoderBase.roundToMultiple(outputWidth, 16),
            HwAvcEncoderBase.roundToMultiple(outputHeight, 16));
      }
      // The floor raises each dimension on its own, so a computed 176x144 becomes 256x192 and
      // 320x176 becomes 320x192. The screencast caps lie above these floors, so the two limits
      // never conflict.
      if (isIntelEncoder) {
        frameSize = new FrameSize(Math.max(OUTPUT_WIDTH_MIN_INTEL, frameSize.getWidth()),
            Math.max(OUTPUT_HEIGHT_MIN_INTEL, frameSize.getHeight()));
      }
      return frameSize;
    }

    public abstract static class Builder {
      public abstract Builder type(int type);

      public abstract Builder audioEncodeBitrate(int audioEncodeBitrate);

      public abstract Builder audioEncoderType(int audioEncoderType);

      public abstract Builder useJavaAudioEncoder(boolean useJavaAudioEncoder);

      public abstract Builder outputWidth(int outputWidth);

      public abstract Builder outputHeight(int outputHeight);

      public abstract Builder inputYuvFormat(int inputYuvFormat);

      public abstract Builder autoTransformation(boolean autoTransformation);

      public abstract Builder enableAvcHighProfile(boolean enableAvcHighProfile);

      public abstract Builder videoEncoderType(int videoEncoderType);

      public abstract Builder bitrateMode(int bitrateMode);

      public abstract Builder bitRate(int bitRate);

      public abstract Builder bitRateMaxPercent(int bitRateMaxPercent);

      public abstract Builder bitRateMinPercent(int bitRateMinPercent);

      public abstract Builder maxDelayThreshold(int maxDelayThreshold);

      public abstract Builder fpsReportInterval(long fpsReportInterval);

      public abstract Builder pushUrl(String pushUrl);

      public abstract Builder localRecordPath(String localRecordPath);

      public abstract Builder localRecordResetSize(int localRecordResetSize);

      public abstract SinkFormat build();
    }
  }

}
