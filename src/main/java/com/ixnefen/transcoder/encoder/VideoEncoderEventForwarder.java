/*
 * Fills a frame-consumer slot without encoding anything. Its superclass gets a callback whose
 * methods all do nothing, and the lifecycle and frame methods are empty. Bitrate changes, pause
 * and frame-rate changes are forwarded to a VideoEncoderEvents listener instead, with pause turned
 * into a key-frame request.
 */
package com.ixnefen.transcoder.encoder;

import android.view.Surface;

import com.ixnefen.third_party.VideoFrame;
import com.ixnefen.transcoder.TranscoderCallbacks;

public class VideoEncoderEventForwarder extends SecondaryFrameConsumer {

    /**
     * Volatile and copied into a local before each use, so the null check and the call see the
     * same listener even while setEventListener runs on another thread. Nothing is forwarded while
     * it is null.
     */
    private volatile TranscoderCallbacks.VideoEncoderEvents eventListener;

    public VideoEncoderEventForwarder(Config config) {
        super(config, new HwAvcEncoderBase.EncoderCallback() {
            @Override
            public void onStats(int segAvgPts, float segBitRate, int segFrameCount) {

            }

            @Override
            public void onConfigChanged(int width, int height) {

            }

            @Override
            public void onEncodedData(byte[] byteArray, int offset, int length, long ts, long abssps, long info) {

            }

            @Override
            public void onEos() {

            }
        });
    }

    @Override
    public void setBitrate(int bitRateKbps) {
        TranscoderCallbacks.VideoEncoderEvents events = eventListener;
        if (events != null) {
            events.changeBitRate(bitRateKbps);
        }
    }


    @Override
    public void pause() {
        TranscoderCallbacks.VideoEncoderEvents events = eventListener;
        if (events != null) {
            events.requestKeyFrame();
        }
    }

    public void setEventListener(TranscoderCallbacks.VideoEncoderEvents eventListener) {
        this.eventListener = eventListener;
    }

    @Override
    public void setFrameRate(int fps) {
        // super.setFrameRate runs first, so the base class gets the new rate even when no listener
        // is set.
        super.setFrameRate(fps);
        TranscoderCallbacks.VideoEncoderEvents events = eventListener;
        if (events != null) {
            events.changeFps(fps);
        }
    }

    @Override
    public void start(boolean mirror) {

    }

    @Override
    public void encodeFrame(VideoFrame videoFrame) {

    }

    @Override
    public void drainEncoder() {

    }

    @Override
    public void flush() {

    }

    @Override
    public Surface getEncoderSurface() {
        return null;
    }

    @Override
    public void onSizeChanged(int width, int height) {

    }

    @Override
    public void stop() {

    }

    @Override
    public void release(int counter) {

    }
}
