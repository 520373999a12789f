/*
 * Wraps one native output, either a streaming packer (sinkType 0) or a local recorder (sinkType
 * 1), and forwards encoded audio and video packets to the matching PSJNILib call. create()
 * configures and opens the native side and returns null if any step fails. The returned object
 * carries the IDs that link it to its sources and encoders. Each packet call reports the native
 * return code through Transcoder.updatePushStatus under this sink's ID. onConfigChanged rebuilds
 * the push configuration for a new output size and applies it natively, and release closes
 * whichever native side was opened.
 */
package com.ixnefen.transcoder.ids;

import com.ixnefen.transcoder.PSJNILib;
import com.ixnefen.transcoder.PSLog;
import com.ixnefen.transcoder.PushConfig;
import com.ixnefen.transcoder.StreamingConfig;
import com.ixnefen.transcoder.Transcoder;
import com.ixnefen.transcoder.encoder.MediaEncoder;
import com.ixnefen.transcoder.sink.EncoderSink;
import com.ixnefen.transcoder.source.AudioRecordCapture;
import com.ixnefen.transcoder.utils.FrameThrottle;
import com.ixnefen.transcoder.utils.LogUtil;
import com.ixnefen.transcoder.utils.ThrottleLogger;

public class MediaSink implements EncoderSink {
    private static final String TAG = "MediaSink";
    /**
     * Built with the interval given to create() and reset on every video frame in onEncodedData.
     */
    private final FrameThrottle frameThrottle;

    /**
     * Per-packet log lines are written only when log() returns true, and they report occurs() as
     * the frame count.
     */
    private final ThrottleLogger videoLogger = new ThrottleLogger(125);
    private final ThrottleLogger audioLogger = new ThrottleLogger(AudioRecordCapture.LOG_INTERVAL);

    /**
     * Both seeds are pre-incremented, so the first generated IDs are 1073741824 (2^30) and
     * 1610612736, which are 2^29 apart.
     */
    private static int recordSinkIdSeed = 1024 * 1024 * 1024 - 1;
    private static int streamSinkIdSeed = 1610612735;

    private int audioEncoderId;
    private StreamingConfig session;
    private PushConfig config;
    private final int sinkType;
    private final int tcsMode;
    private final int sinkId;
    private final int videoSourceId;
    private final int audioSourceId;
    private int videoEncoderId;
    /**
     * Native recorder handle for sinkType 1; streaming sinks hold 0.
     */
    private final long recordHandle;

    public MediaSink(int sinkType,
                     int tcsMode,
                     int sinkId, long recordHandle, int videoSourceId, int audioSourceId,
                     PushConfig config,
                     StreamingConfig session,
                     long frameThrottleInterval) {
        this.sinkType = sinkType;
        this.tcsMode = tcsMode;
        this.sinkId = sinkId;
        this.recordHandle = recordHandle;
        this.videoSourceId = videoSourceId;
        this.audioSourceId = audioSourceId;
        this.config = config;
        this.session = session;
        frameThrottle = new FrameThrottle(2, frameThrottleInterval);
    }

    /**
     * Synchronized and static so that concurrent callers get distinct IDs.
     */
    public static synchronized int nextRecordSinkId() {
        recordSinkIdSeed += 1;
        return recordSinkIdSeed;
    }

    public static synchronized int nextStreamSinkId() {
        streamSinkIdSeed += 1;
        return streamSinkIdSeed;
    }



    public int getSinkType() {
        return sinkType;
    }

    public int getType2() {
        return tcsMode;
    }

    public int getId2() {
        return sinkId;
    }

    public int getSourceId() {
        return videoSourceId;
    }

    public int getAudioSourceId() {
        return audioSourceId;
    }

    public int getVideoEncoderId() {
        return videoEncoderId;
    }

    public int getAudioEncoderId() {
        return audioEncoderId;
    }

    /**
     * Read from the current session, which setSession can replace.
     */
    public boolean usesJavaAudioEncoder() {
        return session.getSinkFormat().useJavaAudioEncoder();
    }


    public PushConfig getConfig() {
        return config;
    }

    public StreamingConfig getSession() {
        return session;
    }

    public void release() {
        // Each type releases only what create opened for it. Any other sinkType releases nothing
        // but still logs success.
        switch (sinkType) {
            case 0:
                PSLog.s(TAG, "destroy streaming sink " + sinkId);
                PSJNILib.releaseEncoderPacker(1);
                break;
            case 1:
                PSLog.s(TAG, "destroy recording sink " + recordHandle);
                PSJNILib.recordRelease(recordHandle);
                break;
        }
        PSLog.s(TAG, "destroy sink success");
    }

    @Override
    public String toString() {
        return "MediaSink{" +
                ", mMode=" + LogUtil.tcsMode(tcsMode) +
                ", mId=" + sinkId +
                ", mVideoSourceId=" + videoSourceId +
                ", mAudioSourceId=" + audioSourceId +
                ", mVideoEncoderId=" + videoEncoderId +
                ", mAudioEncoderId=" + audioEncoderId +
                '}';
    }

    /**
     * userSinkId is used only for recording sinks, where -1 asks for a generated ID. Streaming
     * sinks take the ID returned by initEncoderPacker. Every failure reports error 1003 through
     * Transcoder.onError and returns null, and an unknown sinkType also returns null, so callers
     * must check for null.
     */
    public static MediaSink create(int sinkType, int userSinkId, int tcsMode,
                                   int vsrc,
                                   int asrc,
                                   StreamingConfig sc,
                                   PushConfig config, long frameThrottleInterval) {
        PSLog.s(TAG, "create sink " + LogUtil.sinkType(sinkType) + " " + LogUtil.tcsMode(tcsMode) + ", vsrc " + vsrc + ", asrc " + asrc
            + ", userSpecifiedSinkId " + userSinkId + " " + config
        );

        int sinkId;
        int ret;
        switch (sinkType) {
            case 0: {
                // Audio parameters are set first, then packer parameters, then the packer is
                // initialised with the video settings. A nonzero result here stops the sequence
                // before setPackerParam or initEncoderPacker runs.
                ret = PSJNILib.setAudioParam(
                        config.getABitrate(),
                        config.getASampleRate(),
                        config.getAChannelNum(),
                        config.getAElementSize(),
                        config.getAEncoderType());
                if (ret != 0) {
                    Transcoder.onError(new RuntimeException("PSJNILib.setAudioParam fail: " + ret), 1003);
                    return null;
                }


                PSJNILib.setPackerParam(config.getDelayMs(), config.getTxType(), config.getUrl(), config.getAdjustBrMaxRatio(), config.getAdjustBrMinRatio(), config.getAdjustFpsMinRatio());
                // A negative return is an error code; any other value becomes this sink's ID.
                sinkId = PSJNILib.initEncoderPacker(0, config.getFormat(), config.getVWidth(), config.getVHeight(), config.getVRatioWidth(), config.getVRatioHeight(),
                        config.getVBitrate(), config.getFps(), config.getMaxKeyFrameInterval());
                if (sinkId < 0) {
                    Transcoder.onError(new RuntimeException("initEncoderPacker fail: " + sinkId), 1003);
                    return null;
                }
                break;
            }
            case 1: {
                long hRecorder = PSJNILib.recordInit(0xFFFFFFFF, 1, config.getVWidth(), config.getVHeight(), config.getVBitrate(), config.getFps(), config.getMaxKeyFrameInterval(), config.getABitrate(), config.getASampleRate(), config.getAChannelNum(), config.getAEncoderType());
                // A zero handle means the recorder could not be created.
                if (hRecorder == 0) {
                    Transcoder.onError(new RuntimeException("recordInit fail"), 1003);
                    return null;
                }

                ret = PSJNILib.recordStart(hRecorder, sc.getSinkFormat().localRecordPath(), sc.getSinkFormat().localRecordResetSize());
                if (ret != 0) {
                    // The recorder was already initialised, so it is released before the error is
                    // reported and no handle is left open.
                    PSJNILib.recordRelease(hRecorder);
                    Transcoder.onError(new RuntimeException("PSJNILib.recordStart fail: " + ret), 1003);
                    return null;
                }

                // Any value other than -1 is taken as given, with no check against IDs already
                // handed out.
                sinkId = userSinkId == -1? nextRecordSinkId() : userSinkId;
                return new MediaSink(sinkType, tcsMode, sinkId, hRecorder, vsrc, asrc, config, sc, frameThrottleInterval);
            }
            default:
                return null;
        }

        // Reached only by the streaming case, so streaming sinks carry a recorder handle of 0.
        return new MediaSink(sinkType, tcsMode, sinkId, 0, vsrc, asrc, config, sc, frameThrottleInterval);
    }

    public void setAudioEncoderId(int audioEncoderId) {
        this.audioEncoderId = audioEncoderId;
    }

    public void setVideoEncoderId(int videoEncoderId) {
        this.videoEncoderId = videoEncoderId;
    }

    public void setSession(StreamingConfig sc) {
        this.session = sc;
    }

    /**
     * Handles audio packets held in native memory: buf is an address passed to the N variants of
     * the native calls. The frame type is fixed at 1, whereas video packets pass the encoder's
     * frameType.
     */
    @Override
    public void onPacket(long ctxAddress, long buf, int length, long t0, long pts, long dts) {
        if (audioLogger.log()) {
            PSLog.s(TAG, LogUtil.sinkType(sinkType) + " " + hashCode() + " send " + audioLogger.occurs() + " audio frames @ " + sinkId + ", ts " + t0);
        }
        int ret;
        switch (sinkType) {
            case 0:
                ret = PSJNILib.encodeFrameN(buf, length, 1, t0, pts, dts);
                Transcoder.updatePushStatus(sinkId, ret);
                break;
            case 1:
                ret = PSJNILib.recordSampleN(recordHandle, buf, length, 1, t0, pts, dts);
                Transcoder.updatePushStatus(sinkId, ret);
                break;
        }
    }


    /**
     * Same dispatch as the native-buffer overload but for a Java array, and without the audio log
     * line.
     */
    @Override
    public void onPacket(byte[] data, int length, long t0, long pts, long dts){
        int ret;
        switch (sinkType) {
            case 0:
                ret = PSJNILib.encodeFrame(data, length, 1, t0, pts, dts);
                Transcoder.updatePushStatus(sinkId, ret);
                break;
            case 1:
                ret = PSJNILib.recordSample(recordHandle, data, length, 1, t0, pts, dts);
                Transcoder.updatePushStatus(sinkId, ret);
                break;
        }
    }

    /**
     * Video path with the same per-type dispatch as audio, forwarding the encoder's frameType. An
     * unknown sinkType drops the frame without reporting status.
     */
    @Override
    public void onEncodedData(byte[] data, int length, int frameType, long t0, long pts, long dts) {
        if (videoLogger.log()) {
            PSLog.s(TAG, LogUtil.sinkType(sinkType) + " " + hashCode() + " send " + videoLogger.occurs() + " video frames @ " + sinkId + ", ts " + t0);
        }
        frameThrottle.reset();
        int ret;
        switch (sinkType) {
            case 0:
                 ret = PSJNILib.encodeFrame(data, length, frameType, t0, pts, dts);
                Transcoder.updatePushStatus(sinkId, ret);
                break;
            case 1:
                ret = PSJNILib.recordSample(recordHandle, data, length, frameType, t0, pts, dts);
                Transcoder.updatePushStatus(sinkId, ret);
                break;
        }

    }

    /**
     * Copies every field of the current PushConfig except the video width and height, which take
     * outWidth and outHeight.
     */
    public void onConfigChanged(int outWidth, int outHeight) {
        PushConfig newConfig = new PushConfig(
                config.getType(),
                config.getTxType(),
                config.getFormat(),
                config.getDelayMs(),
                config.getASampleRate(),
                config.getAChannelNum(),
                config.getAElementSize(),
                config.getAEncoderType(),
                config.getABitrate(),
                config.getASamplesPerFrame(),
                outWidth,
                outHeight,
                config.getVRatioWidth(),
                config.getVRatioHeight(),
                config.getVBitrate(),
                config.getAdjustBrMinRatio(),
                config.getAdjustBrMaxRatio(),
                config.getFps(),
                config.getAdjustFpsMinRatio(),
                config.getMaxKeyFrameInterval(),
                config.getKeyintervalSec(),
                config.getVEncProfile(),
                config.getVEncBframeFlag(),
                config.getVEncBitrateMode(),
                config.getAdjustRcMode(),
                config.getAdjustQualityRatio(),
                config.getUrl(),
                config.getExtraInfo()
        );
        // Only the video bitrate, size, fps, key-frame interval and adjustment settings are passed
        // to the native reset.
        PSJNILib.resetConfig(
                newConfig.getVBitrate(),
                newConfig.getVWidth(),
                newConfig.getVHeight(),
                newConfig.getFps(),
                newConfig.getMaxKeyFrameInterval(),

                newConfig.getAdjustFpsMinRatio(),
                newConfig.getAdjustBrMinRatio(),
                newConfig.getAdjustBrMaxRatio(),
                newConfig.getAdjustRcMode(),
                newConfig.getAdjustQualityRatio()
        );
        // The local config and session size are replaced only after the native reset, so getConfig
        // and getSession reflect the new output size once this returns.
        this.config = newConfig;
        this.session.setSize(outWidth, outHeight);



    }
}
