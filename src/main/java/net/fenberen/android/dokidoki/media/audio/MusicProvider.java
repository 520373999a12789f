/*
 * Streams a file's raw bytes to a consumer through a fixed pool of equal-size byte arrays. A
 * worker thread at urgent-audio priority takes arrays from the free queue, fills them from the
 * file and puts them on the ready queue. takeBuffer hands ready arrays out and asks for a refill
 * when few are left, and recycleBuffer puts used arrays back on the free queue. setDataSize must
 * set a positive size before anything can be read, setOffsetSize takes effect only if called
 * before start, and stop closes the file and empties both queues.
 */
package net.fenberen.android.dokidoki.media.audio;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;

import java.util.Arrays;
import java.util.concurrent.ArrayBlockingQueue;
import logging.log.Logger2;

import java.io.FileInputStream;
import java.io.IOException;

public class MusicProvider implements Handler.Callback {
    private int maxSize;

    // 数据队列：空闲缓冲区和已读取数据的缓冲区
    private ArrayBlockingQueue<byte[]> freeBuffers;
    private ArrayBlockingQueue<byte[]> readyBuffers;

    /**
     * Length of every pooled array; it stays 0 until setDataSize, and while it is 0
     * allocateBuffers refuses to build the pool.
     */
    private volatile int dataSize;
    private int offsetSize;



    /**
     * takeBuffer posts a refill when fewer arrays than this are ready; with the defaults of 64 and
     * 128, a refill starts once fewer than half the pool is ready.
     */
    private int lowWaterMark;
    private int fillLimit;
    private HandlerThread handlerThread;
    private Handler workerHandler;
    private String filePath;
    private FileInputStream inputStream;
    private boolean reading = false;
    /**
     * Volatile because the worker thread checks it in the fill loop, so stop can end a fill in
     * progress after the current array.
     */
    private volatile boolean stopped = true;
    private boolean prefilled = false;

    public MusicProvider(String filePath) {
        this(filePath, 64, 128);
    }

    public MusicProvider(String filePath, int lowWaterMark, int maxSize) {
        this.maxSize = maxSize;
        this.lowWaterMark = lowWaterMark;
        this.fillLimit = maxSize;
        this.filePath = filePath;
        this.readyBuffers = new ArrayBlockingQueue<byte[]>(this.maxSize);
        this.freeBuffers = new ArrayBlockingQueue<byte[]>(this.maxSize);
    }

    /**
     * Replaces the free queue with maxSize new arrays of dataSize bytes; arrays still held by the
     * consumer or on the ready queue are not counted.
     */
    private synchronized void allocateBuffers() {
        if (maxSize <= 0 || dataSize == 0) {
            Logger2.error("invalid parameters: max size %s, buf size %s", maxSize, dataSize);
            return;
        }
        freeBuffers.clear();
        for (int i = 0; i < maxSize; ++i) {
            byte[] buffer = new byte[dataSize];
            freeBuffers.offer(buffer);
        }
        prefilled = true;
    }

    /**
     * Runs on the worker thread for message 1. Each pass takes one free array, calls read until
     * the array is full or read returns 0 or -1, and moves the array to the ready queue.
     */
    private void fillBuffers() {
        if (reading) {
            return;
        }
        reading = true;
        // prefilled is set even when allocation was refused because the size was 0, so later fills
        // do not retry until setDataSize or stop changes things.
        if (!prefilled) {
            allocateBuffers();
            prefilled = true;
        }
        while (!stopped
                && readyBuffers.size() < fillLimit
                && inputStream != null
                && freeBuffers.size() > 0) {
            byte[] buffer = freeBuffers.poll();
            int readLen = 0;
            try {
                int total = 0;
                while (total < buffer.length
                        && (readLen = inputStream.read(buffer, total, buffer.length - total)) > 0) {
                    total += readLen;
                }
                // End of file ends the fill early; the unused buffer goes back to the pool.
                if (total == 0) {
                    freeBuffers.offer(buffer);
                    break;
                }
                // A short read at end of file is padded with zeros: with 4096-byte arrays and 1000
                // bytes left, bytes 1000 through 4095 become 0 before the array is queued.
                if (total < buffer.length) {
                    Arrays.fill(buffer, total, buffer.length, (byte) 0);
                }
                readyBuffers.offer(buffer);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        reading = false;
    }

    /**
     * Non-positive or unchanged sizes are ignored; a real change drops the ready arrays and builds
     * a new pool of the new length.
     */
    public void setDataSize(int sz) {
        // 防止无意义修改
        if (this.dataSize != sz) {
            if (sz > 0) {
                Logger2.info("data size changed! %s to %s", this.dataSize, sz);
                this.dataSize = sz;
                // 如果修改了，把老数据丢掉
                readyBuffers.clear();
                // 重新分配读数据缓冲区
                allocateBuffers();
            }
        }
    }

    public void setOffsetSize(int offsetSize) {
        this.offsetSize = offsetSize;
        Logger2.debug("offset size %s", offsetSize);
    }

    /**
     * Sets stopped first so a running fill exits, then quits the worker, closes the file and
     * clears prefilled so the next fill allocates a new pool.
     */
    public void stop() {
        Logger2.debug("stop");
        stopped = true;
        if (handlerThread != null) {
            handlerThread.quit();
        }
        workerHandler.removeCallbacksAndMessages(null);
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                inputStream = null;
            }
        }
        prefilled = false;
        freeBuffers.clear();
        readyBuffers.clear();
    }

    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            // 消息 1：从文件读取数据填充缓冲区
            case 1: {
                fillBuffers();
                break;
            }
        }
        return true;
    }

    /**
     * Each call creates a new worker thread and opens the file again; the skip runs before the
     * first refill message, so the first array starts offsetSize bytes in.
     */
    public void start() throws IOException {
        Logger2.debug("start");
        stopped = false;
        handlerThread = new HandlerThread("raw-music-provider", Process.THREAD_PRIORITY_URGENT_AUDIO);
        handlerThread.start();
        workerHandler = new Handler(handlerThread.getLooper(), this);
        inputStream = new FileInputStream(filePath);

        if (offsetSize > 0) {
            Logger2.info("skip size %s", inputStream.skip(offsetSize));
        }
        workerHandler.sendEmptyMessage(1);
    }

    /**
     * Returns the next ready array without blocking, or null when none is ready; the ready count
     * is read once and decides both the refill request and the null return.
     */
    public byte[] takeBuffer() {
        int nReadyBuffer = readyBuffers.size();
        if (nReadyBuffer < lowWaterMark) {

            if(workerHandler != null) {
                workerHandler.sendEmptyMessage(1);
            }
        }
        if (nReadyBuffer <= 0) {
            return null;
        }
        if (readyBuffers.isEmpty()) {
            return null;
        }
        return readyBuffers.poll();
    }

    /**
     * Only arrays whose length equals the current dataSize return to the pool; an array from
     * before a size change is logged and dropped.
     */
    public void recycleBuffer(byte[] buf) {
        if (buf.length != dataSize) {
            Logger2.warn("data cannot be recycled");
            return;
        }
        if (freeBuffers != null) {
            freeBuffers.offer(buf);
        }
    }
}
