package net.fenberen.android.dokidoki.media.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;

/**
 * Microphone capture of 16-bit PCM. A capture thread reads the recorder in packs of
 * getBufferSize() bytes, scales them by the vocal volume and hands them to the listener and, when
 * one is set, to the AAC encoder. With echo on, the captured sound is also played back for ear
 * monitoring. Subclasses choose how the recorder is set up.
 */
public abstract class AudioCapture {

    /** Capture callbacks; all run on the capture thread. */
    public static class CaptureListener {
        public void onCaptureStart() {
        }

        public void onCapture(byte[] data) {
        }

        public void onFatalError(String msg) {
        }
    }

    protected final int sampleRate;
    protected final int channelCount;
    protected AudioRecord audioRecord;
    protected int bufferSize;

    private CaptureListener listener;
    private AacEncoder encoder;
    private volatile float volume = 1f;
    private volatile int effect;
    private volatile boolean capturing;
    private volatile boolean echoOn;
    private volatile AudioTrack echoTrack;
    private Thread captureThread;

    protected AudioCapture(int sampleRate, int channelCount) {
        this.sampleRate = sampleRate;
        this.channelCount = channelCount;
    }

    /** Builds the recorder; called once by init() or prepare(). */
    protected abstract AudioRecord createAudioRecord(int bufferSize);

    /** Bytes of one capture pack. */
    protected abstract int computeBufferSize();

    protected int channelConfig() {
        return channelCount == 2 ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO;
    }

    public synchronized void init() {
        if (audioRecord != null) return;
        bufferSize = computeBufferSize();
        audioRecord = createAudioRecord(bufferSize);
    }

    public void prepare() {
        init();
    }

    public int getBufferSize() {
        if (bufferSize == 0) {
            bufferSize = computeBufferSize();
        }
        return bufferSize;
    }

    public void setCaptureListener(CaptureListener listener) {
        this.listener = listener;
    }

    public void setEncoder(AacEncoder encoder) {
        this.encoder = encoder;
    }

    /** Vocal gain, 0 to 1. */
    public void setVolume(float volume) {
        this.volume = Math.max(0f, Math.min(1f, volume));
    }

    /** The voice effect chosen in the karaoke settings (0 = none). */
    public void setEffect(int effect) {
        this.effect = effect;
    }

    public int getEffect() {
        return effect;
    }

    public boolean isCapturing() {
        return capturing;
    }

    public synchronized void startCapture() {
        init();
        if (capturing) return;
        if (audioRecord == null || audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            if (listener != null) listener.onFatalError("audio record not initialized");
            return;
        }
        try {
            audioRecord.startRecording();
        } catch (IllegalStateException e) {
            if (listener != null) listener.onFatalError("start recording failed: " + e.getMessage());
            return;
        }
        capturing = true;
        captureThread = new Thread(this::captureLoop, "audio-capture");
        captureThread.start();
    }

    public void start() {
        startCapture();
    }

    public synchronized void stopCapture() {
        if (!capturing) return;
        capturing = false;
        Thread thread = captureThread;
        captureThread = null;
        if (thread != null) {
            try {
                thread.join(500);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        try {
            if (audioRecord != null) audioRecord.stop();
        } catch (IllegalStateException ignored) {
        }
    }

    public void stop() {
        stopCapture();
    }

    public synchronized void startEcho() {
        if (echoOn) return;
        int outChannel = channelCount == 2 ? AudioFormat.CHANNEL_OUT_STEREO : AudioFormat.CHANNEL_OUT_MONO;
        int min = AudioTrack.getMinBufferSize(sampleRate, outChannel, AudioFormat.ENCODING_PCM_16BIT);
        echoTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, outChannel,
                AudioFormat.ENCODING_PCM_16BIT, Math.max(min, getBufferSize() * 2), AudioTrack.MODE_STREAM);
        if (echoTrack.getState() == AudioTrack.STATE_INITIALIZED) {
            echoTrack.play();
            echoOn = true;
        } else {
            echoTrack.release();
            echoTrack = null;
        }
    }

    public synchronized void stopEcho() {
        echoOn = false;
        if (echoTrack != null) {
            try {
                echoTrack.stop();
            } catch (IllegalStateException ignored) {
            }
            echoTrack.release();
            echoTrack = null;
        }
    }

    public synchronized void release() {
        stopCapture();
        stopEcho();
        if (audioRecord != null) {
            audioRecord.release();
            audioRecord = null;
        }
        encoder = null;
    }

    private void captureLoop() {
        int size = getBufferSize();
        boolean first = true;
        while (capturing) {
            byte[] data = new byte[size];
            int read = audioRecord.read(data, 0, size);
            if (read < 0) {
                capturing = false;
                if (listener != null) listener.onFatalError("audio record read error " + read);
                break;
            }
            if (read == 0) continue;
            if (read < size) {
                byte[] part = new byte[read];
                System.arraycopy(data, 0, part, 0, read);
                data = part;
            }
            if (volume < 1f) {
                applyGain(data, volume);
            }
            if (first) {
                first = false;
                if (listener != null) listener.onCaptureStart();
            }
            AudioTrack track = echoTrack;
            if (echoOn && track != null) {
                track.write(data, 0, data.length);
            }
            AacEncoder enc = encoder;
            if (enc != null) {
                enc.encode(data, data.length);
            }
            if (listener != null) listener.onCapture(data);
        }
    }

    /** Scales 16-bit little-endian samples in place. */
    static void applyGain(byte[] pcm, float gain) {
        for (int i = 0; i + 1 < pcm.length; i += 2) {
            int sample = (short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8));
            int scaled = Math.round(sample * gain);
            if (scaled > Short.MAX_VALUE) scaled = Short.MAX_VALUE;
            if (scaled < Short.MIN_VALUE) scaled = Short.MIN_VALUE;
            pcm[i] = (byte) scaled;
            pcm[i + 1] = (byte) (scaled >> 8);
        }
    }
}
