package cn.com.ixnefen.misc;

import java.nio.ByteBuffer;

/**
 * Remote audio and video callback that drops every frame: set on a player so that it decodes the
 * streams it plays without handing the frames to anyone.
 */
public class EmptyHijkAVCallback implements RemoteVideoCallback, RemoteAudioCallback {

    /**
     * Both callbacks are empty, so the frame buffers are dropped and never kept past the call.
     */
    @Override
    public void onAudioDataReceive(ByteBuffer audioData, int format, int len, int sampleRate, int channel, long timestamp) {
    }

    @Override
    public void onVideoFrameReceive(ByteBuffer data, ByteBuffer info) {
    }
}
