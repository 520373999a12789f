package com.ixnefen.transcoder.encoder;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.Surface;

import com.ixnefen.third_party.EglBase14;
import com.ixnefen.transcoder.utils.AmplitudeListener;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class ThreadedSurfaceConsumerApi21 extends ThreadedMediaCodecConsumer {
    private final int bufferCount;

    public ThreadedSurfaceConsumerApi21(AmplitudeListener amplitudeListener, ConsumerConfig config,
        EglBase14.Context base, VideoEncoderCore.EncoderConfig listener,
        boolean applyRotation, boolean applyScreencastRotation, int bufferCount) {
        super(amplitudeListener, config, base, listener, applyRotation, applyScreencastRotation);
        this.bufferCount = bufferCount;
    }

    /**
     * bufferCount is passed through unchanged to the encoder factory on every start.
     */
    @Override
    protected VideoEncoderCore createEncoder(VideoEncoderCore.EncoderConfig config, ConsumerConfig parameters) {
        return MediaCodecSurfaceEncoder21.createSurfaceEncoderV21(config, this.width, this.height,
            parameters.getBitrate(), parameters.getFps(), parameters.getKeyInterval(),
            parameters.getLevel(), bufferCount);
    }

    /**
     * Returns null until handleStart has set an encoder; otherwise the input Surface that the EGL
     * renderer draws into.
     */
    @Override
    public Surface getEncoderSurface() {
        VideoEncoderCore encoder = this.encoder;
        return encoder == null ? null : ((MediaCodecSurfaceEncoder21) encoder).getSurface();
    }

    /**
     * No drain messages are posted for this encoder type, so drainEncoder and drawFrame skip the
     * manual drain.
     */
    @Override
    protected boolean drainsOutput() {
        return false;
    }
}
