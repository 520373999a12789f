/*
 * Wraps one MediaPlayer as a shared instance, reached through getInstance. The prepared flag only
 * records that init created the player, and playing tracks whether start ran since the last pause,
 * stop, completion, error or reset. Completion and errors are forwarded to a single
 * PlayerCallback. A typical sequence is setCallback, then playSource (create if needed, reset, set
 * source, prepare synchronously, start), then pause, seek or stop. release frees the native player
 * and clears prepared, so a later prepareSource builds a new one.
 */
package net.fenberen.android.dokidoki.video.player;

import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.IOException;

import timber.log.Timber;
import net.fenberen.android.lib_core.util.ToastUtils;

public class MediaPlayerWrapper implements MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener {
    private MediaPlayer mediaPlayer;
    private boolean prepared = false;
    private boolean playing = false;
    private PlayerCallback callback;

    /**
     * The instance is created when InstanceHolder is first loaded, which the JVM does once, on
     * first use.
     */
    public static MediaPlayerWrapper getInstance() {
        return InstanceHolder.instance;
    }

    public void seek(int position) {
        Timber.d("seek");
        if (mediaPlayer == null) {
            return;
        }
        // seekTo in an unsuitable player state throws IllegalStateException; it is logged and
        // shown as a toast rather than rethrown.
        try {
            mediaPlayer.seekTo(position);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            Timber.e("seek failed, %s", e.getCause());
            ToastUtils.showToast("seek failed!\n" + e.getCause());
        }
    }

    public void init() {
        Timber.d("player init");
        // Prevents a second player from replacing an existing one; only release clears this flag.
        if (prepared) {
            return;
        }
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        prepared = true;
    }

    public void pause() {
        Timber.d("pause");
        if (mediaPlayer == null) {
            return;
        }
        // Clearing playing lets a later start call resume.
        playing = false;
        mediaPlayer.pause();
    }

    public void start() {
        Timber.d("start");
        // Repeated start calls do nothing while already playing.
        if (playing) {
            return;
        }
        if (mediaPlayer != null) {
            mediaPlayer.start();
            playing = true;
        }
    }

    public void stop() {
        Timber.d("stop");
        if (mediaPlayer == null) {
            return;
        }
        // A paused, completed or never-started player is not stopped, and the callback gets no
        // onStop.
        if (!playing) {
            return;
        }
        playing = false;
        mediaPlayer.stop();
        // The callback is notified and then dropped, so later completion or error events no longer
        // reach it.
        if (null != callback) {
            callback.onStop();
            callback = null;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        Timber.d("onCompletion");
        playing = false;
        if (null != callback) {
            // Unlike stop, completion keeps the callback registered.
            callback.onCompletion2();
        }
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        Timber.d("onError");
        playing = false;
        if (null != callback) {
            callback.onError2(what, extra);
            // Returning true tells MediaPlayer the error was handled, so onCompletion is not also
            // called; with no callback, false lets onCompletion follow.
            return true;
        }
        return false;
    }

    /**
     * Resets the player and synchronously prepares the given source, initializing the player if needed.
     */
    public void prepareSource(String source) throws IOException, IllegalStateException {
        Timber.d("prepare");
        if (!prepared) {
            init();
        }
        if (mediaPlayer == null) {
            return;
        }
        Timber.d("prepare %s", source);
        // reset returns the player to its idle state, which setDataSource needs once the player
        // has been used. Playing is cleared because reset ends playback.
        mediaPlayer.reset();
        playing = false;
        mediaPlayer.setDataSource(source);
        // Blocks the calling thread until the source is ready.
        mediaPlayer.prepare();
    }

    public void playSource(String source) throws IOException, IllegalStateException {
        Timber.d("start");
        prepareSource(source);
        start();
    }

    public void release() {
        Timber.d("player destroy");
        // Cleared before stop so the next prepareSource calls init. stop still runs while the
        // player exists, so a playing callback receives onStop.
        prepared = false;
        stop();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (null != callback) {
            callback = null;
        }
    }

    public void setCallback(PlayerCallback callback) {
        this.callback = callback;
    }

    /**
     * Signals onStop to the callback without touching the player; releaseCallback chooses whether
     * the callback is dropped afterwards.
     */
    public void notifyStop(boolean releaseCallback) {
        if (null != callback) {
            callback.onStop();
            if (releaseCallback) {
                callback = null;
            }
        }
    }

    public interface PlayerCallback {
        void onError2(int what, int extra);

        void onCompletion2();

        void onStop();
    }

    public static class InstanceHolder {
        public static MediaPlayerWrapper instance = new MediaPlayerWrapper();
    }


}
