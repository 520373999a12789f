/*
 * Builds an AVC hardware encoder that takes its input from a Surface rather than from byte
 * buffers. createSurfaceEncoder prepares the format and picks a codec. It then tries construction
 * up to five times, calling adjustSizeForCodec to change the size after each failure. The
 * constructor configures the codec, creates the input surface and starts the codec. Any failure
 * releases the codec, reports error 1004 and returns null.
 */
package com.ixnefen.transcoder.encoder;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.view.Surface;

import com.ixnefen.transcoder.PSLog;
import com.ixnefen.transcoder.Transcoder;
import com.ixnefen.transcoder.utils.LogUtil;

@TargetApi(19)
final class SurfaceAvcEncoderV19 extends LegacyHwAvcEncoder {
    private static final String TAG = "HwAvcEncoderV19";

    private final Surface surface;

    private SurfaceAvcEncoderV19(EncoderCallback callback, MediaCodec codec, MediaFormat f, int keyInterval) {
        super(callback, codec, f, keyInterval);
        PSLog.s(TAG, "MediaCodec configure");
        // MediaCodec allows createInputSurface only after configure and before start, which fixes
        // the order of these three calls.
        this.codec.configure(f, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        PSLog.s(TAG, "MediaCodec configured");
        this.surface = this.codec.createInputSurface();
        start();
    }

    static SurfaceAvcEncoderV19 createSurfaceEncoder(EncoderCallback callback, int width, int height, int bitrateMode, int bitrate, int frameRate, int keyInterval) {
        MediaFormat format = MediaFormat.createVideoFormat(mimeAvc, width, height);
        HwAvcEncoderBase.configureFormat(format, bitrate, frameRate, 20);
        PSLog.s(TAG, "bitrate mode " + LogUtil.bitrateMode(bitrateMode));
        format.setInteger(MediaFormat.KEY_BITRATE_MODE, bitrateMode);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        MediaCodecInfo codecInfo = selectEncoder(format, false);
        PSLog.s(TAG, "selectCodec: " + (codecInfo == null ? "null" : codecInfo.getName()));
        // With no matching codec there is nothing to release, so it reports the error and returns
        // before the try.
        if (codecInfo == null) {
            Transcoder.onError(new RuntimeException("No supported codec!"), 1004);
            return null;
        }
        MediaCodec codec = null;
        try {
            codec = MediaCodec.createByCodecName(codecInfo.getName());
            PSLog.s(TAG, "createByCodecName: " + codec);
            SurfaceAvcEncoderV19 encoder = null;
            int attempts = 0;
            // The same codec instance is reused on every attempt; only the format's size changes
            // between tries.
            for (; attempts < 5; attempts++) {
                try {
                    encoder = new SurfaceAvcEncoderV19(callback, codec, format, keyInterval);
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
            // A nonzero count means adjustSizeForCodec changed the size, so the callback is told
            // the width and height actually used.
            if (attempts != 0) {
                callback.onConfigChanged(format.getInteger(MediaFormat.KEY_WIDTH), format.getInteger(MediaFormat.KEY_HEIGHT));
            }
            PSLog.s(TAG, encoder.hashCode() + " createEncoder COLOR_FormatSurface");
            return encoder;
        } catch (Exception e) {
            // codec is still null if createByCodecName itself failed.
            if (codec != null) {
                codec.release();
            }
            Transcoder.onError(e, 1004);
            return null;
        }
    }

    Surface getSurface() {
        return surface;
    }
}
