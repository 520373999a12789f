/*
 * Feeds raw YUV byte frames into a YuvInputAvcEncoderV16 and runs all encoder control work on its
 * own max-priority HandlerThread. encodeFrame queues each frame on the caller's thread and then
 * posts a drain message. Bitrate changes, key-frame requests from pause and end of stream from
 * flush also reach the encoder as messages, which EncoderHandler turns into the matching handle
 * method. start, stop and release run handleStart or handleStop on the handler thread and wait for
 * them. The volatile ready flag gates every entry point, and the object's monitor keeps a frame
 * from being queued while handleStop releases the encoder.
 */
package com.ixnefen.transcoder.encoder;

import android.annotation.TargetApi;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;

import com.ixnefen.third_party.ThreadUtils;
import com.ixnefen.third_party.VideoFrame;
import com.ixnefen.transcoder.PSLog;
import com.ixnefen.transcoder.Transcoder;
import com.ixnefen.transcoder.utils.AmplitudeListener;
import com.ixnefen.transcoder.utils.LogUtil;
import com.ixnefen.transcoder.utils.ThrottleLogger;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

@TargetApi(16)
public class MediaCodecConsumer extends SecondaryFrameConsumer {

    private static final String TAG = "MediaCodecConsumerV16";

    /**
     * Message codes read by EncoderHandler; each one maps to a single handle method that runs on
     * handlerThread.
     */
    private static final int MSG_DRAIN = 1;
    private static final int MSG_REQUEST_KEY_FRAME = 3;
    private static final int MSG_CHANGE_BITRATE = 4;
    private static final int MSG_SIGNAL_EOS = 5;


    /**
     * Decides which frames in encodeFrame write a stats line; the timing sums and frameCount are
     * reset each time it logs.
     */
    private final ThrottleLogger throttleLogger = new ThrottleLogger(125 / 1);
    private final AmplitudeListener clock;
    private final int sourceRotation;
    private final int inputYuvFormat;
    private final HandlerThread handlerThread;
    private final EncoderHandler handler;

    /**
     * Assigned by handleStart on the handler thread and set back to null by handleStop; it stays
     * null if creation failed.
     */
    private YuvInputAvcEncoderV16 encoder;

    /**
     * Set only after handleStart has built the encoder and cleared by stop and release; it is read
     * from both the caller thread and the handler thread, hence volatile.
     */
    private volatile boolean ready;

    /**
     * Milliseconds summed since the last stats line: the time spent in queueFrame, and the time
     * from a frame's start to the end of its drain. They only feed the averages in log output.
     */
    private long yuvTimeSumMs;
    private long encodeTimeSumMs;

    private long frameCount;
    /**
     * Written by encodeFrame just before queueing and read by handleDrain on the handler thread,
     * hence volatile.
     */
    private volatile long encodeStartMs;

    public MediaCodecConsumer(AmplitudeListener clock, Config config, int inputYuvFormat, HwAvcEncoderBase.EncoderCallback origin) {
        super(config, origin);
        this.clock = clock;
        this.sourceRotation = config.getType();
        this.inputYuvFormat = inputYuvFormat;
        // The thread must be started before getLooper is called, because a HandlerThread has no
        // looper until it runs.
        handlerThread = new HandlerThread(TAG);
        handlerThread.setPriority(Thread.MAX_PRIORITY);
        handlerThread.start();
        handler = new EncoderHandler(this, handlerThread.getLooper());
    }

    /**
     * The weak reference lets the consumer be collected while messages are still queued; any
     * message that arrives after that is logged and dropped.
     */
    private static class EncoderHandler extends Handler {
        private WeakReference<MediaCodecConsumer> encoderRef;

        EncoderHandler(MediaCodecConsumer encoder, Looper looper) {
            super(looper);
            encoderRef = new WeakReference<>(encoder);
        }

        @Override
        public void handleMessage(Message inputMessage) {
            int what = inputMessage.what;
            Object obj = inputMessage.obj;
            MediaCodecConsumer encoder = encoderRef.get();
            if (encoder == null) {
                PSLog.s(TAG, "EncoderHandler.handleMessage: encoder is null");
                return;
            }

            switch (what) {
                case MSG_DRAIN:
                    encoder.handleDrain();
                    break;
                case MSG_REQUEST_KEY_FRAME:
                    encoder.handleRequestKeyFrame();
                    break;
                case MSG_CHANGE_BITRATE:
                    // obj holds the boxed kbps value that setBitrate put in the message.
                    encoder.handleChangeBitRate((Integer) obj);
                    break;
                case MSG_SIGNAL_EOS:
                    encoder.handleSignalEos();
                    break;
                default:
                    PSLog.e(TAG, "Unhandled msg what=" + what);
            }
        }
    }

    /**
     * Runs on the handler thread through startBlocking. It resets the fps limiter and its drop
     * logger, then builds the encoder. If createYuvEncoder returns null it has already reported
     * error 1004; ready then stays false, so every later call is ignored.
     */
    private void handleStart() {
        PSLog.s(TAG, hashCode() + " handleStart");
        rateLimiter.reset();
        throttledLogger.reset();
        YuvInputAvcEncoderV16 encoderV16 = YuvInputAvcEncoderV16.createYuvEncoder(listener, width, height,
                config.getBitrate(), config.getFps(), config.getKeyInterval(), config.getLevel(), sourceRotation, bitrateMode, inputYuvFormat);
        if (encoderV16 == null) {
            return;
        }
        encoder = encoderV16;
        ready = true;
        PSLog.s(TAG, hashCode() + " handleStart success");
    }

    private void handleChangeBitRate(int kbps) {
        if (!ready) {
            return;
        }
        PSLog.s(TAG, hashCode() + " handleChangeBitRate " + kbps);
        encoder.changeBitRate(kbps);
    }

    /**
     * Pulls the available output from the codec, then adds the time since encodeStartMs to the
     * drain sum and counts one frame toward the averages. An exception is reported as error 1005
     * and does not end the handler thread.
     */
    private void handleDrain() {
        if (!ready) {
            return;
        }

        try {
            encoder.drainEncoder();
            encodeTimeSumMs += System.currentTimeMillis() - encodeStartMs;
            frameCount++;
        } catch (Exception e) {
            Transcoder.onError(e, 1005);
        }
    }

    private void handleSignalEos() {
        if (!ready) {
            return;
        }
        PSLog.s(TAG, hashCode() + " handleSignalEos");
        // The extra drain runs only when signalEos reports success, so output still held by the
        // codec gets delivered.
        if (encoder.signalEos()) {
            encoder.drainEncoder();
        }
    }

    private void handleRequestKeyFrame() {
        if (!ready) {
            return;
        }
        PSLog.s(TAG, hashCode() + " handleRequestKeyFrame");
        // The request is stamped with wall-clock time in microseconds: 1,000 ms becomes 1,000,000.
        encoder.requestKeyFrame(true, TimeUnit.MILLISECONDS.toMicros(System.currentTimeMillis()));
    }

    /**
     * Synchronized with the queueFrame block in encodeFrame, so the encoder is never released
     * while a frame is being queued. A second run, as when release follows stop, finds encoder
     * null and only logs.
     */
    private synchronized void handleStop() {
        PSLog.s(TAG, hashCode() + " handleStop, encoder " + encoder);

        if (encoder != null) {
            encoder.release();
            encoder = null;
        }
        PSLog.s(TAG, hashCode() + " handleStop finish");
    }

    /**
     * Called after every queued frame. It only posts MSG_DRAIN, so the draining itself happens on
     * the handler thread. An IllegalStateException from sendMessage is logged and that drain is
     * skipped.
     */
    @Override
    public void drainEncoder() {
        if (!ready) {
            return;
        }
        try {
            handler.sendMessage(handler.obtainMessage(MSG_DRAIN));
        } catch (IllegalStateException e) {
            PSLog.e(TAG, hashCode() + " drainEncoder sendMessage fail: " + e.getMessage());
        }
    }

    /**
     * Runs handleStart on the handler thread through ThreadUtils.invokeAtFrontUninterruptibly with
     * an 8000 ms limit. done[0] is set only after handleStart returns, so if control comes back
     * without that, error 1005 is reported.
     */
    @Override
    public void start(boolean isSmooth) {
        PSLog.s(TAG, hashCode() + " start, " + width + "x" + height);
        final boolean[] done = new boolean[1];
        ThreadUtils.invokeAtFrontUninterruptibly(
                TAG + " start", handler, 8000L, () -> startBlocking(done));
        if (!done[0]) {
            Transcoder.onError(new RuntimeException(""), 1005);
        }
    }

    /**
     * pause does not halt input here; it posts a key-frame request.
     */
    @Override
    public void pause() {
        if (!ready) {
            return;
        }
        try {
            handler.sendMessage(handler.obtainMessage(MSG_REQUEST_KEY_FRAME));
        } catch (IllegalStateException e) {
            PSLog.e(TAG, hashCode() + " requestKeyFrame sendMessage fail: " + e.getMessage());
        }
    }

    @Override
    public void stop() {
        PSLog.s(TAG, hashCode() + " stop, ready=" + ready);
        if (!ready) {
            return;
        }
        // ready is cleared before handleStop is posted, so encodeFrame and the message senders
        // stop at once. Because of the early return, only the first stop after a successful start
        // releases the encoder.
        ready = false;
        ThreadUtils.invokeAtFrontUninterruptibly(
                TAG + " stop", handler, 8000L, this::handleStop);
    }

    /**
     * done is a one-element array so that the lambda in start can report completion back to the
     * waiting caller.
     */
    private void startBlocking(boolean[] done) {
        handleStart();
        done[0] = true;
    }
    /**
     * Runs on the caller's thread. It drops frames that exceed the fps limit, stamps each frame,
     * copies it into the codec under the monitor, and posts a drain.
     */
    public void encodeFrame(byte[] yuv, int width, int height, int type, int facing, long directTs) {
        if (!ready) {
            return;
        }
        if (!rateLimiter.allow(System.currentTimeMillis())) {
            if (throttledLogger.log()) {
                PSLog.s(TAG, hashCode() + " VideoEncoder drop " + throttledLogger.occurs() + " frames(fps limit)");
            }
            return;
        }
        try {
            // clock gives milliseconds and the codec takes microseconds, so 1,500 ms becomes
            // 1,500,000.
            long timeStamp = clock.currentTimeMs() * 1000L;
            if (throttleLogger.log()) {
                // When occurs() is 1, only the size and timestamp are logged. Otherwise averages
                // are added, and each shows -1 when no drain has completed since the last log.
                if (throttleLogger.occurs() == 1) {
                    PSLog.s(TAG, hashCode() + " encoder draw 1 frames, "
                            + width + "x" + height + "@" + type + " => " + this.width + "x" + this.height
                            + ", ts " + timeStamp);
                } else {
                    // For example, 40 ms of queueing summed over 20 drained frames prints 2.00.
                    float avgYuvProcessTimeMs = frameCount > 0 ? (float) yuvTimeSumMs / frameCount : -1f;
                    float avgKickTotalTimeMs = frameCount > 0 ? (float) encodeTimeSumMs / frameCount : -1f;
                    PSLog.s(TAG, hashCode() + " encoder draw " + throttleLogger.occurs() + " frames, "
                            + width + "x" + height + "@" + type + " => " + this.width + "x" + this.height
                            + ", input yuv time " + LogUtil.string(avgYuvProcessTimeMs, 2)
                            + ", total consume time " + LogUtil.string(avgKickTotalTimeMs, 2)
                            + ", fps " + throttleLogger.averageInterval()
                            + ", ts " + timeStamp);
                }
                // Stats restart after each log line, so the next averages cover only the frames
                // since then.
                yuvTimeSumMs = encodeTimeSumMs = frameCount = 0;
            }

            encodeStartMs = System.currentTimeMillis();
            synchronized (this) {
                // ready is checked again under the monitor because stop may have cleared it after
                // the first check; handleStop holds the same monitor while it releases the
                // encoder.
                if (!ready) {
                    return;
                }
                encoder.queueFrame(yuv, width, height, type, facing, timeStamp);
            }
            // Only the queueFrame time goes into yuvTimeSumMs; handleDrain later measures from the
            // same start to the end of its drain.
            yuvTimeSumMs += (System.currentTimeMillis() - encodeStartMs);
            drainEncoder();
        } catch (Exception e) {
            Transcoder.onError(e, 1005);
        }
    }

    /**
     * Unlike stop, release has no early return, so handleStop always runs. The handler thread is
     * quit only after handleStop has finished.
     */
    @Override
    public void release(int counter) {
        PSLog.s(TAG, hashCode() + " release, ready=" + ready);
        ready = false;
        ThreadUtils.invokeAtFrontUninterruptibly(
                TAG + " release", handler, 8000L, this::handleStop);
        handlerThread.quit();
    }

    @Override
    public void setKeyInterval(int keySeconds) {
        super.setKeyInterval(keySeconds);
        // The field is read once into a local, so handleStop setting it to null cannot fall
        // between the null check and the call. Seconds are multiplied by 1000: 2 becomes 2000.
        HwAvcEncoderBase currentEncoder = encoder;
        if (currentEncoder != null) {
            currentEncoder.setKeyFrameInterval(keySeconds * 1000);
        }
    }

    /**
     * flush ends the stream: MSG_SIGNAL_EOS makes the handler signal end of input and then drain
     * what remains.
     */
    @Override
    public void flush() {
        if (!ready) {
            return;
        }
        try {
            handler.sendMessage(handler.obtainMessage(MSG_SIGNAL_EOS));
        } catch (IllegalStateException e) {
            PSLog.e(TAG, hashCode() + " signalEos sendMessage fail: " + e.getMessage());
        }
    }

    @Override
    public void setBitrate(int bitRateKbps) {
        if (!ready) {
            return;
        }
        try {
            handler.sendMessage(handler.obtainMessage(MSG_CHANGE_BITRATE, bitRateKbps));
        } catch (IllegalStateException e) {
            PSLog.e(TAG, hashCode() + " changeBitRate sendMessage fail: " + e.getMessage());
        }
    }

    /**
     * Input arrives as YUV byte arrays, so there is no input surface to return.
     */
    @Override
    public Surface getEncoderSurface() {
        return null;
    }

    /**
     * VideoFrame input does nothing; only the byte-array encodeFrame feeds the encoder.
     */
    @Override
    public void encodeFrame(VideoFrame videoFrame) {

    }
}
