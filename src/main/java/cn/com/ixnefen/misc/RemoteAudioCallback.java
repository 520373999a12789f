/*
 * Declares a callback that takes raw audio bytes plus format, length, rate, channels and
 * timestamp.
 */
package cn.com.ixnefen.misc;

import androidx.annotation.Keep;

import java.nio.ByteBuffer;

@Keep
public interface RemoteAudioCallback {
    void onAudioDataReceive(ByteBuffer audioData, int format, int len, int sampleRate, int channel, long timestamp);
}
