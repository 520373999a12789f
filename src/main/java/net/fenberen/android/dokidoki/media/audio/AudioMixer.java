package net.fenberen.android.dokidoki.media.audio;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Mixes the singer's voice with the karaoke music. Vocal packs come from the capture (mono
 * 16-bit), music packs from the playback thread (stereo 16-bit: left channel the song, right
 * channel the guide vocal). A mixer thread pairs each vocal pack with the next music pack (silence
 * when the music is late) and gives the mixed mono pack to the listener:
 * out = vocal * vocalVolume + song * songVolume + guide * guideVolume, clipped to 16 bits.
 */
public class AudioMixer {

    public interface MixListener {
        void onMixed(byte[] data);
    }

    private final int bitDepth;
    private MixListener mixListener;
    private MusicProvider musicProvider;
    /**
     * Default queue depth; setBufferSize() takes effect only at the next start().
     */
    private int bufferSize = 16;
    private volatile float vocalVolume = 1f;
    private volatile float songVolume = 0.5f;
    private volatile float guideVolume = 0.5f;
    private ArrayBlockingQueue<byte[]> vocalQueue;
    private ArrayBlockingQueue<byte[]> musicQueue;
    private volatile boolean running;
    private Thread mixThread;

    public AudioMixer(int bitDepth) {
        this.bitDepth = bitDepth;
    }

    public void setMixListener(MixListener listener) {
        this.mixListener = listener;
    }

    public void setMusicProvider(MusicProvider provider) {
        this.musicProvider = provider;
    }

    public MusicProvider getMusicProvider() {
        return musicProvider;
    }

    /** How many packs of each source may wait for mixing. */
    public void setBufferSize(int size) {
        this.bufferSize = Math.max(1, size);
    }

    public void setVocalVolume(float volume) {
        this.vocalVolume = volume;
    }

    public void setSongVolume(float volume) {
        this.songVolume = volume;
    }

    public void setGuideVolume(float volume) {
        this.guideVolume = volume;
    }

    public void setVolumes(float song, float guide) {
        this.songVolume = song;
        this.guideVolume = guide;
    }

    /** Queues a music pack, a vocal pack, or both; null parts are skipped. */
    public void addData(byte[] music, byte[] vocal) {
        // Packs arriving before start() or after stop() are dropped; before the first start() the
        // queues do not exist.
        if (!running) return;
        if (music != null) {
            // The oldest music is dropped when the queue is full, so the mix stays on time.
            while (!musicQueue.offer(music)) {
                musicQueue.poll();
            }
        }
        if (vocal != null) {
            // Vocals follow the same rule: when the queue is full the oldest pack is dropped.
            while (!vocalQueue.offer(vocal)) {
                vocalQueue.poll();
            }
        }
    }

    public synchronized void start() {
        if (running) return;
        // Fresh queues each start, sized by the current bufferSize.
        vocalQueue = new ArrayBlockingQueue<>(bufferSize);
        musicQueue = new ArrayBlockingQueue<>(bufferSize);
        running = true;
        mixThread = new Thread(this::mixLoop, "audio-mixer");
        mixThread.start();
    }

    public synchronized void stop() {
        running = false;
        if (mixThread != null) {
            // Wakes the mixer if it is waiting on the vocal queue.
            mixThread.interrupt();
            mixThread = null;
        }
        if (vocalQueue != null) vocalQueue.clear();
        if (musicQueue != null) musicQueue.clear();
    }

    private void mixLoop() {
        while (running) {
            byte[] vocal;
            try {
                vocal = vocalQueue.poll(100, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                return;
            }
            // Vocals drive the output: no vocal pack means no mixed pack, even when music is
            // waiting.
            if (vocal == null) continue;
            // Does not wait, so when the music is late this vocal pack is mixed with silence.
            byte[] music = musicQueue.poll();
            byte[] mixed = mix(vocal, music);
            MixListener listener = mixListener;
            // Rechecked so a pack finished after stop() is not delivered.
            if (listener != null && running) {
                listener.onMixed(mixed);
            }
        }
    }

    private byte[] mix(byte[] vocal, byte[] music) {
        if (bitDepth != 16) {
            // Only 16-bit PCM is mixed; any other depth passes the vocal through unchanged.
            return vocal;
        }
        byte[] out = new byte[vocal.length];
        float vv = vocalVolume;
        float sv = songVolume;
        float gv = guideVolume;
        int samples = vocal.length / 2;
        for (int i = 0; i < samples; i++) {
            int v = (short) ((vocal[2 * i] & 0xff) | (vocal[2 * i + 1] << 8));
            int song = 0;
            int guide = 0;
            // Each mono vocal sample pairs with a 4-byte stereo music frame, so a 2048-byte vocal
            // pack needs 4096 music bytes; missing frames count as silence.
            if (music != null && 4 * i + 3 < music.length) {
                song = (short) ((music[4 * i] & 0xff) | (music[4 * i + 1] << 8));
                guide = (short) ((music[4 * i + 2] & 0xff) | (music[4 * i + 3] << 8));
            }
            // Example: vocal 20000 at 1 plus song 20000 at 0.5 gives 30000; adding guide 10000 at
            // 0.5 gives 35000, which is clipped to 32767.
            int value = Math.round(v * vv + song * sv + guide * gv);
            if (value > Short.MAX_VALUE) value = Short.MAX_VALUE;
            if (value < Short.MIN_VALUE) value = Short.MIN_VALUE;
            out[2 * i] = (byte) value;
            out[2 * i + 1] = (byte) (value >> 8);
        }
        return out;
    }
}
