/*
 * Wraps a native audio capture instance reached through a long handle, where 0 means no instance.
 * start creates the instance and begins capture. stop stops it, destroys it and resets the handle
 * to 0. Every other method checks the handle first and returns early, or returns -1 or false, when
 * there is none. All public methods except setVolume are synchronized on the object, so handle
 * changes and native calls from different threads do not interleave. Encoders are created inside
 * the native instance and bound to sink ids through createEncoder, removeSinkFromEncoder and
 * destroyEncoder.
 */
package com.ixnefen.transcoder.source;

import com.ixnefen.transcoder.PSLog;
import com.ixnefen.transcoder.PslStreamingCallback;
import com.ixnefen.transcoder.Transcoder;
import com.ixnefen.transcoder.utils.AudioOptions;

import java.util.List;

public class OboeCapture implements AudioCapture {

    private static final String TAG = "OboeCapture";

    private final int sampleRate;
    private final int channelCount;
    private final AudioOptions options;
    private final boolean lowLatency;
    private final boolean exclusive;
    private final boolean voiceCommunication;
    /**
     * Native instance pointer; 0 before start, after a failed create, and after stop.
     */
    private long handle;


    public OboeCapture(int sampleRate, int channelCount, boolean lowLatency, boolean exclusive, boolean voiceCommunication, AudioOptions options) {
        this.sampleRate = sampleRate;
        this.channelCount = channelCount;
        this.exclusive = exclusive;
        this.voiceCommunication = voiceCommunication;
        this.options = options;
        this.lowLatency = lowLatency;
    }

    @Override
    public synchronized int start() {
        // The AudioOptions are passed as their int value. If nativeCreate returns 0, start returns
        // -1 without starting capture; otherwise it returns whatever nativeStartCapture reports.
        handle = nativeCreate(sampleRate, channelCount, options.getValue(), lowLatency, exclusive, voiceCommunication);
        if (handle == 0) {
            return -1;
        }
        return nativeStartCapture(handle);
    }

    @Override
    public void setVolume(float volume) {

    }

    @Override
    public synchronized void toggleAec(boolean enable) {
        if (handle == 0) {
            return;
        }
        nativeToggleAec(handle, enable);
    }

    @Override
    public synchronized void changeCaptureMode(boolean isVoiceCall) {
        if (handle == 0) {
            return;
        }
        nativeChangeCaptureMode(handle, isVoiceCall);
    }

    public synchronized boolean isLatencyDetectionSupported() {
        if (handle == 0) {
            return false;
        }
        return nativeIsLatencyDetectionSupported(handle);
    }

    /**
     * Returns -1 as a sentinel when no native instance exists, so callers can tell it apart from a
     * real latency value.
     */
    public synchronized double getOutputLatencyMillis() {
        if (handle == 0) {
            return -1;
        }
        return nativeGetCurrentOutputLatencyMillis(handle);
    }

    @Override
    public synchronized int getAmplitude() {
        // -1 means no instance, distinct from any amplitude the native side returns.
        if (handle == 0) {
            return -1;
        }
        return nativeGetAmplitude(handle);
    }

    @Override
    public synchronized void stop() {
        if (handle == 0) {
            return;
        }
        // Capture is stopped before the instance is destroyed, and the handle is zeroed last.
        // Later calls then see 0 and return early, and a second stop does nothing.
        nativeStopCapture(handle);
        nativeDestroy(handle);
        handle = 0;
    }

    @Override
    public synchronized void toggleMute(boolean mute) {
        if (handle == 0) {
            return;
        }
        PSLog.s(TAG, "toggleMute " + mute);
        nativeToggleMute(handle, mute);
    }

    public synchronized void createEncoder(PslStreamingCallback.Cmd.AEConfig aeConfig, List<Integer> sinks) {
        if (handle == 0) {
            return;
        }
        // The config's encoder id (eid) identifies this encoder in the native instance;
        // removeSinkFromEncoder and destroyEncoder refer to it by the same id.
        int result = nativeCreateEncoder(handle, aeConfig.getEid(), aeConfig.getFormat(), aeConfig.getBitrate(), aeConfig.getSamplerate(), aeConfig.getChannel(), aeConfig.getElementsize());
        // Any nonzero native result is reported through Transcoder.onError with code 1005, and no
        // sinks are attached.
        if (result != 0) {
            Transcoder.onError(new RuntimeException("createEncoder fail: " + result), 1005);
            return;
        }
        // Each sink id is attached to encoder eid in list order; an empty list leaves the encoder
        // with no sinks.
        for (int sink: sinks) {
            nativeAddSinkToEncoder(handle, aeConfig.getEid(), sink);
        }
    }

    public synchronized void removeSinkFromEncoder(int encodeId, int sinkId) {
        if (handle == 0) {
            return;
        }
        nativeRemoveSinkFromEncoder(handle, encodeId, sinkId);
    }

    public synchronized void destroyEncoder(int encodeID) {
        if (handle == 0) {
            return;
        }
        nativeDestroyEncoder(handle, encodeID);
    }


    /**
     * Every native method is static and takes the handle explicitly; the Java side holds no other
     * native state.
     */
    private static native long nativeCreate(int sampleRate, int channelCount, int options, boolean lowLatency, boolean exclusive, boolean voiceCommunication);
    private static native int nativeStartCapture(long handle);
    private static native int nativeStopCapture(long handle);
    private static native void nativeToggleMute(long handle, boolean enable);
    private static native void nativeToggleAec(long handle, boolean enable);
    private static native void nativeChangeCaptureMode(long handle, boolean isVoiceCall);
    private static native void nativeDestroy(long handle);
    private static native int nativeGetAmplitude(long handle);
    private static native boolean nativeIsLatencyDetectionSupported(long handle);
    private static native double nativeGetCurrentOutputLatencyMillis(long handle);
    private static native int nativeCreateEncoder(long handle, int eid, int format,
                                                  int bitrate, int samplerate, int channel,
                                                  int elementSize);
    private static native void nativeDestroyEncoder(long handle, int encodeID);
    private static native void nativeAddSinkToEncoder(long handle, int encodeID, int sink);
    private static native void nativeRemoveSinkFromEncoder(long handle, int encodeID, int sink);
}
