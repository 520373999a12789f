package com.ixnefen.transcoder.encoder;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.Surface;

import com.ixnefen.third_party.EglBase14;
import com.ixnefen.transcoder.utils.AmplitudeListener;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class ThreadedSurfaceConsumerApi19 extends ThreadedMediaCodecConsumer {
    public ThreadedSurfaceConsumerApi19(AmplitudeListener amplitudeListener, ConsumerConfig config,
                                        EglBase14.Context base, VideoEncoderCore.EncoderConfig listener, boolean applyRotation,
                                        boolean applyScreencastRotation) {
        super(amplitudeListener, config, base, listener, applyRotation, applyScreencastRotation);
    }

    /**
     * Each call builds a Surface-input encoder using the current output width and height, so
     * setOutputSize must run before start.
     */
    @Override
    protected VideoEncoderCore createEncoder(VideoEncoderCore.EncoderConfig config, ConsumerConfig parameters) {
        return MediaCodecSurfaceEncoder.createSurfaceEncoder(config, this.width, this.height,
            parameters.getBitrate(), parameters.getFps(), parameters.getKeyInterval(),
            parameters.getLevel());
    }

    /**
     * Returns null until handleStart has set an encoder; the Surface comes back from
     * drainOutputBuffers on this encoder type.
     */
    @Override
    public Surface getEncoderSurface() {
        VideoEncoderCore encoder = this.encoder;
        return encoder == null ? null : ((MediaCodecSurfaceEncoder) encoder).drainOutputBuffers();
    }

    /**
     * On this encoder type the output is pulled by hand after every drawn frame and at end of
     * stream.
     */
    @Override
    protected boolean drainsOutput() {
        return true;
    }
}
