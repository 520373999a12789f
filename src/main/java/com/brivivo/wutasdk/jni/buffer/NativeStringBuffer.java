/*
 * Reads a zero-terminated string from a fixed 4096-byte direct buffer.
 */
package com.brivivo.wutasdk.jni.buffer;

import java.nio.ByteBuffer;

public class NativeStringBuffer extends NativeByteBuffer {

    final private byte[] stringBytes = new byte[4096];

    public NativeStringBuffer(int size) {
        // Capacity is always 4096; the size argument is not used.
        super(4096);
    }

    public final ByteBuffer getBuffer() {
        return this.buffer;
    }

    /**
     * Copies bytes until the first 0 or the end of capacity, then decodes them with the default
     * charset. For example, 'h','i',0 gives "hi"; with no zero, all 4096 bytes are decoded.
     */
    public final String readString() {
        int count;
        for(count = 0; count < this.capacity; ++count) {
            byte b = this.buffer.get(count);
            if (b == 0) {
                break;
            }

            this.stringBytes[count] = b;
        }

        return new String(this.stringBytes, 0, count);
    }
}
