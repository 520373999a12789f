/*
 * Threaded consumer that feeds a SurfaceAvcEncoderV19 through its input surface. It drains encoder
 * output after every drawn frame and at end of stream.
 */
package com.ixnefen.transcoder.encoder;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.Surface;

import com.ixnefen.third_party.EglBase14;
import com.ixnefen.transcoder.utils.AmplitudeListener;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class ThreadedSurfaceConsumerApi19 extends ThreadedMediaCodecConsumer {
    public ThreadedSurfaceConsumerApi19(AmplitudeListener amplitudeListener, Config config,
                                        EglBase14.Context base, HwAvcEncoderBase.EncoderCallback listener, boolean applyRotation,
                                        boolean applyScreencastRotation) {
        super(amplitudeListener, config, base, listener, applyRotation, applyScreencastRotation);
    }

    @Override
    protected HwAvcEncoderBase createEncoder(HwAvcEncoderBase.EncoderCallback config, Config parameters) {
        // The encoder is sized from this consumer's output width and height as they stand when
        // handleStart runs.
        return SurfaceAvcEncoderV19.createSurfaceEncoder(config, this.width, this.height,
            parameters.getBitrateMode(), parameters.getBitrate(), parameters.getFps(),
            parameters.getKeyInterval());
    }

    @Override
    public Surface getEncoderSurface() {
        HwAvcEncoderBase encoder = this.encoder;
        // Returns null before an encoder exists; handleStart assigns the encoder first. The cast
        // requires a SurfaceAvcEncoderV19.
        return encoder == null ? null : ((SurfaceAvcEncoderV19) encoder).getSurface();
    }

    @Override
    protected boolean drainsOutput() {
        return true;
    }
}
