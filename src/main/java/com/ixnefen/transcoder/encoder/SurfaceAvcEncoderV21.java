/*
 * Builds a Surface-input encoder for the MIME type returned by mimeForDataType and runs the codec
 * in asynchronous callback mode. The factory prepares the format, chooses a codec, applies
 * setProfileLevel, and retries construction up to five times with adjustSizeForCodec between
 * attempts. Encoded output arrives on the codec's callback, which passes it to processOutput while
 * the encoder is running. Codec errors during encoding are logged with their diagnostics and
 * reported as error 1005, while setup failures are reported as 1004.
 */
package com.ixnefen.transcoder.encoder;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;
import android.view.Surface;

import com.ixnefen.transcoder.PSLog;
import com.ixnefen.transcoder.Transcoder;
import com.ixnefen.transcoder.utils.LogUtil;

@TargetApi(21)
final class SurfaceAvcEncoderV21 extends HwAvcEncoderBase {
    private static final String TAG = "HwAvcEncoderV21";

    private final Surface surface;

    /**
     * MediaCodec runs asynchronously only if setCallback is called before configure, so the
     * callback is installed first.
     */
    private SurfaceAvcEncoderV21(EncoderCallback callback, MediaCodec codec, MediaFormat f, int keyInterval) {
        super(callback, codec, f, keyInterval);
        this.codec.setCallback(
                new MediaCodec.Callback() {
                    // Frames come in through the input surface, so no input buffer is ever filled
                    // here.
                    @Override
                    public void onInputBufferAvailable(MediaCodec unused, int inputBufferId) {
                    }

                    @Override
                    public void onOutputBufferAvailable(
                            MediaCodec codec,
                            int outputBufferId,
                            MediaCodec.BufferInfo bufferInfo) {
                        try {
                            // Holding the encoder's monitor and checking running keeps output from
                            // being processed once the encoder has stopped. A RuntimeException
                            // raised while fetching or processing the buffer is reported as error
                            // 1005.
                            synchronized (SurfaceAvcEncoderV21.this) {
                                if (running) {
                                    processOutput(
                                            outputBufferId, codec.getOutputBuffer(outputBufferId), bufferInfo);
                                }
                            }
                        } catch (RuntimeException e) {
                            Transcoder.onError(e, 1005);
                        }
                    }

                    @Override
                    public void onError(MediaCodec unused, MediaCodec.CodecException e) {
                        int diagnosticCode;
                        // getErrorCode exists only from API 23, so older devices log 0 in its
                        // place.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            diagnosticCode = e.getErrorCode();
                        } else {
                            diagnosticCode = 0;
                        }
                        PSLog.e(
                                TAG,
                                SurfaceAvcEncoderV21.this.hashCode()
                                        + " CodecException "
                                        + e.getDiagnosticInfo()
                                        + " "
                                        + diagnosticCode
                                        + " "
                                        + e.isRecoverable()
                                        + " "
                                        + e.isTransient());

                        Transcoder.onError(e, 1005);
                    }

                    // Format changes are only logged; nothing is reconfigured.
                    @Override
                    public void onOutputFormatChanged(MediaCodec codec, MediaFormat format) {
                        PSLog.s(TAG, SurfaceAvcEncoderV21.this.hashCode() + " onOutputFormatChanged");
                    }
                });
        PSLog.s(TAG, "MediaCodec configure");
        this.codec.configure(f, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        PSLog.s(TAG, "MediaCodec configured");
        // The input surface has to be created between configure and start.
        this.surface = this.codec.createInputSurface();
        start();
    }

    static SurfaceAvcEncoderV21 createSurfaceEncoderV21(
            EncoderCallback callback,
            int width,
            int height,
            int bitrateMode,
            int bitrate,
            int frameRate,
            int keyInterval,
            int videoType) {
        MediaFormat format =
                MediaFormat.createVideoFormat(mimeForDataType(videoType), width, height);
        configureFormat(format, bitrate, frameRate, 20);
        PSLog.s(TAG, "bitrate mode " + LogUtil.bitrateMode(bitrateMode));
        format.setInteger(MediaFormat.KEY_BITRATE_MODE, bitrateMode);
        format.setInteger(
                MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        MediaCodecInfo codecInfo = selectEncoder(format, false);
        PSLog.s(TAG, "selectCodec: " + (codecInfo == null ? "null" : codecInfo.getName()));
        if (codecInfo == null) {
            Transcoder.onError(new RuntimeException("No supported codec!"), 1004);
            return null;
        }
        MediaCodec codec = null;
        try {
            // Profile and level are written into the format before the codec is created, so every
            // attempt in the loop below configures with them.
            setProfileLevel(codecInfo, format);
            codec = MediaCodec.createByCodecName(codecInfo.getName());
            PSLog.s(TAG, "createByCodecName: " + codec);
            SurfaceAvcEncoderV21 encoder = null;
            int attempts = 0;
            // Each failed construction changes the format's size through adjustSizeForCodec and
            // tries again, five times in all.
            for (; attempts < 5; attempts++) {
                try {
                    encoder = new SurfaceAvcEncoderV21(callback, codec, format, keyInterval);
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
            if (attempts != 0) {
                callback.onConfigChanged(format.getInteger(MediaFormat.KEY_WIDTH), format.getInteger(MediaFormat.KEY_HEIGHT));
            }
            PSLog.s(TAG, encoder.hashCode() + " createEncoder COLOR_FormatSurface");
            return encoder;
        } catch (Exception e) {
            // The codec is released on any failure. A CodecException is also logged with its
            // diagnostics, in the same way as in onError, before error 1004 is reported.
            if (codec != null) {
                codec.release();
            }
            int diagnosticCode;
            if (e instanceof MediaCodec.CodecException) {
                MediaCodec.CodecException codecException = (MediaCodec.CodecException) e;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    diagnosticCode = codecException.getErrorCode();
                } else {
                    diagnosticCode = 0;
                }
                PSLog.e(
                        TAG,
                        "CodecException "
                                + codecException.getDiagnosticInfo()
                                + " "
                                + diagnosticCode
                                + " "
                                + codecException.isRecoverable()
                                + " "
                                + codecException.isTransient());
            }
            Transcoder.onError(e, 1004);

            return null;
        }
    }

    Surface getSurface() {
        return surface;
    }
}
