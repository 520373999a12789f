/*
 * Wraps an Android MediaCodec video encoder and turns its output buffers into frames handed to an
 * EncoderCallback. Static helpers pick the platform constants, find an encoder for a mime type and
 * color format, set profile and level, and enlarge a size the codec rejected. An instance is built
 * around an already created codec and started with start(). A subclass then feeds each output
 * buffer to processOutput, which caches codec config data, prepends it to key frames, trims other
 * frames to a start code, reports bitrate and frame rate, and asks for periodic key frames.
 * signalEos and processOutput share the eosSignaled flag that keeps a drain loop waiting for the
 * final buffer, and release() stops and frees the codec.
 */
package com.ixnefen.transcoder.encoder;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Bundle;

import com.ixnefen.ps_native.PIiLiveBaseJNI;
import com.ixnefen.transcoder.PSLog;
import com.ixnefen.transcoder.Transcoder;
import com.ixnefen.transcoder.utils.DeviceUtil;
import com.ixnefen.transcoder.utils.ThrottleLogger;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

public abstract class HwAvcEncoderBase {

    /**
     * These statics are filled once in the static initializer below, from platform constants where
     * the running API level has them and from literal values otherwise.
     */
    public static int keyFrameFlag;
    public static String mimeAvc;
    public static String mimeHevc;
    public static String mimeVp9;
    public static String levelKey;
    public static int constrainedBaselineProfile;
    public static final int DEFAULT_I_FRAME_INTERVAL = 20;
    public static final String BITRATE_MODE_KEY = "bitrate-mode";
    public static final int BITRATE_MODE_CQ = 0;
    public static final int BITRATE_MODE_VBR = 1;
    public static final int BITRATE_MODE_CBR = 2;
    public static final int DATA_TYPE_AVC = 1;
    public static final int DATA_TYPE_HEVC = 2;
    public static final int DATA_TYPE_VP9 = 3;
    /**
     * Amount added to the longer side by adjustSizeForCodec.
     */
    static final int SIZE_EXPAND = 64;
    /**
     * Shared log throttle: signalEos logs every fifth retry and processOutput every fifth
     * statistics report.
     */
    static final int LOG_INTERVAL = 5;
    private static final String LOG_TAG = "HwAvcEncoder";
    protected final ThrottleLogger throttleLogger = new ThrottleLogger(125);
    protected final MediaCodec codec;
    protected final int width;
    protected final int height;
    /**
     * Minimum gap in milliseconds between automatic key-frame requests; volatile, so a write from
     * one thread is seen by whichever thread runs requestKeyFrame.
     */
    protected volatile long keyFrameInterval;
    /**
     * Reused for every setParameters call; changeBitRate and requestKeyFrame clear it first so a
     * key left by the other method is not sent again.
     */
    private final Bundle params = new Bundle();
    private final EncoderCallback callback;
    protected boolean running;
    /**
     * Set by signalEos and cleared when the end-of-stream output buffer is processed; while set, a
     * drain loop keeps polling instead of leaving on the first empty dequeue.
     */
    protected volatile boolean eosSignaled;
    /**
     * These arrays are reused for every frame and grown only when a frame does not fit; the
     * callback receives these same arrays, so data kept after onEncodedData returns must be
     * copied.
     */
    protected byte[] keyFrameBuffer;
    /**
     * Starts empty, so a key frame that arrives before any codec config buffer is delivered
     * without a prefix.
     */
    protected byte[] configData;
    protected byte[] frameBuffer;
    protected ByteBuffer frameByteBuffer;
    /**
     * Starts as the YUV frame size, but processOutput overwrites it with the length of each
     * delivered frame.
     */
    protected int bufferSize;
    /**
     * -1 means no frame has been seen yet; requestKeyFrame seeds it from the first timestamp.
     */
    private long lastKeyFrameTimeMs = -1;
    /**
     * 0 means no statistics window has started; the first window only resets the counters.
     */
    private long lastStatsTimeMs = 0;
    private long bytesSentInWindow;
    private int framesInWindow;
    private int statsCount;

    static {
        // From Lollipop on, key frames carry BUFFER_FLAG_KEY_FRAME and the mime constants exist;
        // older levels use the sync-frame flag and literal mime strings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            keyFrameFlag = MediaCodec.BUFFER_FLAG_KEY_FRAME;
            mimeAvc = MediaFormat.MIMETYPE_VIDEO_AVC;
            mimeHevc = MediaFormat.MIMETYPE_VIDEO_HEVC;
            mimeVp9 = MediaFormat.MIMETYPE_VIDEO_VP9;
        } else {
            keyFrameFlag = MediaCodec.BUFFER_FLAG_SYNC_FRAME;
            mimeAvc = "video/avc";
            mimeHevc = "video/hevc";
            mimeVp9 = "video/x-vnd.on2.vp9";
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            levelKey = MediaFormat.KEY_LEVEL;
        } else {
            levelKey = "level";
        }
        // Below O_MR1 the constrained-baseline constant is not available, so a literal value is
        // used in its place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            constrainedBaselineProfile = MediaCodecInfo.CodecProfileLevel.AVCProfileConstrainedBaseline;
        } else {
            constrainedBaselineProfile = 65536;
        }
    }

    public HwAvcEncoderBase(EncoderCallback callback, MediaCodec codec, MediaFormat format, int iFrameInterval) {
        this.codec = codec;
        width = format.getInteger("width");
        height = format.getInteger("height");
        // The interval arrives in seconds and is kept in milliseconds, so 20 becomes 20000 for
        // requestKeyFrame's millisecond comparison.
        keyFrameInterval = TimeUnit.SECONDS.toMillis(iFrameInterval);
        this.callback = callback;
        // Width times height times 1.5 is one 4:2:0 YUV frame, e.g. 640x480 gives 460800 bytes;
        // both frame buffers start at this size.
        bufferSize = width * height * 3 / 2;
        this.frameBuffer = new byte[bufferSize];
        this.frameByteBuffer = ByteBuffer.wrap(frameBuffer);
        this.keyFrameBuffer = new byte[bufferSize];
        this.configData = new byte[0];
    }

    public static boolean isCodecSupported(int dataType) {
        // AVC counts as supported on every device without checking. Other types need Lollipop and
        // an encoder from findCodecInfo whose name does not start with OMX.google., so the
        // platform's software encoders are not counted.
        if (dataType == DATA_TYPE_AVC) {
            return true;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }
        MediaCodecInfo info = findCodecInfo(dataType);
        if (info == null || info.getName().startsWith("OMX.google.")) {
            return false;
        }
        return true;
    }

    public static MediaCodecInfo findCodecInfo(int dataType) {
        // Builds a 640x480 probe format at 800 kbps, 25 fps, VBR and surface color input.
        // selectEncoder reads only its mime and color format, so the other keys do not change
        // which codec comes back; null means no encoder takes surface input for that mime.
        MediaFormat format = MediaFormat.createVideoFormat(mimeForDataType(dataType),
                640, 480);
        configureFormat(format, 800, 25, DEFAULT_I_FRAME_INTERVAL);
        format.setInteger(BITRATE_MODE_KEY, BITRATE_MODE_VBR);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        return selectEncoder(format, false);
    }

    public static boolean isIntelCodec(int dataType) {
        MediaCodecInfo info = findCodecInfo(dataType);
        // Same lookup as findCodecInfo, matched on the name prefix OMX.Intel.; false when no
        // encoder was found.
        return info != null && info.getName().startsWith("OMX.Intel.");
    }

    static String mimeForDataType(int dataType) {
        // Any value other than HEVC or VP9, including DATA_TYPE_AVC, falls through to the AVC mime
        // type.
        switch (dataType) {
            case DATA_TYPE_HEVC:
                return mimeHevc;
            case DATA_TYPE_VP9:
                return mimeVp9;
            default:
                return mimeAvc;
        }
    }

    public void setKeyFrameInterval(int iFrameInterval) {
        // Stored as given with no unit conversion; requestKeyFrame uses it directly as a
        // millisecond window.
        keyFrameInterval = iFrameInterval;
    }

    public void changeBitRate(int targetKbps) {
        // setParameters exists only from KitKat on, so older devices keep the initial bitrate
        // without any log.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        params.clear();
        // Kbps to bits per second, e.g. 1500 becomes 1500000.
        params.putInt(MediaCodec.PARAMETER_KEY_VIDEO_BITRATE, targetKbps * 1000);
        try {
            codec.setParameters(params);
            PSLog.s(LOG_TAG,
                    hashCode() + " changeBitRate success " + targetKbps);
        } catch (IllegalStateException e) {
            PSLog.e(LOG_TAG, hashCode() + " changeBitRate fail: "
                    + e.getMessage());
        }
    }

    /**
     * @return true if OMX codec is notified of EOS, false if that failed and callback.onEos
     * was called directly.
     */
    public boolean signalEos() {
        // Set before anything else so a drain running meanwhile keeps polling for the final
        // buffer.
        eosSignaled = true;
        // For this subclass the end of stream goes in as an empty input buffer flagged
        // END_OF_STREAM.
        if (this instanceof YuvInputAvcEncoderV16) {
            int retry = 0;
            int res = -1;
            try {
                // Up to 100 dequeues of 10 ms each, about one second in all; retries 1, 6, 11 and
                // so on are logged.
                while (res == -1 && retry < 100) {
                    res = codec.dequeueInputBuffer(10000);
                    retry++;
                    if (retry % LOG_INTERVAL == 1) {
                        PSLog.s(LOG_TAG,
                                "signalEos dequeueInputBuffer res=" + res + ", retry=" + retry);
                    }
                }
                PSLog.s(LOG_TAG, "signalEos dequeueInputBuffer res=" + res + ", retry=" + retry);
                if (res >= 0) {
                    codec.queueInputBuffer(res, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    return true;
                } else {
                    PSLog.e(LOG_TAG, "signalEOS dequeueInputBuffer fail, res=" + res
                            + ", retry=" + retry + ", but we will ignore it");
                    // No input buffer came free, so onEos is called here rather than waiting for
                    // an end-of-stream output that cannot arrive.
                    callback.onEos();
                    return false;
                }
            } catch (Exception e2) {
                PSLog.e(LOG_TAG, "signalEos dequeueInputBuffer fail: "
                        + e2.getMessage() + ", but we will ignore it");
                callback.onEos();
                return false;
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                codec.signalEndOfInputStream();
            } catch (Exception e) {
                PSLog.e(LOG_TAG, "signalEos dequeueInputBuffer fail: "
                        + e.getMessage() + ", but we will ignore it");
                callback.onEos();
                return false;
            }
        }
        return true;
    }

    public static void probeEncoder() {
        // The returned codec is ignored, so the effect of this call is the list of codec names and
        // supported types that selectEncoder logs when log is true.
        MediaFormat format = MediaFormat.createVideoFormat("dummy", 640, 480);
        configureFormat(format, 800, 25, DEFAULT_I_FRAME_INTERVAL);
        format.setInteger(BITRATE_MODE_KEY, BITRATE_MODE_VBR);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedSemiPlanar);
        selectEncoder(format, true);
    }

    public void release() {
        PSLog.s(LOG_TAG, "release");
        // Cleared first so drainEncoder stops touching the codec; any exception from stop or
        // release is logged and swallowed.
        running = false;
        try {
            codec.stop();
            codec.release();
            PSLog.s(LOG_TAG, "release success");
        } catch (Exception e) {
            PSLog.e(LOG_TAG, hashCode() + " release error: " + e.getMessage());
        }
    }

    @TargetApi(Build.VERSION_CODES.N)
    private static void enableHighProfile(MediaFormat format) {
        PSLog.s(LOG_TAG, "enableHighProfile...");
        format.setInteger(MediaFormat.KEY_PROFILE,
                MediaCodecInfo.CodecProfileLevel.AVCProfileHigh);
        format.setInteger(MediaFormat.KEY_LEVEL,
                MediaCodecInfo.CodecProfileLevel.AVCLevel31);
    }

    /**
     * Rounds orig to the nearest multiple of alignment, with ties going up. With alignment 16, 100
     * becomes 96 because 4 is less than 12, while 104 is 8 from both 96 and 112 and becomes 112.
     */
    public static int roundToMultiple(int orig, int alignment) {
        int ret = orig;
        if (orig % alignment != 0) {
            ret = orig / alignment * alignment;
            if (orig - ret >= ret + alignment - orig) {
                ret += alignment;
            }
        }
        return ret;
    }

    protected final void start() {
        PSLog.s(LOG_TAG, "MediaCodec start");
        // running is set only after start returns, so drainEncoder does nothing if start throws.
        codec.start();
        running = true;
        PSLog.s(LOG_TAG, "MediaCodec started");
        throttleLogger.reset();
    }

    static void configureFormat(MediaFormat format, int bitRateKbps, int frameRate,
                                int iFrameInterval) {
        // Kbps to bits per second, as in changeBitRate.
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitRateKbps * 1000);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, iFrameInterval);
    }

    static MediaCodecInfo selectEncoder(MediaFormat format, boolean log) {
        String mimeType = format.getString(MediaFormat.KEY_MIME);
        int colorFormat = format.getInteger(MediaFormat.KEY_COLOR_FORMAT);
        int count = MediaCodecList.getCodecCount();
        // Codecs are checked in MediaCodecList order, and the first encoder that lists both the
        // mime and the color format wins; null if none does.
        for (int i = 0; i < count; i++) {
            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
            if (log) {
                PSLog.s(LOG_TAG, "selectCodec: " + codecInfo.getName()
                        + " " + Arrays.toString(codecInfo.getSupportedTypes()));
            }
            if (!codecInfo.isEncoder()) {
                continue;
            }
            if (supportsColorFormat(codecInfo, mimeType, colorFormat)) {
                return codecInfo;
            }
        }
        return null;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    static void setProfileLevel(MediaCodecInfo codecInfo, MediaFormat format) {
        // High profile needs both the device flag and API level N. Otherwise, when the baseline
        // flag is set, the codec's advertised profile-level pairs are scanned; with neither flag
        // set the format is left unchanged.
        if (DeviceUtil.enableAvcHp() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Profile: AVCProfileHigh, Level AVCLevel31
            enableHighProfile(format);
        } else if (DeviceUtil.manuallySetAvcBp()) {
            MediaCodecInfo.CodecCapabilities caps = codecInfo.getCapabilitiesForType(
                    format.getString(MediaFormat.KEY_MIME));
            int baseLevel = 0;
            boolean baseFound = false;
            // Two passes find the highest advertised level for baseline and, separately, for
            // constrained baseline.
            for (MediaCodecInfo.CodecProfileLevel it : caps.profileLevels) {
                if (it.profile == MediaCodecInfo.CodecProfileLevel.AVCProfileBaseline) {
                    if (it.level > baseLevel) {
                        baseLevel = it.level;
                    }
                    baseFound = true;
                }
            }
            int constrainedLevel = 0;
            boolean constrainedFound = false;
            for (MediaCodecInfo.CodecProfileLevel it : caps.profileLevels) {
                if (it.profile == MediaCodecInfo.CodecProfileLevel.AVCProfileConstrainedBaseline) {
                    if (it.level > constrainedLevel) {
                        constrainedLevel = it.level;
                    }
                    constrainedFound = true;
                }
            }
            if (baseFound) {
                // Prefer baseline, with its highest level
                format.setInteger(MediaFormat.KEY_PROFILE,
                        MediaCodecInfo.CodecProfileLevel.AVCProfileBaseline);
                format.setInteger(levelKey, baseLevel);
            } else if (constrainedFound) {
                format.setInteger(MediaFormat.KEY_PROFILE,
                        constrainedBaselineProfile);
                format.setInteger(levelKey, constrainedLevel);
            }
        }
    }

    /**
     * Grows the longer side by SIZE_EXPAND and rescales the other side to keep the aspect ratio,
     * rounded to a multiple of 16. For example, 1280x720 becomes 1344 wide and 1344*720/1280 =
     * 756, which rounds to 752, while a portrait 480x640 becomes 528x704. The longer side itself
     * is not rounded.
     */
    static void adjustSizeForCodec(MediaFormat format) {
        int width = format.getInteger(MediaFormat.KEY_WIDTH);
        int height = format.getInteger(MediaFormat.KEY_HEIGHT);
        int expand = SIZE_EXPAND;

        int newWidth = width;
        int newHeight = height;

        if (width < height) {
            newHeight += expand;
            newWidth = roundToMultiple(newHeight * width / height, 16);
        } else {
            newWidth += expand;
            newHeight = roundToMultiple(newWidth * height / width, 16);
        }

        format.setInteger(MediaFormat.KEY_WIDTH, newWidth);
        format.setInteger(MediaFormat.KEY_HEIGHT, newHeight);
        PSLog.s(LOG_TAG, "MediaCodec doesn't support " + width + "x" + height +
                ", try " + newWidth + "x" + newHeight);
    }

    private static boolean supportsColorFormat(MediaCodecInfo codecInfo, String mime,
                                               int colorFormat) {
        for (String type : codecInfo.getSupportedTypes()) {
            if (!type.equalsIgnoreCase(mime)) {
                continue;
            }
            // getCapabilitiesForType can throw IllegalArgumentException; that type is then treated
            // as not matching.
            try {
                MediaCodecInfo.CodecCapabilities capabilities = codecInfo.getCapabilitiesForType(
                        mime);

                for (int cFormat : capabilities.colorFormats) {
                    if (cFormat == colorFormat) {
                        return true;
                    }
                }
            } catch (IllegalArgumentException e) {
                /* ignore */
            }

        }
        return false;
    }

    /**
     * Subclasses return false to stop processOutput from asking for periodic key frames.
     */
    protected boolean shouldRequestKeyFrames() {
        return true;
    }

    public void requestKeyFrame(boolean alwaysRequest, long frameTimestampUs) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        // Microseconds rounded to the nearest millisecond: 1234567 us gives 1235 ms.
        long timeMs = (frameTimestampUs + 500) / 1000;
        if (lastKeyFrameTimeMs < 0) { // first time
            lastKeyFrameTimeMs = timeMs;
        }
        // Without alwaysRequest, a request goes out only once more than keyFrameInterval has
        // passed since the last one. Seeding on the first call makes the first request wait a full
        // interval, e.g. past 20000 ms after a first frame at 0 ms.
        if (!alwaysRequest && timeMs <= lastKeyFrameTimeMs + keyFrameInterval) {
            return;
        }
        PSLog.s(LOG_TAG, hashCode() + " request key frame");
        params.clear();
        params.putInt(MediaCodec.PARAMETER_KEY_REQUEST_SYNC_FRAME, 0);
        // Unlike in changeBitRate, an exception here is not caught and reaches the caller.
        codec.setParameters(params);
        // The interval restarts from the request time, not from when the key frame actually
        // arrives.
        lastKeyFrameTimeMs = timeMs;
    }

    protected boolean processOutput(int encoderOutputIndex, ByteBuffer outputBuffer, MediaCodec.BufferInfo bufferInfo) {
        // Empty buffers skip copying, delivery and statistics, but they are still released and
        // checked for end of stream below.
        if (bufferInfo.size != 0) {
            // Position and limit frame exactly the valid bytes, so put copies bufferInfo.size
            // bytes to the start of frameBuffer.
            outputBuffer.position(bufferInfo.offset);
            outputBuffer.limit(bufferInfo.offset + bufferInfo.size);
            // Grown to fit, and re-wrapped because the old ByteBuffer still points at the old
            // array.
            if (frameBuffer.length < bufferInfo.size) {
                frameBuffer = new byte[bufferInfo.size];
                frameByteBuffer = ByteBuffer.wrap(frameBuffer);
            }
            frameByteBuffer.rewind();
            frameByteBuffer.put(outputBuffer);
            boolean isCodecConfig = (bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0;
            // Config data is only cached, not delivered; it rides in front of each later key
            // frame.
            if (isCodecConfig) {
                configData = new byte[bufferInfo.size];
                System.arraycopy(frameBuffer, 0, configData, 0, bufferInfo.size);
                PSLog.s(LOG_TAG, hashCode() + " get sps pps success -- mFrameInfo length=" + configData.length);
            } else if ((bufferInfo.flags & keyFrameFlag) != 0) {
                PSLog.s(LOG_TAG, hashCode() + " key frame"
                        + ", size = " + bufferInfo.size
                        + ", ts(us) " + bufferInfo.presentationTimeUs);
                // Example: 30 bytes of config and a 5000-byte key frame give a 5030-byte delivery
                // with the config first.
                bufferSize = configData.length + bufferInfo.size;
                if (keyFrameBuffer.length < bufferSize) {
                    keyFrameBuffer = new byte[bufferSize];
                }
                // Key frames are sent with the codec config data in front
                System.arraycopy(configData, 0, keyFrameBuffer, 0, configData.length);
                System.arraycopy(frameBuffer, 0, keyFrameBuffer, configData.length, bufferInfo.size);
                // The timestamp handed on is presentationTimeUs times ten, e.g. 40000 becomes
                // 400000.
                long timestamp = bufferInfo.presentationTimeUs * 10;
                callback.onEncodedData(keyFrameBuffer, bufferSize, 42, timestamp,
                        PIiLiveBaseJNI.getPzvt(), -1);
                bytesSentInWindow += bufferSize;
                ++framesInWindow;
                ++Transcoder.sTotalSendFrames;
            } else {
                // Other frames are cut to begin at the first four-byte start code trimToNalStart
                // finds at a multiple of four; a zero length is not delivered.
                bufferSize = trimToNalStart(frameBuffer, bufferInfo.size);
                if (bufferSize != 0) {
                    long timestamp = bufferInfo.presentationTimeUs * 10;
                    callback.onEncodedData(frameBuffer, bufferSize, 41, timestamp,
                            PIiLiveBaseJNI.getPzvt(), -1);
                    bytesSentInWindow += bufferSize;
                    ++framesInWindow;
                    ++Transcoder.sTotalSendFrames;
                }
            }

            // Log statistics if needed
            if (!isCodecConfig && throttleLogger.log()) {
                // Config buffers never reach here; the first logged occurrence only marks the
                // start, and later ones also publish the average interval as
                // Transcoder.sMeasuredFrameRate.
                if (throttleLogger.occurs() == 1) {
                    PSLog.s(LOG_TAG, hashCode() + " encoder output statistics start, ts "
                            + bufferInfo.presentationTimeUs);
                } else {
                    Transcoder.sMeasuredFrameRate = throttleLogger.averageIntervalValue();
                    PSLog.s(LOG_TAG, hashCode() + " encoder output statistics: "
                            + throttleLogger.occurs() + " frames, fps "
                            + throttleLogger.averageInterval()
                            + ", ts " + bufferInfo.presentationTimeUs);
                }
            }
            long nowTimeMillis = System.currentTimeMillis();
            // Statistics use one-second wall-clock windows, and config buffers count toward the
            // timing. The first window only resets counters because lastStatsTimeMs is still 0.
            // Example: 250000 bytes and 30 frames over 1.25 s report 1600 kbps and 24 fps.
            if ((nowTimeMillis - lastStatsTimeMs) >= 1000) {
                if (lastStatsTimeMs != 0) {
                    float elapsedSec = (nowTimeMillis - lastStatsTimeMs) / 1000.0f;
                    callback.onStats((int) (bytesSentInWindow * 8 / elapsedSec / 1000), framesInWindow / elapsedSec, bufferInfo.size);
                    ++statsCount;
                    if (statsCount % LOG_INTERVAL == 0) {
                        PSLog.s(LOG_TAG, hashCode() + " encoder output statistics in " + elapsedSec + "s, bitrate "
                                + (int) (bytesSentInWindow * 8 / elapsedSec / 1000) + " kbps, this frame size = " + bufferInfo.size);
                    }
                }
                bytesSentInWindow = 0;
                framesInWindow = 0;
                lastStatsTimeMs = nowTimeMillis;
            }

            if (!isCodecConfig && shouldRequestKeyFrames()) {
                requestKeyFrame(false, bufferInfo.presentationTimeUs);
            }
        }

        // Every dequeued index is released, including empty ones, before the end-of-stream check.
        codec.releaseOutputBuffer(encoderOutputIndex, false);
        // Clearing eosSignaled and returning true tells the drain loop to stop.
        if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
            eosSignaled = false;
            callback.onEos();
            return true;
        }
        return false;
    }

    /**
     * Steps through the buffer four bytes at a time looking for 00 00 00 01. A start code at
     * offset 0 keeps the frame whole; one found later has the bytes before it dropped by moving
     * the rest to the front. Example: size 100 with the code at offset 8 returns 92.
     */
    private int trimToNalStart(byte[] buffer, int size) {
        int offset = 0;
        while (offset < size - 4 && !(buffer[offset] == 0 && buffer[offset + 1] == 0 && buffer[offset + 2] == 0 && buffer[offset + 3] == 1)) {
            offset += 4;
        }
        if (offset == 0) {
            return size;
        } else if (offset > 0 && offset < size) {
            System.arraycopy(buffer, offset, buffer, 0, size - offset);
            return size - offset;
        } else {
            return 0;
        }
    }

    /**
     * Called on the thread that runs processOutput or signalEos; onStats gets kbps, frames per
     * second and the size of the current output buffer.
     */
    public interface EncoderCallback {
        void onEncodedData(byte[] byteBuffer, int size, int type, long encoderRtp, long pzvt, long realTimestamp);
        void onEos();
        void onStats(int bitrate, float frameRate, int frameSize);
        void onConfigChanged(int outputWidth, int outputHeight);
    }
}
