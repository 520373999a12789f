package net.fenberen.android.dokidoki.media.audio;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import java.io.IOException;
import java.nio.ByteBuffer;

import net.fenberen.android.dokidoki.media.MediaMuxerWrapper;

/**
 * Encodes captured 16-bit PCM to AAC-LC with MediaCodec and writes it into the recording's muxer.
 * Timestamps follow the number of samples fed, divided by the recording speed, so a segment
 * recorded at 2x speed plays back in half the time like its video track.
 */
public class AacEncoder {

    private static final String MIME = MediaFormat.MIMETYPE_AUDIO_AAC;
    private static final long TIMEOUT_US = 10_000;

    private final int sampleRate;
    private final int channelCount;
    private final MediaMuxerWrapper muxer;
    private final MediaCodec codec;
    private final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
    private int trackIndex = -1;
    private long samplesFed;
    private double speed = 1;
    private boolean stopped;

    public AacEncoder(int sampleRate, int channelCount, int bitRate, int bufferSize, MediaMuxerWrapper muxer) throws IOException {
        this.sampleRate = sampleRate;
        this.channelCount = channelCount;
        this.muxer = muxer;
        MediaFormat format = MediaFormat.createAudioFormat(MIME, sampleRate, channelCount);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, Math.max(bufferSize, 4096));
        codec = MediaCodec.createEncoderByType(MIME);
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        codec.start();
    }

    /** Playback speed of the recording; timestamps are divided by it. */
    public synchronized void setSpeed(double speed) {
        this.speed = speed > 0 ? speed : 1;
    }

    /** Feeds one pack of PCM and writes out what the codec has finished. */
    public synchronized void encode(byte[] pcm, int length) {
        if (stopped) return;
        int offset = 0;
        while (offset < length) {
            int index = codec.dequeueInputBuffer(TIMEOUT_US);
            if (index < 0) {
                drain(false);
                continue;
            }
            ByteBuffer input = codec.getInputBuffer(index);
            input.clear();
            int chunk = Math.min(input.remaining(), length - offset);
            input.put(pcm, offset, chunk);
            codec.queueInputBuffer(index, 0, chunk, presentationTimeUs(), 0);
            samplesFed += chunk / (2L * channelCount);
            offset += chunk;
            drain(false);
        }
    }

    private long presentationTimeUs() {
        return (long) (samplesFed * 1_000_000L / (double) sampleRate / speed);
    }

    private void drain(boolean endOfStream) {
        int tries = 0;
        while (true) {
            int index = codec.dequeueOutputBuffer(info, endOfStream ? TIMEOUT_US : 0);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (!endOfStream || ++tries >= 100) return;
                continue;
            }
            if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                trackIndex = muxer.addTrack(codec.getOutputFormat());
                muxer.start();
                continue;
            }
            if (index < 0) continue;
            ByteBuffer output = codec.getOutputBuffer(index);
            boolean config = (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0;
            if (!config && info.size > 0 && trackIndex >= 0 && muxer.isStarted()) {
                output.position(info.offset);
                output.limit(info.offset + info.size);
                muxer.writeSampleData(trackIndex, output, info);
            }
            codec.releaseOutputBuffer(index, false);
            if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                return;
            }
        }
    }

    /** Ends the stream and writes out the last frames. */
    public synchronized void stop() {
        if (stopped) return;
        stopped = true;
        int index = codec.dequeueInputBuffer(TIMEOUT_US * 10);
        if (index >= 0) {
            codec.queueInputBuffer(index, 0, 0, presentationTimeUs(), MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            drain(true);
        }
        try {
            codec.stop();
        } catch (IllegalStateException ignored) {
        }
    }

    public synchronized void release() {
        stopped = true;
        codec.release();
    }
}
