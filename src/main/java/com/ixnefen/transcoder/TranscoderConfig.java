/*
 * Older, deprecated, immutable transcoder configuration generated by AutoValue. builder() presets
 * every property except orientation and defaultCamera. build() first snaps some output sizes and
 * forces fixed sizes on two device models, then the generated autoBuild creates the value. toV2
 * maps the result onto TranscoderConfigV2 as one SourceFormat and a single SinkFormat.
 */
package com.ixnefen.transcoder;

import android.os.Build;

import com.google.auto.value.AutoValue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Property class for initializing the transcoder.
 */
@AutoValue
@Deprecated
public abstract class TranscoderConfig {

    public abstract int orientation();

    public abstract int defaultCamera();

    /**
     * Capture preview width, default to 1280
     */
    public abstract int previewWidth();

    /**
     * Capture preview height, default to 720
     */
    public abstract int previewHeight();

    /**
     * Output width
     */
    public abstract int outputWidth();

    /**
     * Output height
     */
    public abstract int outputHeight();

    /**
     * target bit rate
     */
    public abstract int bitRate();

    /**
     * maximum bit rate percent for adjustment. default to 120%
     */
    public abstract int bitRateMaxPercent();

    /**
     * minimum bit rate percent for adjustment. default to 50%
     */
    public abstract int bitRateMinPercent();

    /**
     * target fps
     */
    public abstract int fps();

    /**
     * minimum fps percent for adjustment. default to 40%
     */
    public abstract int fpsMinPercent();

    /**
     * Target i-frame interval in seconds
     */
    public abstract int iFrameInterval();

    public abstract int maxDelayThreshold(); // max delay acceptable in milliseconds

    public abstract int audioSampleRate();

    public abstract int audioChannelNum();

    public abstract int audioElementSize();

    public abstract int audioEncodeBitrate();

    public abstract int audioEncoderType();

    /**
     * if not empty, transcoder will store push data to this local file;
     */

    public abstract String localRecordPath();

    public abstract int localRecordResetSize();

    /**
     * Transcoder mode, default to 1
     */
    public abstract int mode();

    /**
     * Defaults include a 1280x720 preview, 800x448 output, fps 25, iFrameInterval 2 and
     * audioEncoderType 11. orientation and defaultCamera get no default, so the generated build
     * throws IllegalStateException unless the caller sets both.
     */
    public static Builder builder() {
        return new AutoValue_TranscoderConfig.Builder()
                .mode(1)
                .previewWidth(1280)
                .previewHeight(720)
                .outputWidth(800)
                .outputHeight(448)
                .bitRate(800)
                .bitRateMaxPercent(120)
                .bitRateMinPercent(50)
                .fps(25)
                .fpsMinPercent(40)
                .iFrameInterval(2)
                .maxDelayThreshold(3000)
                .audioSampleRate(48000)
                .audioChannelNum(1)
                .audioElementSize(2)
                .audioEncodeBitrate(48000)
                .audioEncoderType(11)
                .localRecordPath("")
                .localRecordResetSize(0);
    }

    /**
     * Copies the capture values into SourceFormat and the output size and bitrate values into a
     * SinkFormat of type 0. maxDelayThreshold, audioEncodeBitrate, audioEncoderType,
     * localRecordPath and localRecordResetSize play no part in the result.
     */
    public TranscoderConfigV2 toV2() {

        TranscoderConfigV2.SourceFormat sourceFormat =
                TranscoderConfigV2.SourceFormat.builder()
                        .orientation(orientation())
                        .defaultCamera(defaultCamera())
                        .previewWidth(previewWidth())
                        .previewHeight(previewHeight())
                        .fps(fps())
                        .fpsMinPercent(fpsMinPercent())
                        .iFrameInterval(iFrameInterval())
                        .audioSampleRate(audioSampleRate())
                        .audioChannelNum(audioChannelNum())
                        .audioElementSize(audioElementSize()).build();

        TranscoderConfigV2.SinkFormat sinkFormat =
                TranscoderConfigV2.SinkFormat.builder()
                        .type(0)
                        .outputWidth(outputWidth())
                        .outputHeight(outputHeight())
                        .bitRate(bitRate())
                        .bitRateMaxPercent(bitRateMaxPercent())
                        .bitRateMinPercent(bitRateMinPercent()).build();


        // singletonList is immutable and always holds exactly this one sink.
        return TranscoderConfigV2.builder()
                .mode(mode())
                .sourceFormat(sourceFormat)

                .sinkFormats(Collections.singletonList(sinkFormat)).build();
    }

    @AutoValue.Builder
    public abstract static class Builder {

        public abstract Builder mode(int value);

        public abstract Builder defaultCamera(int defaultCamera);

        public abstract Builder outputWidth(int outputWidth);

        public abstract Builder outputHeight(int outputHeight);

        /**
         * AutoValue implements these builder getters, and the size adjustments read the current
         * values through them; reading a property that has not been set throws
         * IllegalStateException.
         */
        abstract int outputWidth();

        abstract int outputHeight();

        /**
         * Read only on the listed models, so on other devices an unset orientation surfaces first
         * in autoBuild.
         */
        abstract int orientation();

        public abstract Builder orientation(int value);

        public abstract Builder previewWidth(int previewWidth);

        public abstract Builder previewHeight(int previewHeight);

        public abstract Builder bitRate(int bitRate);

        public abstract Builder bitRateMaxPercent(int bitRateMaxPercent);

        public abstract Builder bitRateMinPercent(int bitRateMinPercent);

        public abstract Builder fps(int fps);

        public abstract Builder fpsMinPercent(int fpsMinPercent);

        public abstract Builder iFrameInterval(int iFrameInterval);

        public abstract Builder maxDelayThreshold(int maxDelayThreshold);

        public abstract Builder audioSampleRate(int audioSampleRate);

        public abstract Builder audioChannelNum(int audioChannelNum);

        public abstract Builder audioElementSize(int audioElementSize);

        public abstract Builder audioEncodeBitrate(int audioEncodeBitrate);

        public abstract Builder audioEncoderType(int audioEncoderType);

        public abstract Builder localRecordPath(String localRecordPath);

        public abstract Builder localRecordResetSize(int localRecordResetSize);

        /**
         * Generated build; the public build() wraps it so the size adjustments always run first.
         */
        abstract TranscoderConfig autoBuild();

        /**
         * Only these three exact pairs change, each height moved to a multiple of 16: 360 to 368,
         * 450 to 448, 540 to 544. Any other pair, such as 640x480 or the default 800x448, passes
         * through unchanged.
         */
        private void refineOutputSize() {
            if ((outputWidth() == 640) && (outputHeight() == 360)) {
                outputHeight(368);
            } else if ((outputWidth() == 800) && (outputHeight() == 450)) {
                outputHeight(448);
            } else if ((outputWidth() == 960) && (outputHeight() == 540)) {
                outputHeight(544);
            }
        }

        // some device models need fixed output sizes
        private void handleSpecialPhones() {
            // Build.MODEL is matched by exact, case-sensitive equality through List.contains; the
            // list is rebuilt on every call.
            List<String> SPEC_PHONES = Arrays.asList("XT1058", "Nexus 4");

            boolean isSpecialPhone = SPEC_PHONES.contains(Build.MODEL);
            if (isSpecialPhone) {
                // Orientation 0 gives 720x406 and any other value gives 640x368; either replaces
                // whatever size the caller set.
                if (orientation() == 0) {
                    outputWidth(720);
                    outputHeight(406);
                } else {
                    outputWidth(640);
                    outputHeight(368);
                }
            }
        }

        public TranscoderConfig build() {
            // Order matters: on a listed model the size from handleSpecialPhones wins. For
            // example, a requested 960x540 becomes 960x544 here and then 720x406 when orientation
            // is 0.
            refineOutputSize();
            handleSpecialPhones();
            return autoBuild();
        }
    }
}
