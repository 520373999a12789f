/*
 * Drains encoded output from a MediaCodec through the codec's output buffer array and hands each
 * buffer to the base class's processOutput. drainEncoder does nothing until start() has set
 * running, and it turns any failure into a Transcoder error report. The inner loop waits longer
 * only while an end of stream is pending.
 */
package com.ixnefen.transcoder.encoder;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;

import com.ixnefen.transcoder.PSLog;
import com.ixnefen.transcoder.Transcoder;

import java.nio.ByteBuffer;

/**
 * An avc encoder that drains its output through the codec's output buffer array.
 */
public abstract class LegacyHwAvcEncoder extends HwAvcEncoderBase {
    /**
     * Each dequeue waits at most 10 ms.
     */
    public static final int DEQUEUE_TIMEOUT_US = 10000;
    public static final int MAX_DRAIN_ATTEMPTS = 100;
    private static final String LEGACY_LOG_TAG = "HwAvcEncoderLegacy";
    /**
     * One BufferInfo is reused for every dequeue and handed to processOutput, which reads it
     * before the next dequeue.
     */
    private final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();

    public LegacyHwAvcEncoder(EncoderCallback callback, MediaCodec codec, MediaFormat format,
                              int iFrameIntervalSec) {
        super(callback, codec, format, iFrameIntervalSec);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void drainOutputBuffers() {
        ByteBuffer[] encoderOutputBuffers;
        try {
            // Failures are logged and rethrown, ending in drainEncoder's catch.
            encoderOutputBuffers = codec.getOutputBuffers();
        } catch (RuntimeException e) {
            PSLog.e(LEGACY_LOG_TAG, hashCode() + " getOutputBuffers fail");
            throw e;
        }

        int drainAttempts = 0;
        while (true) {
            int encoderOutputIndex;
            try {
                encoderOutputIndex = codec.dequeueOutputBuffer(bufferInfo,
                        DEQUEUE_TIMEOUT_US);
            } catch (RuntimeException e) {
                PSLog.e(LEGACY_LOG_TAG, hashCode() + " dequeueOutputBuffer fail");
                throw e;
            }
            // Without a pending EOS, an empty dequeue ends this drain at once; the attempt counter
            // counts only empty dequeues and restarts at zero on each call.
            if (encoderOutputIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                // no output
                if (eosSignaled && ++drainAttempts < MAX_DRAIN_ATTEMPTS) {
                    // Keep waiting for output while EOS is pending, up to MAX_DRAIN_ATTEMPTS tries.
                    continue;
                }
                break;
            } else if (encoderOutputIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                // The array is fetched again after a buffers-changed signal, because later indexes
                // refer to the new set of buffers.
                try {
                    encoderOutputBuffers = codec.getOutputBuffers();
                } catch (RuntimeException e) {
                    PSLog.e(LEGACY_LOG_TAG, hashCode() + " getOutputBuffers after changed fail");
                    throw e;
                }
                continue;
            } else if (encoderOutputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // A format change is only logged, and the loop carries on.
                PSLog.s(LEGACY_LOG_TAG, hashCode() + " INFO_OUTPUT_FORMAT_CHANGED");
                continue;
            } else if (encoderOutputIndex < 0) {
                // Any other negative index also ends the drain.
                break;
            }

            ByteBuffer outputBuffer = encoderOutputBuffers[encoderOutputIndex];

            if (outputBuffer == null) {
                throw new IllegalStateException("encoderOutputBuffer " + encoderOutputIndex
                        + " was null");
            }
            // processOutput returns true after the end-of-stream buffer, which ends the loop.
            if (processOutput(encoderOutputIndex, outputBuffer, bufferInfo)) {
                break;
            }
        }
    }

    public void drainEncoder() {
        if (!running) {
            return;
        }

        try {
            drainOutputBuffers();
        } catch (Exception e) {
            // Exceptions are reported with code 1005 instead of reaching the caller.
            Transcoder.onError(e, 1005);
        }
    }

}
