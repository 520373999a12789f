/*
 * Direct int storage in native byte order: setInt writes through an int view, and getByteBuffer
 * exposes the same memory as bytes.
 */
package com.brivivo.wutasdk.jni.buffer;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

public class NativeIntBuffer extends NativeBuffer {

    private ByteBuffer byteBuffer;
    protected final IntBuffer intView;

    public NativeIntBuffer(int intCount) {
        // 每个 int 占 32 位
        byteBuffer = ByteBuffer.allocateDirect((intCount << 5) / 8).order(ByteOrder.nativeOrder());
        this.intView = byteBuffer.asIntBuffer();
        ((Buffer) this.intView).position(0);
    }

    public final ByteBuffer getByteBuffer() {
        return this.byteBuffer;
    }

    /**
     * Absolute put, so the view's position is unchanged; an index of intCount or more throws
     * IndexOutOfBoundsException.
     */
    public final void setInt(int index, int value) {
        this.intView.put(index, value);
    }
}
