/*
 * Immutable bundle of settings for one push target: delivery kind (streaming or local recording,
 * single or multi path), video codec and geometry, bitrate and frame-rate adjustment ranges,
 * key-frame spacing, audio encoding parameters, and a destination URL plus an extra string. A
 * caller fills it through the 28-argument constructor and hands it to SetPushConfigInterface.add
 * or reset, which pass it with a target id to native code. The getters and the package-visible
 * fields are the only way the values are read back. Nothing is checked or normalised on the way
 * in.
 */
package com.ixnefen.transcoder;

/**
 * Final, and every field is final, so an instance cannot change after construction; by Java's
 * final-field rules every thread that obtains the reference sees the constructed values.
 */
public final class PushConfig {
    /**
     * Values for mType; the field is a plain int, so the constructor also accepts numbers outside
     * these constants.
     */
    public static final int TYPE_STREAMING = 0;
    public static final int TYPE_RECORDING = 1; // store locally
    /**
     * Values for mTxType.
     */
    public static final int TX_TYPE_SINGLE_PATH = 0;
    public static final int TX_TYPE_MULTI_PATH = 1;
    public static final int FORMAT_VIDEO_NONE = 0;
    public static final int FORMAT_VIDEO_H264 = 1;
    public static final int FORMAT_VIDEO_H265 = 2;
    public static final int FORMAT_VIDEO_VP9 = 3;
    /**
     * Values for mAEncoderType. They start at 11, so they never collide with the video format
     * codes 0 to 3. The 11 that TranscoderConfig.builder sets as its default audioEncoderType
     * equals A_ENCODER_AAC.
     */
    public static final int A_ENCODER_AAC = 11;
    public static final int A_ENCODER_HEAAC = 12;
    public static final int A_ENCODER_HEAAC_V2 = 13;
    public static final int A_ENCODER_OPUS = 14;

    /**
     * Package-private as well as exposed through getters, so code in com.ixnefen.transcoder can
     * read these fields directly; renaming one affects those readers and the labels in toString.
     */
    final int mType;
    final int mTxType;
    final int mFormat;
    final int mDelayMs;
    final int mASampleRate;
    final int mAChannelNum;
    final int mAElementSize;
    final int mAEncoderType;
    final int mABitrate;
    final int mASamplesPerFrame;
    final int mVWidth;
    final int mVHeight;
    final int mVRatioWidth;
    final int mVRatioHeight;
    final int mVBitrate;
    final int mAdjustBrMinRatio;
    final int mAdjustBrMaxRatio;
    final int mFps;
    final int mAdjustFpsMinRatio;
    final int mMaxKeyFrameInterval;
    /**
     * The only floating-point setting; toString prints it in Java's float form, so 2 seconds
     * appears as "2.0".
     */
    final float mKeyintervalSec;
    final int mVEncProfile;
    final int mVEncBframeFlag;
    final int mVEncBitrateMode;
    final int mAdjustRcMode;
    final int mAdjustQualityRatio;
    /**
     * Stored as given; a null url or extraInfo is kept and shows as "null" in toString.
     */
    final String mUrl;
    final String mExtraInfo;

    /**
     * Takes every setting positionally. Most parameters are adjacent ints, so two swapped
     * arguments compile without complaint and can only be caught by checking the call against this
     * parameter order.
     */
    public PushConfig(
            int type,
            int txType,
            int format,
            int delayMs,
            int aSampleRate,
            int aChannelNum,
            int aElementSize,
            int aEncoderType,
            int aBitrate,
            int aSamplesPerFrame,
            int vWidth,
            int vHeight,
            int vRatioWidth,
            int vRatioHeight,
            int vBitrate,
            int adjustBrMinRatio,
            int adjustBrMaxRatio,
            int fps,
            int adjustFpsMinRatio,
            int maxKeyFrameInterval,
            float keyintervalSec,
            int vEncProfile,
            int vEncBframeFlag,
            int vEncBitrateMode,
            int adjustRcMode,
            int adjustQualityRatio,
            String url,
            String extraInfo) {
        // Each parameter goes to the field of the same name, with no range check, default or copy.
        mType = type;
        mTxType = txType;
        mFormat = format;
        mDelayMs = delayMs;
        mASampleRate = aSampleRate;
        mAChannelNum = aChannelNum;
        mAElementSize = aElementSize;
        mAEncoderType = aEncoderType;
        mABitrate = aBitrate;
        mASamplesPerFrame = aSamplesPerFrame;
        mVWidth = vWidth;
        mVHeight = vHeight;
        mVRatioWidth = vRatioWidth;
        mVRatioHeight = vRatioHeight;
        mVBitrate = vBitrate;
        mAdjustBrMinRatio = adjustBrMinRatio;
        mAdjustBrMaxRatio = adjustBrMaxRatio;
        mFps = fps;
        mAdjustFpsMinRatio = adjustFpsMinRatio;
        mMaxKeyFrameInterval = maxKeyFrameInterval;
        mKeyintervalSec = keyintervalSec;
        mVEncProfile = vEncProfile;
        mVEncBframeFlag = vEncBframeFlag;
        mVEncBitrateMode = vEncBitrateMode;
        mAdjustRcMode = adjustRcMode;
        mAdjustQualityRatio = adjustQualityRatio;
        mUrl = url;
        mExtraInfo = extraInfo;
    }

    public int getABitrate() {
        return mABitrate;
    }

    public int getAChannelNum() {
        return mAChannelNum;
    }

    public int getAElementSize() {
        return mAElementSize;
    }

    public int getAEncoderType() {
        return mAEncoderType;
    }

    public int getASampleRate() {
        return mASampleRate;
    }

    public int getASamplesPerFrame() {
        return mASamplesPerFrame;
    }

    public int getAdjustBrMaxRatio() {
        return mAdjustBrMaxRatio;
    }

    public int getAdjustBrMinRatio() {
        return mAdjustBrMinRatio;
    }

    public int getAdjustFpsMinRatio() {
        return mAdjustFpsMinRatio;
    }

    public int getAdjustQualityRatio() {
        return mAdjustQualityRatio;
    }

    public int getAdjustRcMode() {
        return mAdjustRcMode;
    }

    public int getDelayMs() {
        return mDelayMs;
    }

    public String getExtraInfo() {
        return mExtraInfo;
    }

    public int getFormat() {
        return mFormat;
    }

    public int getFps() {
        return mFps;
    }

    public float getKeyintervalSec() {
        return mKeyintervalSec;
    }

    public int getMaxKeyFrameInterval() {
        return mMaxKeyFrameInterval;
    }

    public int getTxType() {
        return mTxType;
    }

    public int getType() {
        return mType;
    }

    public String getUrl() {
        return mUrl;
    }

    public int getVBitrate() {
        return mVBitrate;
    }

    public int getVEncBframeFlag() {
        return mVEncBframeFlag;
    }

    public int getVEncBitrateMode() {
        return mVEncBitrateMode;
    }

    public int getVEncProfile() {
        return mVEncProfile;
    }

    public int getVHeight() {
        return mVHeight;
    }

    public int getVRatioHeight() {
        return mVRatioHeight;
    }

    public int getVRatioWidth() {
        return mVRatioWidth;
    }

    public int getVWidth() {
        return mVWidth;
    }

    /**
     * Lists every field in declaration order as name=value pairs joined by commas. For example, a
     * streaming, single-path config with no URL or extra info starts
     * "PushConfig{mType=0,mTxType=0," and ends ",mUrl=null,mExtraInfo=null}".
     */
    @Override
    public String toString() {
        return "PushConfig{"
                + "mType="
                + mType
                + ",mTxType="
                + mTxType
                + ",mFormat="
                + mFormat
                + ",mDelayMs="
                + mDelayMs
                + ",mASampleRate="
                + mASampleRate
                + ",mAChannelNum="
                + mAChannelNum
                + ",mAElementSize="
                + mAElementSize
                + ",mAEncoderType="
                + mAEncoderType
                + ",mABitrate="
                + mABitrate
                + ",mASamplesPerFrame="
                + mASamplesPerFrame
                + ",mVWidth="
                + mVWidth
                + ",mVHeight="
                + mVHeight
                + ",mVRatioWidth="
                + mVRatioWidth
                + ",mVRatioHeight="
                + mVRatioHeight
                + ",mVBitrate="
                + mVBitrate
                + ",mAdjustBrMinRatio="
                + mAdjustBrMinRatio
                + ",mAdjustBrMaxRatio="
                + mAdjustBrMaxRatio
                + ",mFps="
                + mFps
                + ",mAdjustFpsMinRatio="
                + mAdjustFpsMinRatio
                + ",mMaxKeyFrameInterval="
                + mMaxKeyFrameInterval
                + ",mKeyintervalSec="
                + mKeyintervalSec
                + ",mVEncProfile="
                + mVEncProfile
                + ",mVEncBframeFlag="
                + mVEncBframeFlag
                + ",mVEncBitrateMode="
                + mVEncBitrateMode
                + ",mAdjustRcMode="
                + mAdjustRcMode
                + ",mAdjustQualityRatio="
                + mAdjustQualityRatio
                + ",mUrl="
                + mUrl
                + ",mExtraInfo="
                + mExtraInfo
                + "}";
    }
}
