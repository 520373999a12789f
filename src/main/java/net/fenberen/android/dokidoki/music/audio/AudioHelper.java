/*
 * Captures microphone audio through one of two capture backends and, while a music file is active,
 * blends it with that music. Music is played locally through an AudioTrack and fed, together with
 * the voice, into an AudioMixer whose output goes to the listener. The mMixing flag selects the
 * data path: when it is off, raw capture chunks go straight to onDataAvailable; when it is on,
 * voice and music go to the mixer and only mixed chunks reach the listener. init must run before
 * any capture call, and capture must be running before startAudioMix, which otherwise returns
 * without mixing. Pausing keeps the decoded byte offset and path so resume restarts the music
 * where it stopped, and event-bus handlers change the effect and earphone echo during mixing.
 */
package net.fenberen.android.dokidoki.music.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.os.Process;
import android.text.TextUtils;

import logging.log.Logger2;

import java.io.File;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import net.fenberen.android.dokidoki.live.LiveManager;
import net.fenberen.android.dokidoki.event3.ProgressCountEvent;
import net.fenberen.android.dokidoki.event3.ToggleEvent;
import net.fenberen.android.dokidoki.event3.VisibilityEvent;
import net.fenberen.android.dokidoki.media.audio.AudioMixer;
import net.fenberen.android.dokidoki.media.audio.AudioCapture;
import net.fenberen.android.dokidoki.media.audio.AudioRecordCapture;
import net.fenberen.android.dokidoki.media.audio.OpenSLCapture;
import net.fenberen.android.dokidoki.media.audio.MusicProvider;
import net.fenberen.android.dokidoki.util.CommonUtils;
import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.applog.AppLog;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.log.Logger;
import net.fenberen.android.lib_core.preference.Preference;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

/**
 * feature:
 * AudioHelper helps to capture audio and mixing music.
 * it provides three main functions:
 * <p>
 * 1、Audio Capture<br>
 * 2、Audio mixing<br/>
 * 3、Audio FeedBack
 */
public class AudioHelper implements AudioMixer.MixListener {

    /**
     * Fixed rate of the playback AudioTrack; position and duration math uses mSampleRate instead,
     * so both assume the decoded music matches the capture rate.
     */
    public static final int MUSIC_SAMPLE_RATE = 48000;
    public static final int AUDIO_CAPTURE_TYPE_AUDIO_RECORD = 0;
    public static final int AUDIO_CAPTURE_TYPE_OPEN_SL = 1;
    private int mSampleRate;

    private AudioCapture mAudioCapture;
    private AudioMixer mAudioMixer;
    private AudioTrack mAudioTrack;
    private MusicProvider mMusicProvider;
    private boolean mIsEchoOn = false;
    /**
     * Byte length of the most recent capture chunk, set in onCapture; it stays 0 until the first
     * chunk arrives.
     */
    private int mPackSize;
    /**
     * Milliseconds; progress is posted only after more than this much has elapsed since the last
     * post, and the track counts as finished once within this much of its duration.
     */
    private int mProgressInterval = 100;
    private long mLastProgress;
    /**
     * Read by the capture callback, the playback thread, the event-bus background threads and the
     * caller, so it is the single switch that routes data between the direct path and the mixer.
     */
    private volatile AtomicBoolean mMixing = new AtomicBoolean(false);
    /**
     * Scratch buffers reused by mix() on the playback thread; outBB is reallocated only when the
     * incoming chunk capacity changes.
     */
    private byte[] mixed;
    private ByteBuffer inBB;
    private ByteBuffer outBB;
    private AudioHelperListener mHelperListener;
    private int mMusicChannelNum;
    private int mCaptureChannelNum;
    private int mBitDepth;
    private int mMusicDuration;
    /**
     * Volume factors are kept in the range 0 to 1; the song and guide factors are halved before
     * they reach the mixer.
     */
    private float mSongMusicVolumeFactor = 0.5f;
    private float mGuideMusicVolumeFactor = 0.5f;
    private float mRecVolumeFactor = 1.0f;
    private float mVolume = 1.0f;
    private long mDecodedSize;
    private int mAudioCaptureType = AUDIO_CAPTURE_TYPE_OPEN_SL;
    private AudioMixProgressListener mProgressListener;
    /**
     * Byte offset into the decoded music, advanced on every playback iteration. pauseAudioMix
     * keeps it so resume can restart from it, while stopAudioMix and release clear it.
     */
    private volatile long mSavedDecodedSize;
    private String mSavedMusicPath;

    public boolean isSilence = false;

    public AudioHelper(int sampleRate, int captureChannelNum) {
        mSampleRate = sampleRate;
        mCaptureChannelNum = captureChannelNum;

        // Music is always treated as stereo 16-bit, whatever the capture channel count.
        mMusicChannelNum = 2;
        mBitDepth = 16;
    }

    /**
     * Any type other than AUDIO_CAPTURE_TYPE_AUDIO_RECORD, including unknown values, yields the
     * OpenSL backend.
     */
    private AudioCapture createAudioCapture(int type) {
        Logger.onEvent("audio", "createAudioCapture", "create audio capture type " + type);
        switch (type) {
            case AUDIO_CAPTURE_TYPE_AUDIO_RECORD:
                return new AudioRecordCapture(mSampleRate, mCaptureChannelNum);
            case AUDIO_CAPTURE_TYPE_OPEN_SL:
            default:
                return new OpenSLCapture(mSampleRate, mCaptureChannelNum);
        }
    }

    private AudioCapture.CaptureListener mCaptureListener = new AudioCapture.CaptureListener() {
        @Override
        public void onCaptureStart() {
            super.onCaptureStart();

            AppLog.onEvent("audio", "BaseAudioCapture.CaptureListener.onCaptureStart");

            if (mHelperListener != null) {
                mHelperListener.onCaptureStart();
            }
        }

        @Override
        public void onCapture(byte[] data) {

            // A zero-filled array of the same length replaces the chunk, so sizes and timing
            // downstream stay unchanged while the voice is muted.
            if (isSilence) {
                data = new byte[data.length];
            }

            // The music provider's chunk size follows the capture chunk at twice its length and is
            // updated on every callback, not only when mixing starts.
            mPackSize = data.length;
            if (mMusicProvider != null) {
                mMusicProvider.setDataSize(2 * mPackSize);
            }

            // While mixing, the voice goes only to the mixer, with the music slot null; the
            // combined result comes back through onMixed.
            if (mAudioMixer != null && mMixing.get()) {
                mAudioMixer.addData(null, data);

            }

            if (mHelperListener != null && !mMixing.get()) {
                mHelperListener.onDataAvailable(data);
            }
        }

        @Override
        public void onFatalError(String msg) {

            // Debug builds print the error locally; other builds report it through the app log.
            if (Framework.isDebug()) {
                Logger2.print("audio capture fatal error >> %s", msg);
            } else {
                AppLog.onEvent("audio", "BaseAudioCapture.CaptureListener.OnFatalError", msg);
            }

            if (mHelperListener != null) {
                mHelperListener.onError(msg);
            }
        }
    };

    /**
     * Returns null when the OpenSL backend is in use or before init.
     */
    public AudioRecord getAudioRecord() {
        if (mAudioCapture instanceof AudioRecordCapture) {
            return ((AudioRecordCapture) mAudioCapture).getAudioRecord();
        }
        return null;
    }

    public boolean isCapture() {
        return mAudioCapture != null && mAudioCapture.isCapturing();
    }

    public int getMusicDuration() {
        return mMixing.get() ? mMusicDuration : 0;
    }

    /**
     * Order matters: the backend is created and initialised before its listener is attached, and
     * the mixer exists before the event subscriptions can reach code that uses it.
     */
    public void init(int audioCaptureType) throws IllegalArgumentException {
        mAudioCaptureType = audioCaptureType;
        mAudioCapture = createAudioCapture(audioCaptureType);
        mAudioCapture.init();
        mAudioCapture.setCaptureListener(mCaptureListener);

        mAudioMixer = new AudioMixer(mBitDepth);
        mAudioMixer.setMixListener(this);

        EventManager.registerDefaultEvent(this);
    }

    public void startAudioCapture() {
        mAudioCapture.startCapture();
        Logger.onEvent("audio", "capture", "start");
    }

    public void stopAudioCapture() {
        mAudioCapture.stopCapture();
        Logger.onEvent("audio", "capture", "stop");
    }

    /**
     * Echo starts only when earpiece feedback is enabled in LiveManager and the voice is not
     * silenced. The current vocal factor is reapplied so the echo plays at the stored level.
     */
    public void startAudioCaptureEcho() {
        if (!LiveManager.getInstance().earpodFeedback || isSilence) {
            return;
        }

        mIsEchoOn = true;
        mAudioCapture.startEcho();
        mAudioCapture.setVolume(mRecVolumeFactor);
        Logger.onEvent("audio", "echo", "on");
    }

    /**
     * stop clears mIsEchoOn, whereas pause leaves it set; pause also logs "off" even when echo was
     * not running.
     */
    public void stopAudioCaptureEcho() {
        pauseAudioCaptureEcho();
        mIsEchoOn = false;
    }

    public void pauseAudioCaptureEcho() {
        if (mIsEchoOn) {
            mAudioCapture.stopEcho();
        }

        Logger.onEvent("audio", "echo", "off");
    }

    /**
     * Acoustic echo cancellation is reported only for the AudioRecord backend.
     */
    public boolean isSupportAEC() {
        return mAudioCaptureType == AUDIO_CAPTURE_TYPE_AUDIO_RECORD;
    }

    /**
     * replace recorder effect
     *
     * @param type the effect type
     */
    public void setRecorderEffect(int type) {
        if (mAudioCapture != null) {
            mAudioCapture.setEffect(type);
        }
    }

    private void logVolume() {

        HashMap<String, String> params = new HashMap<>();
        params.put("vocal", String.valueOf(mRecVolumeFactor));
        params.put("music_song", String.valueOf(mSongMusicVolumeFactor));
        params.put("music_guide", String.valueOf(mGuideMusicVolumeFactor));
        Logger.onEvent("audio", "volume", params);
    }

    /**
     * Applies the stored factors to the freshly created track and mixer when mixing starts, so
     * changes made while idle take effect then.
     */
    private void initVolume() {

        if (mAudioTrack != null) {
            mAudioTrack.setStereoVolume(mVolume, mVolume);
        }

        if (mAudioMixer != null) {
            mAudioMixer.setVocalVolume(mRecVolumeFactor);
            mAudioMixer.setVolumes(mSongMusicVolumeFactor / 2, mGuideMusicVolumeFactor / 2);
        }
    }

    /**
     * Clamps to the range 0 to 1. The capture volume, and with it the echo, changes at once; the
     * mixer is updated only while mixing, otherwise initVolume applies the value at the next
     * start.
     */
    public void setVocalVolume(float factor) {

        if (factor < 0) {
            factor = 0.0f;
        }

        if (factor > 1) {
            factor = 1.0f;
        }

        mRecVolumeFactor = factor;

        mAudioCapture.setVolume(mRecVolumeFactor);

        if (mMixing.get()) {
            mAudioMixer.setVocalVolume(factor);
        }

        logVolume();
    }

    /**
     * Sets both the song and guide factors to the same clamped value and stores it in mVolume,
     * which initVolume applies to a new track.
     */
    public void setMusicVolume(float factor) {

        if (factor < 0) {
            factor = 0.0f;
        }

        if (factor > 1) {
            factor = 1.0f;
        }

        mVolume = factor;
        setMusicStereoVolume(mVolume, mVolume);
    }

    /**
     * While mixing, the mixer receives half of each factor and the track's left and right gains
     * are scaled by song and guide respectively. For example, song 0.8 and guide 0.4 give mixer
     * volumes 0.4 and 0.2.
     */
    public void setMusicStereoVolume(float songFactor, float guideFactor) {

        if (songFactor < 0) {
            songFactor = 0.0f;
        }

        if (songFactor > 1) {
            songFactor = 1.0f;
        }

        if (guideFactor < 0) {
            guideFactor = 0.0f;
        }

        if (guideFactor > 1) {
            guideFactor = 1.0f;
        }

        mSongMusicVolumeFactor = songFactor;
        mGuideMusicVolumeFactor = guideFactor;

        if (mMixing.get()) {
            mAudioMixer.setVolumes(songFactor / 2, guideFactor / 2);

            if (mAudioTrack != null) {
                mAudioTrack.setStereoVolume(AudioTrack.getMaxVolume() * songFactor, AudioTrack.getMaxVolume() * guideFactor);
            }
        }

        logVolume();
    }

    /**
     * Only the mixer is told directly, but mix() reads mSongMusicVolumeFactor on every frame, so
     * local playback follows from the next buffer onward.
     */
    public void setSongMusicVolume(float factor) {

        if (factor < 0) {
            factor = 0.0f;
        }

        if (factor > 1) {
            factor = 1.0f;
        }

        mSongMusicVolumeFactor = factor;

        if (mMixing.get()) {
            mAudioMixer.setSongVolume(mSongMusicVolumeFactor / 2);
        }

        logVolume();
    }

    public void setGuideMusicVolume(float factor) {

        if (factor < 0) {
            factor = 0.0f;
        }

        if (factor > 1) {
            factor = 1.0f;
        }

        mGuideMusicVolumeFactor = factor;

        if (mMixing.get()) {
            mAudioMixer.setGuideVolume(mGuideMusicVolumeFactor / 2);
        }

        logVolume();
    }

    public int getAudioCaptureType() {
        return mAudioCaptureType;
    }

    @Override
    public void onMixed(byte[] data) {

        if (mHelperListener != null && mMixing.get()) {
            mHelperListener.onDataAvailable(data);
        }
    }

    /**
     * Treats the chunk as interleaved native-order 16-bit stereo frames and writes, for each
     * frame, left·song plus right·guide, halved, into both output channels. For example, left 1000
     * and right 2000 with both factors 0.5 give sum 500 + 1000 = 1500 and avg 750, so the output
     * frame is 750, 750.
     */
    private void mix(byte[] muisicData) {

        if (muisicData == null) {
            return;
        }

        inBB = ByteBuffer.wrap(muisicData).order(ByteOrder.nativeOrder());
        int position = inBB.position();
        int limit = inBB.limit();

        if (null != outBB && outBB.capacity() == inBB.capacity()) {
            ((Buffer) outBB).clear();
        } else {
            outBB = ByteBuffer.allocateDirect(inBB.capacity()).order(ByteOrder.nativeOrder());
        }

        // Two bytes per sample and two samples per frame, so the loop steps 4 bytes per frame.
        int shortSize = (mBitDepth / 8);
        int samplesPerFrame = 2;

        // average the weighted song and guide channels into both output channels
        for (int i = position; i < limit; i += shortSize * samplesPerFrame) {

            int sum = 0;

            for (int j = 0; j < samplesPerFrame; j++) {
                if (j == 0) {
                    sum = (int) (sum + inBB.getShort(i + j * shortSize) * mSongMusicVolumeFactor);
                } else {
                    sum = (int) (sum + inBB.getShort(i + j * shortSize) * mGuideMusicVolumeFactor);
                }
            }

            int avg = sum / samplesPerFrame;
            for (int j = 0; j < 2; j++) {
                // outBB has the same capacity as the input, and the check stops writes once fewer
                // than two bytes remain.
                if (outBB.remaining() > 1) {
                    outBB.putShort((short) avg);
                }
            }
        }

        ((Buffer) outBB).flip();

        // The byte array is reallocated only when the output length changes, and the playback loop
        // writes it to the track right after.
        if (mixed == null || mixed.length != outBB.remaining()) {
            mixed = new byte[outBB.remaining()];
        }
        outBB.get(mixed);
    }

    public void startAudioMix(String musicPath) throws IllegalArgumentException, IOException {
        startAudioMix(musicPath, 0);
    }

    /**
     * progress is in milliseconds. The call returns silently when capture is not running, the path
     * is empty, or a mix is already active.
     */
    public void startAudioMix(String musicPath, int progress) throws IllegalArgumentException, IOException {
        Logger2.print("progress %s", progress);

        if (!isCapture()) {
            Logger2.print("not capturing");
            return;
        }

        if (TextUtils.isEmpty(musicPath)) {
            return;
        }

        if (mMixing.get()) {
            return;
        }

        mMixing.set(true);

        mSavedMusicPath = musicPath;
        // Converts milliseconds to a byte offset and rounds it up to a whole 4-byte frame. For
        // example, 3 ms at 44100 Hz gives about 529.2, truncated to 529; 529 % 4 = 1, so the
        // offset becomes 532.
        mSavedDecodedSize = (long) ((progress * 1.0 / 1000) * mSampleRate * mMusicChannelNum * mBitDepth / 8);

        if (mSavedDecodedSize % 4 != 0) {
            mSavedDecodedSize += (4 - mSavedDecodedSize % 4);
        }

        // Treats the whole file length as PCM bytes. For example, 1,920,000 bytes at 48000 Hz
        // stereo 16-bit give 1,920,000 × 8000 / 1,536,000 = 10000 ms.
        mMusicDuration = (int) (new File(musicPath).length() * 8000.0 / (mSampleRate * mMusicChannelNum * mBitDepth));
        mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, MUSIC_SAMPLE_RATE, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT, 4, AudioTrack.MODE_STREAM);
        mAudioTrack.setPlaybackRate(MUSIC_SAMPLE_RATE);
        mMusicProvider = new MusicProvider(musicPath);
        mMusicProvider.setDataSize(2 * mPackSize);
        // The provider begins decoding at the saved offset, so a resumed mix continues from the
        // earlier position.
        mMusicProvider.setOffsetSize((int) mSavedDecodedSize);
        mMusicProvider.start();
        initVolume();

        mAudioTrack.play();
        mAudioMixer.setMusicProvider(mMusicProvider);
        // Converts the rate, bit depth and chunk size into a chunk count. For example, 48000 Hz,
        // 16 bits and 3840-byte chunks give 76,800,000 / 3840 / 1000 + 1 = 21.
        mAudioMixer.setBufferSize((200 * mSampleRate * mBitDepth / 2) / mPackSize / 1000 + 1);
        mAudioMixer.start();

        // Each start launches a new playback thread, which runs until mMixing becomes false.
        new Thread(mMusicPlayTask, "music-playback-thread").start();
        // Echo starts automatically only with a wired headset, and the stored effect preference
        // (default 0) is reapplied.
        if (CommonUtils.isWiredHeadsetOn2()) {
            startAudioCaptureEcho();
        }

        int effect = Preference.getInt("AUDIO_EFFECT", 0);
        setRecorderEffect(effect);

        HashMap<String, String> param = new HashMap<>();
        param.put("music_path", musicPath);
        param.put("music_duration", String.valueOf(mMusicDuration / 1000));
        param.put("music_sample_rate", String.valueOf(MUSIC_SAMPLE_RATE));
        param.put("progress_sec", String.valueOf(progress / 1000));
        param.put("effect", String.valueOf(effect));
        Logger.onEvent("audio", "mix", "start", param);
    }

    /**
     * The flag is cleared first so the playback loop and the capture callback stop feeding the
     * mixer before the provider and track are released. The saved offset and path survive, while
     * the effect resets to 0 and echo is stopped with its flag cleared.
     */
    public void pauseAudioMix() {
        mMixing.set(false);

        if (mMusicProvider != null) {
            mMusicProvider.stop();
            mMusicProvider = null;
        }

        if (mAudioMixer != null) {
            mAudioMixer.stop();
        }

        if (mAudioTrack != null) {
            mAudioTrack.stop();
            mAudioTrack.release();
            mAudioTrack = null;
        }

        setRecorderEffect(0);
        stopAudioCaptureEcho();
        mLastProgress = 0;
        mDecodedSize = 0;
    }

    /**
     * Unlike pauseAudioMix, this also forgets the resume position, so a later resume plays no
     * music.
     */
    public void stopAudioMix() {
        pauseAudioMix();

        mSavedDecodedSize = 0;
        mSavedMusicPath = null;
        Logger.onEvent("audio", "mix", "stop");
    }

    public void pause() {
        stopAudioCapture();
        pauseAudioMix();
        pauseAudioCaptureEcho();
    }

    /**
     * Capture restarts first because startAudioMix returns early when not capturing.
     */
    public void resume() throws Exception {
        startAudioCapture();

        // Resumes only when both an offset and a path were saved, converting the byte offset back
        // to milliseconds.
        if (mSavedDecodedSize != 0 && mSavedMusicPath != null) {
            startAudioMix(mSavedMusicPath, getProgressInMs(mSavedDecodedSize));
        }

        if (mIsEchoOn) {
            startAudioCaptureEcho();
        }
    }

    /**
     * Inverse of the offset conversion in startAudioMix, using integer division to get samples.
     * For example, 532 bytes → 266 samples → 1000 × 266 / 44100 / 2 ≈ 3 ms.
     */
    private int getProgressInMs(long decodedSize) {

        if (mBitDepth == 0 || mSampleRate == 0 || mMusicChannelNum == 0) {
            return 0;
        }

        return (int) (1000.0 * (decodedSize / (mBitDepth / 8)) / mSampleRate / mMusicChannelNum);
    }

    /**
     * Capture and mixing stop before the backend is released, and the event subscriptions are
     * removed last.
     */
    public void release() {
        stopAudioCapture();
        stopAudioMix();
        if (mAudioCapture != null) {
            mAudioCapture.release();
            mAudioCapture = null;
        }

        mSavedDecodedSize = 0;
        mSavedMusicPath = null;
        EventManager.unregisterDefaultEvent(this);
    }

    /**
     * Runs on an event-bus background thread and is ignored unless mixing; the event count is used
     * as the effect type.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onAudioEffectChangedEvent(ProgressCountEvent event) {
        if (!mMixing.get()) {
            return;
        }

        int effect = event.getCount();

        setRecorderEffect(effect);

        Logger.onEvent("audio", "effect", String.valueOf(effect));
    }

    /**
     * A feedback toggle changes echo only while mixing and with a wired headset connected.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEarFeedbackChangedEvent(ToggleEvent event) {

        if (!mMixing.get()) {
            return;
        }

        if (!CommonUtils.isWiredHeadsetOn2()) {
            return;
        }

        if (event.enabled) {
            startAudioCaptureEcho();
        } else {
            stopAudioCaptureEcho();
        }

        Logger.onEvent("audio", "echo", String.valueOf(event.enabled));
    }

    /**
     * A visible event is treated as a headset being plugged in and starts echo; otherwise echo
     * stops.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onHeadsetPlugChangeEvent(VisibilityEvent event) {

        if (!mMixing.get()) {
            return;
        }

        boolean in = event.getVisible();
        if (in) {
            startAudioCaptureEcho();
        } else {
            stopAudioCaptureEcho();
        }

        Logger.onEvent("audio", "headset_in", String.valueOf(in));
    }

    public void setAudioHelperListener(AudioHelperListener mHelperListener) {
        this.mHelperListener = mHelperListener;
    }

    public void setAudioMixProgressListener(AudioMixProgressListener listener) {
        mProgressListener = listener;
    }

    public interface AudioHelperListener {
        void onCaptureStart();

        void onError(String msg);

        void onDataAvailable(byte[] data);
    }

    public interface AudioMixProgressListener {
        void onProgress(long l);

        void onComplete();
    }

    /**
     * A single instance is reused for every post, so a post the main thread has not yet run
     * reports the latest progress value.
     */
    ProgressRunnable mProgressRunnable = new ProgressRunnable(0);
    private Runnable mMusicPlayTask = new Runnable() {
        @Override
        public void run() {

            // Priority is raised to urgent audio because this loop feeds the AudioTrack in real
            // time.
            byte[] audioData = new byte[2 * mPackSize];
            Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);

            // Counting starts from the saved offset so progress and completion continue correctly
            // after resume.
            mDecodedSize = mSavedDecodedSize;

            while (mMixing.get()) {
                if (mMusicProvider != null) {
                    audioData = mMusicProvider.takeBuffer();
                }

                // A null buffer is retried on the next pass until data arrives or mixing ends.
                if (audioData == null) {
                    continue;
                }

                mix(audioData);

                // A local copy is taken because pauseAudioMix may null the field from another
                // thread; an IllegalStateException from the track ends the loop.
                AudioTrack track = mAudioTrack;
                if (track != null && mixed != null) {
                    try {
                        track.write(mixed, 0, mixed.length);
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                        break;
                    }
                }

                // The raw chunk, not the locally weighted copy, goes to the mixer, which applies
                // its own song and guide volumes.
                if (mAudioMixer != null) {
                    mAudioMixer.addData(audioData, null);
                }

                mDecodedSize += audioData.length;
                mSavedDecodedSize = mDecodedSize;
                // Milliseconds played. For example, 192000 bytes at 48000 Hz stereo 16-bit give
                // 96000 samples, which is 1000 ms.
                int progress = (int) (1000.0 * (mDecodedSize / (mBitDepth / 8)) / mSampleRate / mMusicChannelNum);
                long progressInteval = progress - mLastProgress;

                // Posts only when strictly more than the interval has passed; mLastProgress is
                // reset to 0 on pause.
                if (progressInteval > mProgressInterval) {
                    mLastProgress = progress;
                    if (mProgressListener != null && mMixing.get()) {
                        mProgressRunnable.setProgress(progress);
                        Framework.getMainHandler().post(mProgressRunnable);
                    }
                }

                // Within the interval of the end, onComplete runs on this playback thread, not the
                // main thread. stopAudioMix then clears mMixing, so the loop exits after this
                // pass.
                if (mMusicDuration > 0 && mMusicDuration - progress <= mProgressInterval) {
                    if (mProgressListener != null) {
                        mProgressListener.onComplete();
                    }
                    stopAudioMix();
                }
            }
        }
    };

    /**
     * Delivers onProgress on the main thread when posted through the main handler.
     */
    class ProgressRunnable implements Runnable {

        int progress;

        public ProgressRunnable(int progress) {
            this.progress = progress;
        }

        @Override
        public void run() {
            if (null != mProgressListener) {
                mProgressListener.onProgress(progress);
            }
        }

        public void setProgress(int progress) {

            this.progress = progress;
        }
    }
}
