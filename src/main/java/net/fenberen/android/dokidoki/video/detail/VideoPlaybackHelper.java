package net.fenberen.android.dokidoki.video.detail;

import android.os.Handler;
import android.os.Looper;

/**
 * Ticks a listener on the main thread once a second while a video plays, so the caller can
 * record the play position. stop() ends the ticks; start() resumes them.
 */
public class VideoPlaybackHelper {

    public interface PlaybackListener {
        void onTick();
    }

    private static final long TICK_MS = 1000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final PlaybackListener listener;
    private boolean playing;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // A stop() called from inside onTick still reaches the repost below. This check ends
            // the chain on the next run.
            if (!playing) {
                return;
            }
            if (listener != null) {
                listener.onTick();
            }
            handler.postDelayed(this, TICK_MS);
        }
    };

    public VideoPlaybackHelper(PlaybackListener listener) {
        this.listener = listener;
    }

    public void start() {
        // Prevents a second chain when start() is called while already playing.
        handler.removeCallbacks(tick);
        playing = true;
        // Unlike ProgressTimer, the first tick comes a full second after start().
        handler.postDelayed(tick, TICK_MS);
    }

    public void stop() {
        playing = false;
        handler.removeCallbacks(tick);
    }
}
