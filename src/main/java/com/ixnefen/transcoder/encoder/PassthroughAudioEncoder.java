/*
 * Registers as an audio encoder for the given config and keeps that config readable through
 * getConfig. Every lifecycle and frame callback is empty, so frames passed to onFrame produce no
 * packets here.
 */
package com.ixnefen.transcoder.encoder;

import com.ixnefen.transcoder.PslStreamingCallback;
import com.ixnefen.transcoder.source.MediaSource;

public class PassthroughAudioEncoder extends MediaEncoder implements MediaSource.FrameListener {

    private final PslStreamingCallback.Cmd.AEConfig config;

    public PassthroughAudioEncoder(int hardwareType, int eid, PslStreamingCallback.Cmd.AEConfig config) {
        super(hardwareType, 2, eid, config.getEid());
        this.config = config;
    }

    public PslStreamingCallback.Cmd.AEConfig getConfig() {
        return config;
    }

    @Override
    public void stop2() {

    }

    @Override
    public void onFrame(byte[] data, int bytes, long pts, long bufferIndex, boolean isWebrtc) {

    }

    @Override
    public void onStateChanged(int old, int state, int error) {

    }

    @Override
    public void start2(boolean outputOnly) {

    }
}
