/*
 * Declares a callback that takes a frame's pixel buffer and a separate metadata buffer.
 */
package cn.com.ixnefen.misc;

import androidx.annotation.Keep;

import java.nio.ByteBuffer;

@Keep
public interface RemoteVideoCallback {
    void onVideoFrameReceive(ByteBuffer data, ByteBuffer info);
}
