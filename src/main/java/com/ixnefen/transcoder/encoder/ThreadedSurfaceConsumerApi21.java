/*
 * Threaded consumer that feeds a SurfaceAvcEncoderV21 through its input surface and passes a
 * buffer count to its factory. Because it reports no per-frame draining, the base class never
 * posts or runs drains for it.
 */
package com.ixnefen.transcoder.encoder;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.Surface;

import com.ixnefen.third_party.EglBase14;
import com.ixnefen.transcoder.utils.AmplitudeListener;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class ThreadedSurfaceConsumerApi21 extends ThreadedMediaCodecConsumer {
    /**
     * Passed unchanged to createSurfaceEncoderV21 each time an encoder is created.
     */
    private final int bufferCount;

    public ThreadedSurfaceConsumerApi21(AmplitudeListener amplitudeListener, Config config,
        EglBase14.Context base, HwAvcEncoderBase.EncoderCallback listener,
        boolean applyRotation, boolean applyScreencastRotation, int bufferCount) {
        super(amplitudeListener, config, base, listener, applyRotation, applyScreencastRotation);
        this.bufferCount = bufferCount;
    }

    @Override
    protected HwAvcEncoderBase createEncoder(HwAvcEncoderBase.EncoderCallback config, Config parameters) {
        return SurfaceAvcEncoderV21.createSurfaceEncoderV21(config, this.width, this.height,
            parameters.getBitrateMode(), parameters.getBitrate(), parameters.getFps(),
            parameters.getKeyInterval(), bufferCount);
    }

    @Override
    public Surface getEncoderSurface() {
        HwAvcEncoderBase encoder = this.encoder;
        // Null until handleStart assigns the encoder. The cast requires a SurfaceAvcEncoderV21.
        return encoder == null ? null : ((SurfaceAvcEncoderV21) encoder).getSurface();
    }

    @Override
    protected boolean drainsOutput() {
        return false;
    }
}
