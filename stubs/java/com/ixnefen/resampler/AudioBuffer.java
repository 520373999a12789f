// Replacement for the buffer type of the SDK's native audio resampler (not available): a byte
// array and the number of bytes of it in use.
package com.ixnefen.resampler;

public class AudioBuffer {
    private byte[] buffer;
    private int size;

    public AudioBuffer(int capacity) {
        buffer = new byte[capacity];
    }

    public byte[] getBuffer() {
        return buffer;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    void ensureCapacity(int capacity) {
        if (buffer.length < capacity) {
            buffer = new byte[capacity];
        }
    }
}
