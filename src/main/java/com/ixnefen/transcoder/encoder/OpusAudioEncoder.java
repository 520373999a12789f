/*
 * Encodes raw PCM audio frames into Opus packets and hands each packet to every registered sink.
 * start2 sets up the native encoder from the config's sample rate, channel count and bitrate, but
 * only for the listed mode values. If init or encode fails, encoder is set to null, and from then
 * on onFrame returns at once. Each frame is encoded into one reused output buffer, and release2
 * closes whatever encoder is left.
 */
package com.ixnefen.transcoder.encoder;

import com.ixnefen.ps_native.PIiLiveBaseJNI;
import com.ixnefen.transcoder.PSJNILib;
import com.ixnefen.transcoder.PSLog;
import com.ixnefen.transcoder.PslStreamingCallback;
import com.ixnefen.transcoder.source.MediaSource;
import com.ixnefen.transcoder.utils.ExceptionUtils;
import com.score.rahasak.utils.OpusEncoder;
import com.score.rahasak.utils.OpusError;

public class OpusAudioEncoder extends MediaEncoder implements MediaSource.FrameListener {
    private static final String TAG = "OpusEncoder";
    /**
     * Nulled on failure in start2 and onFrame; it is volatile so other threads see the change, and
     * release2 copies it to a local before its null check.
     */
    private volatile OpusEncoder encoder;
    private PslStreamingCallback.Cmd.AEConfig config;

    private boolean trackingReported;

    /**
     * Reused for every packet. Sinks receive this same 4096-byte array, which the next onFrame
     * overwrites, so a sink must copy any bytes it keeps.
     */
    private byte[] outBuffer;

    public OpusAudioEncoder(int hardwareType, int eid, PslStreamingCallback.Cmd.AEConfig config) {
        super(hardwareType, 2, eid, config.getEid());
        this.config = config;
        this.encoder = new OpusEncoder();
        outBuffer = new byte[4096];
    }

    @Override
    public void start2(boolean outputOnly) {
        // Only these mode values start the encoder; for any other mode, start2 does nothing.
        switch (mode) {
            case 1:
            case 2:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
                try {
                    encoder.init(config.getSamplerate(), config.getChannel(), 2051);
                    encoder.setBitrate(config.getBitrate());
                    encoder.setComplexity(10);
                    PSLog.s(TAG, "start success");
                } catch (OpusError e) {
                    encoder = null;
                    PSLog.s(TAG, "start fail: " + ExceptionUtils.getStackTrace(e));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void stop2() {

    }

    @Override
    public void release2() {
        super.release2();
        OpusEncoder encoder = this.encoder;
        if (encoder != null) {
            encoder.close();
        }
    }

    @Override
    public void onFrame(byte[] data, int bytes, long pts, long bufferIndex, boolean isWebrtc) {
        if (encoder == null) {
            return;
        }
        // The tracking event is sent once per instance, on the first frame that reaches a live
        // encoder.
        if (!trackingReported) {
            trackingReported = true;
            PSJNILib.InsertEventTrackingData(13, System.currentTimeMillis());
        }
        try {
            // The frame size passed is samples per channel, counting 2 bytes per sample: 3840
            // bytes of stereo give 3840 / 2 / 2 = 960.
            int len = encoder.encode(data, bytes / config.getChannel() / 2, outBuffer);
            // Sinks are walked under their own lock with the count read once, and each sink gets
            // the packet length returned by encode.
            synchronized (sinks) {
                final int s = sinks.size();
                for (int i = 0; i < s; i++) {
                    sinks.get(i).onPacket(outBuffer, len, pts, PIiLiveBaseJNI.getPzvt(),
                        bufferIndex);
                }
            }
        } catch (OpusError e) {
            encoder = null;
            PSLog.s(TAG, "encode fail: " + ExceptionUtils.getStackTrace(e));
        }
    }

    @Override
    public void onStateChanged(int old, int state, int error) {

    }
}
