/*
 * Four-int direct native buffer (16 bytes) with no added behaviour.
 */
package com.brivivo.wutasdk.jni.pipe;

import com.brivivo.wutasdk.jni.buffer.NativeIntBuffer;

public final class PipeIntBuffer extends NativeIntBuffer {
    public PipeIntBuffer() {
        super(4);
    }
}
