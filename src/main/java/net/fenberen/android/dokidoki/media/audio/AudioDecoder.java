/*
 * Turns an audio file into raw PCM resampled to 48000 Hz stereo and stores it as a cache file
 * under the app's music/raw directory. startDecode returns at once on a cache hit. Otherwise
 * AudioDecoder2 decodes on its own thread, and onData appends the PCM to dst.temp. On end of
 * stream the decoder is stopped, and an RxJava job on the IO scheduler resamples the temp file
 * chunk by chunk into dst.part, renames it to dst and calls onComplete. state records which stage
 * is running so that stop() can cancel either one; the public entry points and each resample chunk
 * lock the singleton.
 */
package net.fenberen.android.dokidoki.media.audio;

import android.os.Environment;
import android.text.TextUtils;

import com.ixnefen.resampler.AudioBuffer;
import com.ixnefen.resampler.AudioResampler;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import net.fenberen.android.dokidoki.App;
import net.fenberen.android.dokidoki.util.CommonUtils;
import net.fenberen.android.lib_core.preference.Preference;
import net.fenberen.android.lib_core.util.FileUtils;
import logging.log.Logger2;

/**
 * Decode an audio file into a resampled raw PCM file
 */
public class AudioDecoder implements AudioDecoder2.DecoderListener {
    /**
     * STATE_NONE means idle or cancelled; the resample loop checks it to notice stop().
     */
    private static int STATE_NONE = -1;
    private static int STATE_DECODE = 0;
    private static int STATE_RESAMPLE = 1;

    /**
     * Output format: 48000 Hz, 2 channels, and quality 10 handed to AudioResampler.
     */
    private static int OUTPUT_SAMPLE_RATE = 48000;
    private static int OUTPUT_CHANNELS = 2;
    private static int RESAMPLE_QUALITY = 10;

    private DecodeListener listener;
    private AudioDecoder2 decoder;
    private FileOutputStream outputStream;
    private FileInputStream inputStream;
    private AudioResampler resampler;
    /**
     * Held so that stopResample can dispose the running resample job.
     */
    private io.reactivex.observers.DisposableObserver<Integer> resampleSubscription;

    private String dstPath;
    private String srcPath;
    /**
     * True from startDecode until completion or stop; cleanTempFiles deletes files only while it
     * is true.
     */
    private boolean decoding = false;

    private int state;
    private int sampleRate;
    private int channelCount;

    private long decodeStartTime;

    public static AudioDecoder getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public synchronized boolean isDecoding() {
        return decoding;
    }

    public synchronized void stop() {
        // Cancels whichever stage is active, deletes the temp, part and destination files while
        // decoding is still true, then returns to idle.
        Logger2.debug("stop current state %d", state);

        if (state == STATE_DECODE) {
            stopDecode();
        } else if (state == STATE_RESAMPLE) {
            stopResample();
        }

        cleanTempFiles();

        state = STATE_NONE;
        decoding = false;
    }

    /**
     * Returns true only when dst already exists. On a miss it evicts: with enough storage and
     * fewer than 10 files nothing is deleted; with enough storage and 10 or more, the single
     * oldest file goes (12 files leave 11); without enough storage every file is deleted.
     */
    private boolean prepareCache(String dstPath) {
        File dir = new File(dstPath);
        if (dir.exists()) {
            try {
                // Refreshing the timestamp keeps a recently used entry from being picked as the
                // oldest for eviction.
                dir.setLastModified(System.currentTimeMillis());
            } catch (Exception e) {
                // ignore
            }
            return true;
        }

        dir = new File(getCacheDir2());
        if (dir.exists()) {
            File[] files = dir.listFiles();
            boolean hasEnoughStorage = CommonUtils.hasEnoughStorage(0.1f);
            if (hasEnoughStorage && files.length < 10) {
                return false;
            }

            if (hasEnoughStorage) {
                File oldestFile = null;
                for (int i = 0; i < files.length; i++) {
                    if (oldestFile == null) {
                        oldestFile = files[i];
                    } else if (files[i].lastModified() < oldestFile.lastModified()) {
                        oldestFile = files[i];
                    }
                }
                oldestFile.delete();
            } else {
                for (File file : files) {
                    file.delete();
                }
            }
        }

        return false;
    }

    public static String getCacheDir2() {
        // The directory is created if missing on every call.
        String path = App.getInstance().getCacheDir() + File.separator + "music" + File.separator + "raw";
        File file = new File(path);
        if (!file.exists())
            file.mkdirs();
        return path;
    }

    /**
     * Decode src into dst path
     */
    public synchronized void startDecode(String src, String dst, DecodeListener listener)
            throws IOException {
        // A new request cancels the running one; since decoding is still true, its partial files
        // are deleted.
        if (isDecoding()) {
            stop();
        }

        state = STATE_DECODE;
        decoding = true;

        srcPath = src;
        dstPath = dst;
        this.listener = listener;

        // Clears an old external-storage directory once in the background; a preference flag stops
        // it from running again.
        deleteOldRawDir();

        if (prepareCache(dstPath)) {
            // return if exists cache
            decoding = false;
            // On a cache hit, onComplete runs synchronously on the caller's thread while the lock
            // is held.
            if (listener != null) {
                listener.onComplete();
            }
            return;
        }

        File tempFile = new File(getTempPath());
        if (tempFile.exists())
            tempFile.delete();

        // Opened in append mode for onData; the temp file is deleted first so appending starts
        // from empty.
        outputStream = new FileOutputStream(tempFile, true);

        decoder = new AudioDecoder2();
        decoder.setListener(this);
        decoder.open(srcPath);

        // The source rate and channel count are read after open, so the resampler created later
        // converts from them.
        sampleRate = decoder.getSampleRate();
        channelCount = decoder.getChannelCount();

        // Decoding continues on AudioDecoder2's thread, and this method returns right away.
        decoder.start();

        decodeStartTime = System.currentTimeMillis();
        Logger2.debug("decode start");
    }

    private String getTempPath() {
        return dstPath + ".temp";
    }

    private void createResampler() {
        resampler = new AudioResampler(sampleRate, channelCount,
                OUTPUT_SAMPLE_RATE,
                OUTPUT_CHANNELS,
                RESAMPLE_QUALITY);
    }

    private void startResample() throws FileNotFoundException {
        state = STATE_RESAMPLE;
        createResampler();

        resampleSubscription = new io.reactivex.observers.DisposableObserver<Integer>() {
            @Override
            public void onComplete() {
                // Runs on an IO thread, so the listener's onComplete does too.
                decoding = false;
                state = STATE_NONE;

                if (listener != null) {
                    listener.onComplete();
                }
            }

            @Override
            public void onError(Throwable e) {
                // Both the source-missing case and resample failures end here, deleting files and
                // resetting state.
                cleanTempFiles();
                stop();
            }

            @Override
            public void onNext(Integer integer) {
            }
        };

        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                File tempFile = new File(getTempPath());
                if (!tempFile.exists()) {
                    emitter.onError(new IllegalArgumentException("src file not found"));
                    return;
                }

                File dstFile = new File(dstPath);
                if (dstFile.exists())
                    dstFile.delete();
                // Writing to .part and renaming only after a full pass means dst exists only when
                // complete, which prepareCache relies on to count it as a hit.
                File partFile = new File(dstPath + ".part");

                inputStream = new FileInputStream(tempFile);
                outputStream = new FileOutputStream(partFile);

                AudioBuffer inBuf = resampler.getInputBuffer();
                int size;
                // Each read fills the resampler's own input buffer, and setSize records how much
                // is valid, so a short final read is handled; the loop ends when read returns -1.
                while ((size = inputStream.read(inBuf.getBuffer())) > 0) {
                    // Locking each chunk keeps stop() from closing streams or destroying the
                    // resampler in the middle of a chunk.
                    synchronized (AudioDecoder.this) {
                        // A disposed job has already been released by stop().
                        if (emitter.isDisposed()) return;
                        // STATE_NONE here means stop() ran between two chunks.
                        if (state == STATE_NONE) {
                            Logger2.debug("resample has stopped");
                            if (!emitter.isDisposed())
                                emitter.onError(new IllegalStateException("resample has stopped"));
                            else {
                                cleanTempFiles();
                                stop();
                            }
                            return;
                        }

                        try {
                            inBuf.setSize(size);
                            AudioBuffer outBuf = resampler.resample(inBuf);
                            outputStream.write(outBuf.getBuffer(), 0, outBuf.getSize());
                        } catch (Exception e) {
                            Logger2.debug("resample has exception");
                            if (!emitter.isDisposed())
                                emitter.onError(e);
                            else {
                                cleanTempFiles();
                                stop();
                            }
                            return;
                        }
                    }
                }

                // Closing and renaming happen under the lock; a failed rename throws out of
                // subscribe, and RxJava routes that to onError.
                synchronized (AudioDecoder.this) {
                    if (emitter.isDisposed()) return;
                    inputStream.close();
                    outputStream.close();
                    resampler.destroy();
                    resampler = null;
                    if (!partFile.renameTo(dstFile))
                        throw new IOException("rename failed");
                }

                // The temp file is deleted only after the rename succeeds.
                tempFile.delete();
                emitter.onComplete();
            }
        })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(resampleSubscription);
    }

    private synchronized void stopDecode() {
        Logger2.debug("stop decode");

        if (decoder != null) {
            // reset() stops the feed thread before the codec is released.
            decoder.reset();
            decoder.release();
            decoder = null;
        }

        if (outputStream != null) {
            try {
                // Closing ends the temp file; startResample reopens the same field later as a new
                // stream.
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private synchronized void stopResample() {
        Logger2.debug("stop resample");

        if (resampleSubscription != null) {
            // Disposing makes the resample loop return at its next chunk check.
            resampleSubscription.dispose();
            resampleSubscription = null;
        }

        try {
            if (outputStream != null) {
                outputStream.close();
            }
            if (inputStream != null) {
                inputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (resampler != null) {
            resampler.destroy();
            resampler = null;
        }
    }

    private void deleteOldRawDir() {
        if (Preference.getBoolean("has_delete_old_music_raw_dir", false)) return;

        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "DokiDokiLive" + File.separator + "raw";
                File dir = new File(path);
                if (dir.exists()){
                    FileUtils.deleteDirectory(dir.getAbsolutePath());
                }
                Preference.putBoolean("has_delete_old_music_raw_dir", true);
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe();
    }

    private void cleanTempFiles() {
        // The guard keeps a finished cache file from being deleted after completion; deleting dst
        // as well stops an interrupted run from leaving a file that prepareCache would count as a
        // hit.
        if (!decoding) return;
        if (TextUtils.isEmpty(dstPath)) return;

        File tempFile = new File(getTempPath());
        if (tempFile.exists())
            tempFile.delete();

        File partFile = new File(dstPath + ".part");
        if (partFile.exists())
            partFile.delete();

        // 缓存也删掉?
        File file = new File(dstPath);
        if (file.exists())
            file.delete();
    }

    /**
     * Returns null for a directory or a missing path; otherwise the cache file is named after the
     * source file, so /x/song.mp3 maps to <cache>/music/raw/song.mp3.raw.
     */
    public static String getRawPath(String musicUrlOrPath) {
        File f = new File(musicUrlOrPath);
        if (f.isDirectory() || !f.exists()) return null;
        String name = f.getName();
        return getCacheDir2() + File.separator + name + ".raw";
    }

    public synchronized boolean isReady(String path) {
        // Ready means no decode is running and the file exists.
        return !isDecoding() && fileExists(path);
    }

    public static boolean fileExists(String path) {
        File file = new File(path);
        return file.exists();
    }

    @Override
    public void onData(byte[] data, int size) {
        try {
            outputStream.write(data);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onProgress(int current, int total) {
        if (listener != null) {
            listener.onProgress(current, total);
        }
    }

    @Override
    public void onEndOfStream() {
        Logger2.debug("decode cost %s", (System.currentTimeMillis() - decodeStartTime));
        stopDecode();

        try {
            startResample();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    public interface DecodeListener {
        void onProgress(int current, int total);

        void onComplete();
    }

    private static final class SingletonHolder {
        /**
         * The holder class creates the instance on first getInstance() call, and the JVM's class
         * initialisation makes that creation happen once.
         */
        public static AudioDecoder INSTANCE = new AudioDecoder();
    }
}
