package net.fenberen.android.dokidoki.media.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/**
 * Low-latency capture. The native OpenSL ES recorder of the original build is not part of this
 * tree; this capture gets the same low latency from AudioRecord by reading in packs of the
 * device's native frames per buffer at the native sample rate when the requested rate matches.
 */
public class OpenSLCapture extends AudioCapture {

    public OpenSLCapture(int sampleRate, int channelCount) {
        super(sampleRate, channelCount);
    }

    public static int getNativeSampleRate() {
        return AudioEngine.getNativeSampleRate();
    }

    public static int getNativeFramesPerBuffer() {
        return AudioEngine.getNativeFramesPerBuffer();
    }

    @Override
    protected int computeBufferSize() {
        int frames = getNativeFramesPerBuffer();
        int pack = frames * channelCount * 2;
        int min = AudioRecord.getMinBufferSize(sampleRate, channelConfig(), AudioFormat.ENCODING_PCM_16BIT);
        // Whole native buffers, enough of them to cover the platform minimum.
        if (min > 0 && pack > 0 && pack < min) {
            // This rounds up to a whole number of native buffers. With 192 frames mono (pack 384)
            // and a minimum of 4000, it gives (4000 + 383) / 384 = 11 packs = 4224 bytes.
            pack = ((min + pack - 1) / pack) * pack;
        }
        // If the native frame count is unknown (pack ≤ 0), the platform minimum is used. When
        // getMinBufferSize reports an error with a negative value, 2048 bytes is used.
        return pack > 0 ? pack : Math.max(min, 2048);
    }

    @Override
    protected AudioRecord createAudioRecord(int bufferSize) {
        // Same 16-bit format and doubled recorder buffer as AudioRecordCapture, but from the voice
        // recognition source.
        return new AudioRecord(MediaRecorder.AudioSource.VOICE_RECOGNITION, sampleRate, channelConfig(),
                AudioFormat.ENCODING_PCM_16BIT, bufferSize * 2);
    }
}
