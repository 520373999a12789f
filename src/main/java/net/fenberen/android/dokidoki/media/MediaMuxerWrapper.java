/*
 * Wraps one MP4 MediaMuxer and holds back its start until start has been called twice, once per
 * track producer, so both tracks are added before the muxer runs. MediaMuxer accepts addTrack only
 * before start and writeSampleData only after it, so callers add their track, call start, and can
 * check isStarted before writing samples.
 */
package net.fenberen.android.dokidoki.media;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * MediaMuxer 封装
 */

@TargetApi(18)
public class MediaMuxerWrapper {
    private MediaMuxer muxer;

    /**
     * Number of start calls since construction or the last release; isStarted reads it.
     */
    private int startCount;

    public MediaMuxerWrapper(String outputPath) throws IOException {
        muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
    }

    public int addTrack(MediaFormat format) {
        timber.log.Timber.d("addTrack %s", format);
        if (muxer == null) {
            return -1;
        }

        int trackIndex = muxer.addTrack(format);
        return trackIndex;
    }

    public void release() {
        timber.log.Timber.d("release");
        if (muxer != null) {
            muxer.release();
        }

        // Resetting the counter makes isStarted report false after release.
        startCount = 0;
    }

    /**
     * Synchronized so two concurrent callers cannot both read the same count and skip or repeat
     * muxer.start.
     */
    public synchronized void start() {
        timber.log.Timber.d("start %s" , startCount);
        if (muxer == null) {
            return;
        }

        startCount++;

        // audio 和 video track 添加并且启动后开始合成
        if (startCount == 2) {
            muxer.start();
        }
    }

    public void stop() {
        timber.log.Timber.d("stop");
        if (muxer == null) {
            return;
        }

        muxer.stop();
    }

    public void writeSampleData(int trackIndex, ByteBuffer buffer, MediaCodec.BufferInfo bufferInfo) {
        if (muxer == null) {
            return;
        }

        muxer.writeSampleData(trackIndex, buffer, bufferInfo);
    }

    public boolean isStarted() {
        return startCount == 2;
    }


}
