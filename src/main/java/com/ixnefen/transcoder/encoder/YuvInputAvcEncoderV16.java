/*
 * Wraps a hardware AVC encoder that takes raw YUV frames in byte buffers. createYuvEncoder prefers
 * a semi-planar input color format and falls back to planar. It records which YUV layout the codec
 * is to receive, then retries construction up to five times with adjustSizeForCodec. queueFrame
 * converts each camera frame with YuvProcessor into that layout at the encoder size, mirroring
 * front-camera frames when asked, and copies the result into a codec input buffer.
 */
package com.ixnefen.transcoder.encoder;

import android.annotation.TargetApi;
import android.hardware.Camera;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import com.ixnefen.libyuv.YuvProcessor;
import com.ixnefen.transcoder.PSLog;
import com.ixnefen.transcoder.Transcoder;
import com.ixnefen.transcoder.utils.DeviceUtil;
import com.ixnefen.transcoder.utils.LogUtil;

import java.nio.ByteBuffer;

@TargetApi(16)
final class YuvInputAvcEncoderV16 extends LegacyHwAvcEncoder {
    private static final String TAG = "HwAvcEncoderV16";

    private final int mirror;
    private final int inputFormat;
    /**
     * Holds the codec-side YUV format code (see yuvFormatName) that createYuvEncoder passes in
     * this position; queueFrame hands it to YuvProcessor.process.
     */
    private final int rotation;
    /**
     * Bytes in one 4:2:0 frame at the encoder size: 1280x720 gives 1,382,400.
     */
    private final int frameSize;

    /**
     * Scratch buffers for YuvProcessor, allocated on the first queueFrame and reused after that.
     */
    private byte[] processInput;
    private byte[] processTemp;
    private byte[] processOutput;

    private boolean frameQueued;

    private YuvInputAvcEncoderV16(
            EncoderCallback callback, MediaCodec codec, MediaFormat f, int mirror, int bitrateMode, int inputFormat, int rotation, int keyInterval) {
        super(callback, codec, f, keyInterval);
        this.mirror = mirror;
        this.inputFormat = inputFormat;
        this.rotation = rotation;
        this.frameSize = width * height * 3 / 2;
        PSLog.s(TAG, "MediaCodec configure");
        this.codec.configure(f, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        PSLog.s(TAG, "MediaCodec configured");
        start();
    }

    /**
     * Returns true for this byte-buffer encoder.
     */
    @Override
    protected boolean shouldRequestKeyFrames() {
        return true;
    }

    @TargetApi(16)
    static YuvInputAvcEncoderV16 createYuvEncoder(
            EncoderCallback callback,
            int width,
            int height,
            int bitrateMode,
            int bitrate,
            int frameRate,
            int keyInterval,
            int mirror,
            int bitrateSlot,
            int inputFormat) {
        MediaFormat format = MediaFormat.createVideoFormat(mimeAvc, width, height);
        configureFormat(format, bitrate, frameRate, keyInterval);
        PSLog.s(TAG, "bitrate mode " + LogUtil.bitrateMode(bitrateMode));
        format.setInteger(MediaFormat.KEY_BITRATE_MODE, bitrateMode);
        // Semi-planar input is tried first.
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
        MediaCodecInfo codecInfo = selectEncoder(format, false);
        PSLog.s(TAG, "selectCodec: " + (codecInfo == null ? "null" : codecInfo.getName()));
        // 1 = NV21, 2 = I420, 3 = NV12
        int codecInputFormat;
        MediaCodec codec = null;
        try {
            // Planar input is tried only when no codec accepts semi-planar, and I420 then becomes
            // the layout produced for the codec.
            if (codecInfo == null) {
                format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar);
                codecInfo = selectEncoder(format, false);
                PSLog.s(TAG, "selectCodec: " + (codecInfo != null ? codecInfo.getName() : "null"));
                codecInputFormat = 2;
            } else {
                // With a semi-planar codec, DeviceUtil.codecReverseNv21Nv12 decides whether NV21
                // or NV12 bytes are produced.
                if (DeviceUtil.codecReverseNv21Nv12()) {
                    codecInputFormat = 1;
                } else {
                    codecInputFormat = 3;
                }
            }
            // Reached when the planar fallback also found no codec; nothing has been created yet,
            // so there is nothing to release.
            if (codecInfo == null) {
                Transcoder.onError(new RuntimeException("both COLOR_FormatYUV420SemiPlanar and COLOR_FormatYUV420Planar unsupported"), 1004);
                return null;
            }
            codec = MediaCodec.createByCodecName(codecInfo.getName());
            PSLog.s(TAG, "createByCodecName: " + codec);
            YuvInputAvcEncoderV16 encoder = null;
            int attempts = 0;
            // Retry with an adjusted output size when configure fails
            for (; attempts < 5; attempts++) {
                try {
                    encoder = new YuvInputAvcEncoderV16(callback, codec, format, mirror, bitrateSlot, inputFormat, codecInputFormat, keyInterval);
                    break;
                } catch (RuntimeException e) {
                    adjustSizeForCodec(format);
                }
            }
            if (encoder == null) {
                codec.release();
                Transcoder.onError(new RuntimeException("fail to find supported output size"), 1004);
                return null;
            }
            // A nonzero count means the size was adjusted, so the callback is told the width and
            // height read back from the format.
            if (attempts != 0) {
                callback.onConfigChanged(format.getInteger(MediaFormat.KEY_WIDTH), format.getInteger(MediaFormat.KEY_HEIGHT));
            }
            PSLog.s(TAG, encoder.hashCode() + " createEncoder, inputYuvFormat " + yuvFormatName(inputFormat) + ", codecInputYuvFormat " + yuvFormatName(codecInputFormat));
            return encoder;
        } catch (Exception e) {
            if (codec != null) {
                codec.release();
            }
            Transcoder.onError(e, 1004);
            return null;
        }
    }

    void queueFrame(byte[] yuv, int sourceWidth, int sourceHeight, int sourceRotation, int facing, long timestamp) {
        if (!running) {
            return;
        }
        // The scratch buffers are sized to the larger of the source frame and the encoder frame. A
        // 1920x1080 source into 1280x720 gives max(3,110,400, 1,382,400) = 3,110,400 bytes each.
        if (processInput == null) {
            processInput = new byte[Math.max(sourceWidth * sourceHeight * 3 / 2, frameSize)];
            processTemp = new byte[processInput.length];
            processOutput = new byte[processInput.length];
        }
        ByteBuffer[] inputBuffers = codec.getInputBuffers();
        // Waits up to 10,000 microseconds for a free input buffer; if none comes, the frame is
        // dropped without a log.
        int index = codec.dequeueInputBuffer(10000);
        if (index >= 0) {
            // Mirroring happens only when mirror is nonzero, the frame comes from the front camera
            // and its rotation is 270.
            boolean needsMirror = mirror != 0 && facing == Camera.CameraInfo.CAMERA_FACING_FRONT && sourceRotation == 270;
            ByteBuffer input = inputBuffers[index];
            if (input.capacity() >= frameSize) {
                input.clear();
                int result = YuvProcessor.process(yuv, sourceWidth, sourceHeight, inputFormat, sourceRotation, needsMirror, rotation, processOutput, width, height, processInput, processTemp);
                // process returns the number of bytes written. Anything other than a full encoder
                // frame counts as failure, and an empty buffer is queued so the dequeued index
                // goes back to the codec.
                if (result != frameSize) {
                    PSLog.s(TAG, hashCode() + " YuvProcessor return error: " + result);
                    codec.queueInputBuffer(index, 0, 0, 0, 0);
                    return;
                }
                // Only the converted bytes are copied, and the buffer is queued with the caller's
                // microsecond timestamp.
                input.put(processOutput, 0, result);
                codec.queueInputBuffer(index, 0, result, timestamp, 0);
            } else {
                // Input buffer too small: queue an empty buffer instead
                PSLog.s(TAG, hashCode() + " enqueueFrame input buffer too small: " + inputBuffers[index].capacity() + " < " + frameSize);
                codec.queueInputBuffer(index, 0, 0, 0, 0);
            }
        }
    }

    /**
     * Turns the format codes used above into names for log lines; any other code prints UNKNOWN.
     */
    private static String yuvFormatName(int format) {
        switch (format) {
            case 3:
                return "NV12";
            case 1:
                return "NV21";
            case 2:
                return "I420";
            default:
                return "UNKNOWN";
        }
    }
}
