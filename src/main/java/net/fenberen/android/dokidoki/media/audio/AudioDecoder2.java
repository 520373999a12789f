/*
 * Decodes the first audio track of a file into PCM with MediaExtractor and MediaCodec, using the
 * codec's input and output buffer arrays. open selects the track and configures the decoder. start
 * launches a feed thread that calls feedDecoder until endOfStream is set; each pass queues at most
 * one compressed sample and drains every ready output buffer to the listener. Progress compares
 * compressed bytes read with the file size, and onEndOfStream fires when the codec's end flag
 * appears. reset stops the thread and the codec, and release frees the codec and extractor.
 */
package net.fenberen.android.dokidoki.media.audio;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Process;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

import logging.log.Logger2;
import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.log.Logger;

/**
 * decode aac to pcm
 */
public class AudioDecoder2 {
    /**
     * Stays 32000 if the track's sample rate cannot be read.
     */
    private int sampleRate = 32000;
    private int channelCount;

    private MediaFormat format;
    private MediaExtractor extractor;
    private MediaCodec codec;

    private DecoderListener listener;

    private int durationMs;
    /**
     * The whole file length, used as the total for progress; samples exclude container data, so
     * bytesRead ends a little below it.
     */
    private int sizeBytes;

    private int bytesRead;

    /**
     * Volatile because reset() sets it from another thread while the feed loop reads it.
     */
    private volatile boolean endOfStream;
    /**
     * Set once the end-of-stream input buffer is queued; after that only output is drained.
     */
    private boolean inputDone;
    private Thread feedThread;


    private void feedDecoder() {
        ByteBuffer[] inputBuffers = codec.getInputBuffers();
        ByteBuffer[] outputBuffers = codec.getOutputBuffers();

        if (endOfStream) return;

        // Waits up to 10 ms for a free input buffer, so a reset() from another thread is seen.
        int index = inputDone ? -1 : codec.dequeueInputBuffer(10000);
        if (index >= 0) {
            int size = 0;
            ByteBuffer inputBuffer = inputBuffers[index];
            inputBuffer.clear();
            try {
                size = extractor.readSampleData(inputBuffer, 0);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                Logger.onEvent("AudioDecoder", e.getMessage());
                return;
            }
            // readSampleData returns a negative size at the end of the track, which is sent as an
            // empty buffer carrying the end-of-stream flag.
            if (size < 0) {
                Logger2.debug("EOS reached");
                inputDone = true;
                size = 0;
            } else {
                bytesRead += size;
                if (listener != null) listener.onProgress(bytesRead, sizeBytes);
            }
            codec.queueInputBuffer(index, 0, size, java.lang.System.nanoTime(), inputDone ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);

            // Advancing only while input remains keeps the extractor at its end.
            if (!inputDone) extractor.advance();
        }

        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        // A zero timeout makes this poll without blocking.
        index = codec.dequeueOutputBuffer(info, 0);
        // Seeing the end flag stops the loop and reports end of stream once.
        if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
            endOfStream = true;
            if (listener != null) listener.onEndOfStream();
            return;
        }
        // A codec-config buffer holds setup data, not PCM, so it is not passed on.
        if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0)
            return;

        // Drains every output buffer that is ready in one pass; a negative index (try again later,
        // or a format or buffers change) ends the loop.
        while (index >= 0 && !endOfStream) {
            ByteBuffer buffer = outputBuffers[index];
            byte[] out = new byte[info.size];
            buffer.get(out);
            if (listener != null) listener.onData(out, out.length);

            buffer.clear();
            if (codec != null && !endOfStream) {
                codec.releaseOutputBuffer(index, false);
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    endOfStream = true;
                    if (listener != null) listener.onEndOfStream();
                    break;
                }
                index = codec.dequeueOutputBuffer(info, 0);
            }
        }
    }

    private void createCodec() {
        // Calling it again reuses the existing codec.
        if (codec != null) {
            Logger2.debug("MediaCodec already exists");
            return;
        } else {
            String mime = format.getString(MediaFormat.KEY_MIME);
            try {
                codec = MediaCodec.createDecoderByType(mime);
            } catch (IOException e) {
                e.printStackTrace();
            }
            MediaFormat decodeFormat = format;
            // Tells the AAC decoder that its input samples are raw frames without ADTS headers.
            decodeFormat.setInteger(MediaFormat.KEY_IS_ADTS, 0);
            codec.configure(decodeFormat, null, null, 0);
        }
    }

    public void release() {
        // IllegalStateException from a codec in the wrong state is ignored, and the reference is
        // dropped anyway.
        if (codec != null) {
            try {
                codec.stop();
                codec.release();
            } catch (IllegalStateException e) {
            }
            codec = null;
        }

        if (extractor != null) {
            extractor.release();
            extractor = null;
        }
    }

    public void reset() {
        // Setting the flag first makes the feed loop exit; the join is skipped when reset runs on
        // the feed thread itself, as it does through onEndOfStream.
        endOfStream = true;
        if (feedThread != null && feedThread != Thread.currentThread()) {
            try {
                // Bounded: the feed thread may be waiting for the caller's lock in onEndOfStream.
                feedThread.join(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        feedThread = null;
        if (codec != null) {
            codec.stop();
            codec.release();
            codec = null;
        }

        if (extractor != null) {
            // Rewinds the extractor and clears the counters, so progress starts again from zero.
            extractor.seekTo(0, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
        }

        bytesRead = 0;
        sizeBytes = 0;
    }

    public void start() {
        // Must follow open(); the codec starts before the flags are cleared and the thread is
        // launched.
        codec.start();
        endOfStream = false;
        inputDone = false;

        feedThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Urgent-audio priority keeps decoding ahead of normal-priority threads.
                Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);

                while (!endOfStream) {
                    try {
                        feedDecoder();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                        endOfStream = true;
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        feedThread.start();
    }

    private void setSource(String path) {
        extractor = new MediaExtractor();
        try {
            // The path is parsed as a Uri, and setDataSource errors are only printed.
            extractor.setDataSource(Framework.getApp(), Uri.parse(path), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        format = new MediaFormat();
        // Selects the first track whose MIME type starts with audio/; if none matches, format
        // stays an empty MediaFormat.
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            Logger2.debug("MIME: %s", mime);
            if (mime.startsWith("audio/")) {
                extractor.selectTrack(i);
                this.format = format;
                break;
            }
        }
        Logger2.debug(String.format("TRACKS #: %d", extractor.getTrackCount()));

        try {
            sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            // KEY_DURATION is in microseconds, so 180,000,000 becomes 180,000 ms.
            durationMs = (int) (format.getLong(MediaFormat.KEY_DURATION) / 1000L);
            channelCount = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.error("read media file parameters failed!");
        }

        try {
            // File.length() returns 0 for a path that is not a local file.
            sizeBytes = (int) new File(path).length();
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.error("read file size failed");
        }

        Logger2.debug("AudioDecoder: sample rate %s, channel %s, duration %s, size %s", sampleRate, channelCount, durationMs, sizeBytes);
    }

    public void open(String path) {
        // The source must be selected before createCodec reads its format.
        setSource(path);
        createCodec();
    }

    public void setListener(DecoderListener listener) {
        this.listener = listener;
    }

    public int getChannelCount() {
        return channelCount;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    //------------------------------------------

    public interface DecoderListener {
        /**
         * All three methods are called on the feed thread.
         */
        void onData(byte[] pcm, int len);

        void onProgress(int decodedBytes, int totalBytes);

        void onEndOfStream();
    }
}
