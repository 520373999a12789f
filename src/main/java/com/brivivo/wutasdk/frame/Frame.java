/*
 * Pooled frame slot. FramePool makes six, numbered 0 to 5 for toString, and resets index to -1
 * whenever it recycles everything.
 */
package com.brivivo.wutasdk.frame;

import com.brivivo.wutasdk.gl.FrameResource;

public final class Frame {
    public int index = -1;
    public FrameResource resource;
    public long timestamp;
    private int number;

    public Frame(int number) {
        this.resource = new FrameResource();
        this.timestamp = 0;
        this.number = number;
    }

    @Override
    public final String toString() {
        return "Frame ("+ this.number +")";
    }
}
