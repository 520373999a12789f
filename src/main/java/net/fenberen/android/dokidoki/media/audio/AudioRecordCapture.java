package net.fenberen.android.dokidoki.media.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/**
 * Capture through a plain AudioRecord on the microphone, with the platform's minimum buffer. Its
 * recorder is exposed so the streamer can attach echo cancellation to its session.
 */
public class AudioRecordCapture extends AudioCapture {

    public AudioRecordCapture(int sampleRate, int channelCount) {
        super(sampleRate, channelCount);
    }

    @Override
    protected int computeBufferSize() {
        int min = AudioRecord.getMinBufferSize(sampleRate, channelConfig(), AudioFormat.ENCODING_PCM_16BIT);
        // 20 ms packs, never below the platform minimum.
        int pack = sampleRate / 50 * channelCount * 2;
        // At 44100 Hz stereo a pack is 44100 / 50 = 882 frames × 2 channels × 2 bytes = 3528
        // bytes. The platform minimum is used when it is larger.
        return Math.max(min, pack);
    }

    @Override
    protected AudioRecord createAudioRecord(int bufferSize) {
        // The recorder's own buffer holds two reads of bufferSize bytes.
        return new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, channelConfig(),
                AudioFormat.ENCODING_PCM_16BIT, bufferSize * 2);
    }

    /**
     * init() runs before the field is read, so the streamer gets the built recorder to attach echo
     * cancellation to.
     */
    public AudioRecord getAudioRecord() {
        init();
        return audioRecord;
    }
}
