/*
 * String buffer whose 4096-byte argument matches the capacity NativeStringBuffer uses anyway.
 */
package com.brivivo.wutasdk.jni.pipe;

import com.brivivo.wutasdk.jni.buffer.NativeStringBuffer;

public final class PipeStringBuffer extends NativeStringBuffer {
    public PipeStringBuffer() {
        super(4 * 1024);
    }
}
