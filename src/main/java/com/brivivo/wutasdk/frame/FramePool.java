/*
 * Cycles six Frame objects through three queues under the pool's own lock. acquire hands out free
 * frames, release puts filled frames into the ready queue, takeReady moves them to in-use, and
 * recycleInUse returns the oldest in-use frame to free. When more than two frames are ready or in
 * use, acquire reuses the oldest ready frame instead, so a slow consumer loses frames rather than
 * draining the pool. recycleAll moves every frame back to free and releases each one's resource.
 */
package com.brivivo.wutasdk.frame;

import logging.log.Logger2;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;

public final class FramePool {
    // 帧数据池，管理帧资源循环使用，同时避免并发修改
    private final Deque freeFrames = new ArrayDeque();
    private final Deque readyFrames = new ArrayDeque();
    private final Deque inUseFrames = new ArrayDeque();

    public FramePool() {
        for(int i=0;i<6;++i) {
            freeFrames.add(new Frame(i));
        }
    }

    public final Frame acquire() {
        synchronized(this) {
            Frame frame;
            // Example: 1 in use + 1 ready = 2, so a frame comes from free (null if free is empty).
            // With 1 in use + 2 ready = 3, the oldest ready frame is taken back for overwriting.
            // With 3 in use and 0 ready, the result is null.
            if ((inUseFrames.size() + readyFrames.size()) <= 2) {
                frame = (Frame)freeFrames.poll();
            } else {
                // Block next frame process
                if (readyFrames.size() < 2) return null;
                frame = (Frame)readyFrames.poll();
            }
            return frame;
        }
    }
    /**
     * Adds without checks for null or duplicates, so each acquired frame must be released once.
     */
    public final void release(Frame frame) {
        synchronized(this) {
            readyFrames.add(frame);
        }
    }

    public final boolean hasReady() {
        synchronized(this) {
            return !readyFrames.isEmpty();
        }
    }

    public final Frame takeReady() {
        synchronized(this) {
            Frame frame = (Frame)readyFrames.poll();
            if(frame != null) {
                inUseFrames.add(frame);
            }
            return frame;
        }
    }

    /**
     * Returns the oldest in-use frame to free, in FIFO order. It does nothing when none are in
     * use.
     */
    public final void recycleInUse() {

        synchronized(this) {
            if (!inUseFrames.isEmpty()) {
                 Frame frame = (Frame)inUseFrames.poll();
                if (frame != null) {
                    freeFrames.add(frame);
                    return;
                }
            }
        }
    }

    public final void recycleAll() {


        synchronized(this) {
            // Drains ready first, then in-use, all into free.
            while(true) {
                Frame frame = (Frame)readyFrames.poll();
                if(frame == null) {
                    while(true) {
                        frame = (Frame)inUseFrames.poll();
                        if(frame == null) {
                            Logger2.log("Frame Buffers Size: " + this.freeFrames.size());
                            break;
                        }

                        freeFrames.add(frame);
                    }
                    break;
                }

                freeFrames.add(frame);
            }
        }

        /// 释放帧资源
        synchronized(this) {
            // Every frame is now in free, so this reaches all six: index goes back to -1 and the
            // resource is released.
            Iterator iterator = freeFrames.iterator();

            while(iterator.hasNext()) {
                Frame frame = (Frame)iterator.next();
                frame.index = -1;
                frame.resource.release(true);
            }
        }
    }
}
