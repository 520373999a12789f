/*
 * Forwards acoustic echo cancellation toggles to whatever transcoder the controller holds at the
 * moment of the call.
 */
package com.ixnefen.pi_iroom.impl;

import com.ixnefen.pi_iroom.api.AecStatusListener;
import com.ixnefen.pi_iroom.api.Logger2;
import com.ixnefen.transcoder.Transcoder;

public class AndroidAecSwitch implements AecStatusListener {
    private final TranscoderController transcoderProvider;
    private final Logger2 logger;

    public AndroidAecSwitch(Logger2 logger, TranscoderController transcoderProvider) {
        this.logger = logger;
        this.transcoderProvider = transcoderProvider;
    }

    @Override
    public void onAecChanged(boolean enabled) {
        Transcoder transcoder = transcoderProvider.getTranscoder();
        // With no transcoder the request is only logged and dropped; it is not replayed when a
        // transcoder appears later.
        if (transcoder == null) {
            logger.warn("AndroidAecSwitch", "toggleAec when transcoder is null");
            return;
        }
        transcoder.toggleAec(enabled);
    }
}
