/*
 * Renders video frames through EGL into a hardware encoder's input surface on a dedicated
 * high-priority handler thread. Caller threads use public methods that are gated on ready and post
 * messages; start, stop and release instead run their work at the front of the queue and wait up
 * to 8000 ms. encodeFrame keeps only the newest frame. drawFrame, on the handler thread, maps that
 * frame's timestamp onto the clock, rebuilds the transformation when the frame changes, draws it
 * and swaps buffers. Subclasses choose the encoder, its surface and whether output is drained
 * after each frame.
 */
package com.ixnefen.transcoder.encoder;

import android.annotation.TargetApi;
import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;

import com.ixnefen.third_party.EglBase;
import com.ixnefen.third_party.EglBase14;
import com.ixnefen.third_party.ThreadUtils;
import com.ixnefen.third_party.VideoFrame;
import com.ixnefen.third_party.VideoFrameDrawer;
import com.ixnefen.third_party.TextureDrawer;
import com.ixnefen.transcoder.PSLog;
import com.ixnefen.transcoder.Transcoder;
import com.ixnefen.transcoder.transform.Transformation2;
import com.ixnefen.transcoder.utils.AmplitudeListener;
import com.ixnefen.transcoder.utils.DeviceUtil;
import com.ixnefen.transcoder.utils.ThrottleLogger;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

@TargetApi(Build.VERSION_CODES.KITKAT)
public abstract class ThreadedMediaCodecConsumer extends SecondaryFrameConsumer {
    private static final String TAG = "ThreadedMediaCodecConsumer";
    private static final int MSG_ENCODE_FRAME = 1;
    private static final int MSG_DRAIN = 2;
    private static final int MSG_REQUEST_KEYFRAME = 3;
    private static final int MSG_CHANGE_BITRATE = 4;
    private static final int MSG_SIGNAL_EOS = 5;
    private static final int MSG_RESET_BASE_TS = 6;
    /**
     * Created and cleared on the handler thread; subclasses read it in getEncoderSurface.
     */
    protected HwAvcEncoderBase encoder;
    /**
     * Set last in handleStart and cleared first in stop and release. Every posting method and
     * handler task returns early while it is false.
     */
    private volatile boolean ready;
    /**
     * Presentation time of the last drawn frame, in nanoseconds. drawFrame never hands out a
     * smaller one, and setBaseTs sets this floor from outside.
     */
    private volatile long lastTimestampNs;
    private final ConsumerHandler handler;
    private final HandlerThread handlerThread;
    private Surface encoderSurface;
    private EglBase14 renderer;
    private final ThrottleLogger drawLogger = new ThrottleLogger(125);

    private final TextureDrawer transformer =
            new TextureDrawer();

    private final VideoFrameDrawer frameRenderer =
            new VideoFrameDrawer();

    /**
     * Newest retained frame not yet drawn, guarded by frameLock. A newer frame replaces and
     * releases it, so at most one frame waits.
     */
    private VideoFrame pendingFrame;
    private final Object frameLock = new Object();

    private volatile Transformation2 transformation = new Transformation2();
    private int scaleType = 1002;
    // Holds the rotation of the last drawn frame (see updateTransform).
    private int frameRate;
    private int cropOffset;
    /**
     * Offset from frame timestamps to the clock in nanoseconds, or -1 while unset. It is only
     * touched on the handler thread, which is why resetRateLimiter posts a message instead of
     * writing it directly.
     */
    private long tsBaseNs = -1;
    private final EglBase14.Context contextHolder;
    private final AmplitudeListener amplitudeListener;
    private final boolean applyRotation;
    private final boolean applyScreencastRotation;

    public ThreadedMediaCodecConsumer(AmplitudeListener amplitudeListener, Config config,
                                      EglBase14.Context contextHolder, HwAvcEncoderBase.EncoderCallback listener,
                                      boolean applyRotation, boolean applyScreencastRotation) {
        super(config, listener);
        this.amplitudeListener = amplitudeListener;
        this.applyRotation = applyRotation;
        this.applyScreencastRotation = applyScreencastRotation;
        // The looper exists only once the thread has started, so the handler is built after
        // start().
        this.handlerThread = new HandlerThread(TAG);
        this.handlerThread.setPriority(Thread.MAX_PRIORITY);
        handlerThread.start();
        this.handler = new ConsumerHandler(this, handlerThread.getLooper());
        this.contextHolder = contextHolder;
    }

    protected abstract HwAvcEncoderBase createEncoder(HwAvcEncoderBase.EncoderCallback config, Config parameters);

    @Override
    public void start(EGLContext base) {
        PSLog.s(TAG, hashCode() + " start " + base);
        // A one-element array lets the lambda report completion. If the task does not finish
        // within 8000 ms, the flag stays false and the failure is reported.
        boolean[] started = new boolean[1];
        final EglBase14.Context holder = new EglBase14.Context(base);
        ThreadUtils.invokeAtFrontUninterruptibly(TAG + " start", handler, 8000L, () -> {
            handleStart(holder, false);
            started[0] = true;
        });
        // A null encoder from createEncoder still sets the flag, but it leaves ready false, so all
        // later calls do nothing.
        if (!started[0]) {
            Transcoder.onError(new RuntimeException(""), 1005);
        }
    }

    @Override
    public void start(boolean outputOnly) {
        PSLog.s(TAG, hashCode() + " start");
        boolean[] started = new boolean[1];
        ThreadUtils.invokeAtFrontUninterruptibly(TAG + " start", handler, 8000L, () -> {
            handleStart(contextHolder, outputOnly);
            started[0] = true;
        });
        if (!started[0]) {
            Transcoder.onError(new RuntimeException(""), 1005);
        }
    }

    @Override
    public void setKeyInterval(int interval) {
        super.setKeyInterval(interval);
        HwAvcEncoderBase encoder = this.encoder;
        if (encoder != null) {
            // The interval is scaled by 1000 before it reaches the encoder, so 2 becomes 2000.
            encoder.setKeyFrameInterval(interval * 1000);
        }
    }

    @Override
    public void onSizeChanged(int scaleType, int cropOffset) {
        super.onSizeChanged(scaleType, cropOffset);
        this.scaleType = scaleType;
        this.cropOffset = cropOffset;

        // Skipped while keyInterval is 0. drawFrame stores the frame width there and rebuilds the
        // transform itself when the first frame arrives.
        if (keyInterval != 0) {
            updateTransform();
        }
    }

    /**
     * The next drawn frame gets a timestamp no smaller than this value.
     */
    public void setBaseTs(long ts) {
        this.lastTimestampNs = ts;
    }

    @Override
    public void setOutputSize(int width, int height) {
        super.setOutputSize(width, height);
        if (keyInterval != 0) {
            updateTransform();
        }
    }

    @Override
    public void requestKeyFrame(boolean force) {
        super.requestKeyFrame(force);
        // updateTransform reads keyframeRequested and forceKeyframe when choosing the flip, so it
        // is rerun after the superclass call.
        if (keyInterval != 0) {
            updateTransform();
        }
    }

    @Override
    public void resetRateLimiter() {
        super.resetRateLimiter();
        if (!ready) {
            return;
        }
        try {
            // Posted rather than done here because tsBaseNs belongs to the handler thread.
            handler.sendMessage(handler.obtainMessage(MSG_RESET_BASE_TS));
        } catch (IllegalStateException e) {
            PSLog.e(TAG, hashCode() + " resetBaseTs sendMessage fail: " + e.getMessage());
        }
    }

    @Override
    public void encodeFrame(VideoFrame frame) {
        if (!ready) {
            return;
        }
        long ts = frame.getTimestampNs();

        // The limiter works in milliseconds, so the nanosecond timestamp is divided by 1_000_000:
        // 66_000_000 ns becomes 66.
        if (!rateLimiter.allow(ts / 1000_000)) {
            if (throttledLogger.log())
                PSLog.s(TAG, hashCode() + " VideoEncoder drop  " + throttledLogger.occurs() + " frames(fps limit), ts " + ts);
            return;
        }

        // Retained so the frame outlives this call until drawFrame, a replacing frame or release
        // drops it.
        frame.retain();
        VideoFrame previous;
        synchronized (frameLock) {
            previous = pendingFrame;
            pendingFrame = frame;
        }
        // Releasing an undrawn older frame keeps only the newest one waiting. Extra
        // MSG_ENCODE_FRAME messages then find pendingFrame null and return.
        if (previous != null) {
            previous.release();
        }
        try {
            handler.sendMessage(handler.obtainMessage(MSG_ENCODE_FRAME));
        } catch (IllegalStateException e) {
            // If sending fails, the stored frame is cleared and released here, because no draw
            // task will take it.
            PSLog.e(TAG, hashCode() + " consumeFrame sendMessage fail: " + e.getMessage());
            synchronized (frameLock) {
                pendingFrame = null;
            }
            frame.release();
        }
    }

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
    public void setBitrate(int bitrate) {
        if (!ready) {
            return;
        }
        try {
            handler.sendMessage(handler.obtainMessage(MSG_CHANGE_BITRATE, bitrate));
        } catch (IllegalStateException e) {
            PSLog.e(TAG, hashCode() + " changeBitRate sendMessage fail: " + e.getMessage());
        }
    }

    @Override
    public void pause() {
        if (!ready) {
            return;
        }
        try {
            // pause posts a keyframe request rather than halting encoding.
            handler.sendMessage(handler.obtainMessage(MSG_REQUEST_KEYFRAME));
        } catch (IllegalStateException e) {
            PSLog.e(TAG, hashCode() + " requestKeyFrame sendMessage fail: " + e.getMessage());
        }
    }

    @Override
    public void stop() {
        PSLog.s(TAG, hashCode() + " stop, ready=" + ready);
        // ready is cleared before the stop task so producers stop posting. handleStop then runs
        // ahead of queued messages, and those messages find ready false.
        ready = false;
        ThreadUtils.invokeAtFrontUninterruptibly(TAG + " handleStop", handler, 8000L, this::handleStop);
    }

    /**
     * Whether the encoder output has to be drained after each drawn frame.
     */
    protected abstract boolean drainsOutput();

    @Override
    public void drainEncoder() {
        // Only subclasses that drain after each frame get an explicit drain message.
        if (!ready || !drainsOutput()) {
            return;
        }
        try {
            handler.sendMessage(handler.obtainMessage(MSG_DRAIN));
        } catch (IllegalStateException e) {
            PSLog.e(TAG, hashCode() + " drainEncoder sendMessage fail: " + e.getMessage());
        }
    }

    public long getLastTimestampNs() {
        return lastTimestampNs;
    }

    @Override
    public void release(int exitCode) {
        PSLog.s(TAG, hashCode() + " release, ready=" + ready);
        ready = false;
        // The thread quits only after handleStop has run on it. The drawers and any pending frame
        // are released after that.
        ThreadUtils.invokeAtFrontUninterruptibly(TAG + " release", handler, 8000L, this::handleStop);
        handlerThread.quit();
        transformer.release();
        frameRenderer.release();
        // Releases a frame that was posted but never drawn.
        synchronized (frameLock) {
            if (pendingFrame != null) {
                pendingFrame.release();
                pendingFrame = null;
            }
        }
    }

    private void handleStart(EglBase14.Context parent, boolean outputOnly) {
        PSLog.s(TAG,
            hashCode() + " handleStart " + parent + " " + config + " " + (outputOnly ? "output only" :
                "draw and output"));
        // The limiter and loggers start fresh on each start.
        rateLimiter.reset();
        drawLogger.reset();
        throttledLogger.reset();
        HwAvcEncoderBase encoder = createEncoder(listener, config);
        if (encoder == null) {
            return;
        }
        // Assigned before getEncoderSurface because the subclasses read this.encoder inside it.
        this.encoder = encoder;
        // outputOnly skips the EGL surface, so nothing is set up for drawing into the encoder.
        if (!outputOnly) {
            renderer = new EglBase14(parent, EglBase.CONFIG_RECORDABLE);
            encoderSurface = getEncoderSurface();
            renderer.createSurface(encoderSurface);
            // Making the context current on the handler thread lets each later drawFrame, which
            // runs on that same thread, draw into the encoder surface.
            renderer.makeCurrent();
        }
        // Set only after setup is done, so posting methods never act on a half-built encoder.
        ready = true;
        PSLog.s(TAG, hashCode() + " handleStart success");
    }

    private void handleStop() {
        PSLog.s(TAG, hashCode() + " handleStop, encoder " + encoder + ", context " + EGL14.eglGetCurrentContext());
        if (encoder != null) {
            encoder.release();
            encoder = null;
        }
        if (renderer != null) {
            renderer.release();
            renderer = null;
        }
        if (encoderSurface != null) {
            encoderSurface.release();
            encoderSurface = null;
        }
        // Clearing the base lets the next start map timestamps afresh.
        tsBaseNs = -1;
        PSLog.s(TAG, hashCode() + " handleStop finish");
    }

    /**
     * Builds the transformation from the last frame's width (keyInterval), height (profile), flag
     * (bitrate) and rotation (frameRate), plus the output size and scale type. For type 0 the
     * rotation is 90 + (360 - rotation) and the source size is kept, so rotation 90 gives 360.
     * Otherwise the rotation is 360 - rotation with width and height swapped, so 90 gives 270. The
     * flip follows forceKeyframe when a keyframe was requested; otherwise it is 2003 for a zero
     * flag with a rotation that is not a multiple of 180, and 2001 in every other case.
     */
    private void updateTransform() {
        if (config.isHardwareEnabled()) {
            if (config.getType() == 0) {
                // With applyRotation false, the rotation and flip keep their earlier values.
                if (applyRotation) {
                    transformation.setRotation(90 + (360 - frameRate));

                    if (!keyframeRequested) {
                        if (bitrate == 0 && frameRate % 180 != 0) {
                            transformation.setFlip(2003);
                        } else {
                            transformation.setFlip(2001);
                        }
                    } else {
                        transformation.setFlip(forceKeyframe ? 2001 : 2003);
                    }
                }
                transformation.setSizesAndScale(new Transformation2.Size2(keyInterval, profile),
                    new Transformation2.Size2(width, height), scaleType);
            } else {
                if (applyRotation) {
                    transformation.setRotation(360 - frameRate);
                    if (keyframeRequested) {
                        transformation.setFlip(forceKeyframe ? 2001 : 2003);
                    } else {
                        if (bitrate == 0 && frameRate % 180 != 0) {
                            transformation.setFlip(2003);
                        } else {
                            transformation.setFlip(2001);
                        }
                    }
                }
                transformation.setSizesAndScale(new Transformation2.Size2(profile, keyInterval),
                    new Transformation2.Size2(width, height), scaleType);
            }
        }
        // Applied after the block above, so screencast settings replace any rotation, flip and
        // sizes it set.
        if (applyScreencastRotation) {
            updateScreencastTransform();
        }
        transformation.setCropOffset(cropOffset);
        transformer.setTransformation(transformation);
    }

    /**
     * For type 0 the rotation is 0. Otherwise the device's screencast rotation is used, and when
     * it is an odd multiple of 90, such as 90 or 270, the source width and height are swapped.
     */
    private void updateScreencastTransform() {
        if (config.getType() == 0) {
            transformation.setRotation(0);
            transformation.setFlip(2003);
            transformation.setSizesAndScale(new Transformation2.Size2(keyInterval, profile),
                new Transformation2.Size2(width, height), scaleType);
        } else {
            int rotation = DeviceUtil.screencastRotation();
            transformation.setRotation(rotation);
            transformation.setFlip(2003);
            if (rotation % 180 == 0) {
                transformation.setSizesAndScale(new Transformation2.Size2(keyInterval, profile),
                    new Transformation2.Size2(width, height), scaleType);
            } else {
                transformation.setSizesAndScale(new Transformation2.Size2(profile, keyInterval),
                    new Transformation2.Size2(width, height), scaleType);
            }

        }
    }

    private void drainEncoderOutput() {
        if (!ready) {
            return;
        }
        ((LegacyHwAvcEncoder) this.encoder).drainEncoder();
    }

    private void handleRequestKeyFrame() {
        if (!ready) {
            return;
        }
        PSLog.s(TAG, hashCode() + " handleRequestKeyFrame");
        // The request carries the current wall-clock time converted to microseconds.
        encoder.requestKeyFrame(true, TimeUnit.MILLISECONDS.toMicros(System.currentTimeMillis()));
    }

    private void drawFrame() {
        VideoFrame frame;
        // When not ready, the pending frame is still taken and released so it is not held.
        if (!ready) {
            synchronized (frameLock) {
                if (pendingFrame == null) {
                    return;
                }
                frame = pendingFrame;
                pendingFrame = null;
            }
            frame.release();
            return;
        } else {
            synchronized (frameLock) {
                if (pendingFrame == null) {
                    return;
                }
                frame = pendingFrame;
                pendingFrame = null;
            }
        }

        long ts = frame.getTimestampNs();
        long now = amplitudeListener.currentTimeMs();

        // map frame timestamps onto the clock's time base
        if (tsBaseNs == -1 && ts != 0) {
            // The first nonzero timestamp fixes the offset. With the clock at 1000 ms and ts at
            // 5_000_000 ns, the base is 995_000_000, so a later ts of 38_333_333 maps to
            // 1_033_333_333.
            tsBaseNs = now * 1000_000 - ts;
        }
        // A zero timestamp takes the current clock time and leaves the base unset.
        if (ts == 0) {
            ts = now * 1000_000;
        } else {
            ts += tsBaseNs;
        }

        long interval = ts - now * 1000_000;
        // A mapped time more than 300 ms from the clock clears the base, so the next nonzero frame
        // sets a new one. This frame is placed one limiter interval after the last.
        if (Math.abs(interval) > 300_000_000L) {
            PSLog.s(TAG, "reset mFrameTsBase, interval " + interval);
            tsBaseNs = -1;

            // prepare new ts
            ts = lastTimestampNs + rateLimiter.getInterval() * 1000_000;
        }

        // Timestamps never go backwards: with the last at 2_000_000_000 and a 33 ms interval, an
        // earlier ts becomes 2_033_000_000.
        if (ts < lastTimestampNs) {
            ts = lastTimestampNs + rateLimiter.getInterval() * 1000_000;
        }
        lastTimestampNs = ts;

        boolean changed = false;
        // The frame's width, height, flag and rotation are kept in keyInterval, profile, bitrate
        // and frameRate. Any difference rebuilds the transform before drawing.
        if (frame.getBuffer().getWidth() != keyInterval || frame.getBuffer().getHeight() != profile ||
            bitrate != frame.getFlag() || frameRate != frame.getRotation()) {
            changed = true;
            keyInterval = frame.getBuffer().getWidth();
            profile = frame.getBuffer().getHeight();
            bitrate = frame.getFlag();
            frameRate = frame.getRotation();
        }
        if (changed) {
            updateTransform();
        }

        boolean released = false;
        try {
            // Drawing and swapping happen under EglBase.lock, and swapBuffers receives this
            // frame's mapped timestamp.
            synchronized (EglBase.lock) {
                frameRenderer.drawFrame(frame, transformer, null, 0, 0, width, height);
                renderer.swapBuffers(ts);
            }
            frame.release();
            // Tells the catch block the frame is already released, so it is not released twice.
            released = true;
            if (drainsOutput()) {
                drainEncoderOutput();
            }
            if (drawLogger.log()) {
                if (drawLogger.occurs() == 1) {
                    PSLog.s(TAG, hashCode() + " encoder draw 1 frames, ts " + ts);
                } else {
                    PSLog.s(TAG, hashCode() + " encoder draw " + drawLogger.occurs()
                        + " frames" +
                        ", fps "
                        + drawLogger.averageInterval() + ", ts " + ts);
                }

            }
        } catch (Exception e) {
            if (!released) {
                frame.release();
            }
            Transcoder.onError(e, 1008);
        }
    }

    private void handleEos() {
        if (!ready) {
            return;
        }
        PSLog.s(TAG, hashCode() + " handleSignalEos");
        encoder.signalEos();
        // After end of stream, subclasses that drain per frame also drain the remaining output
        // here.
        if (drainsOutput()) {
            drainEncoderOutput();
        }
    }

    private void resetBaseTs() {
        tsBaseNs = -1;
    }

    private void handleChangeBitRate(int bitrate) {
        if (!ready) {
            return;
        }
        PSLog.s(TAG, hashCode() + " handleChangeBitRate " + bitrate);
        encoder.changeBitRate(bitrate);
    }

    /**
     * Holds the consumer weakly so queued messages do not keep it alive. Once the consumer is
     * collected, messages are logged and dropped.
     */
    private static class ConsumerHandler extends Handler {
        private WeakReference<ThreadedMediaCodecConsumer> owner;

        ConsumerHandler(ThreadedMediaCodecConsumer encoder, Looper looper) {
            super(looper);
            this.owner = new WeakReference<>(encoder);
        }

        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            Object obj = msg.obj;

            ThreadedMediaCodecConsumer encoder = owner.get();
            if (encoder == null) {
                PSLog.s(TAG, "EncoderHandler.handleMessage: encoder is null");
                return;
            }

            switch (what) {
                case MSG_ENCODE_FRAME:
                    encoder.drawFrame();
                    break;
                case MSG_REQUEST_KEYFRAME:
                    encoder.handleRequestKeyFrame();
                    break;
                case MSG_DRAIN:
                    encoder.drainEncoderOutput();
                    break;
                case MSG_CHANGE_BITRATE:
                    // obj is the boxed bitrate posted by setBitrate.
                    encoder.handleChangeBitRate((Integer) obj);
                    break;
                case MSG_SIGNAL_EOS:
                    encoder.handleEos();
                    break;
                case MSG_RESET_BASE_TS:
                    encoder.resetBaseTs();
                    break;
                default:
                    PSLog.e(TAG, "Unhandled msg what=" + what);
            }
        }
    }
}
