/*
 * Owns a direct byte buffer of fixed capacity in native byte order; subclasses read through buffer
 * and bound their loops with capacity.
 */
package com.brivivo.wutasdk.jni.buffer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class NativeByteBuffer extends NativeBuffer {

    protected final ByteBuffer buffer;
    protected final int capacity;

    public NativeByteBuffer(int capacity) {
        this.capacity = capacity;
        this.buffer = ByteBuffer.allocateDirect(capacity).order(ByteOrder.nativeOrder());
    }
}
