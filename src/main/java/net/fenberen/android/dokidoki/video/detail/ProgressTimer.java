package net.fenberen.android.dokidoki.video.detail;

import android.os.Handler;
import android.os.Looper;

/**
 * Calls back on the main thread every INTERVAL_MS between start() and stop(), to move a play
 * progress bar. start() while running restarts the period.
 */
public class ProgressTimer {

    public interface Callback {
        void onProgress();
    }

    private static final long INTERVAL_MS = 100L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Callback callback;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // A stop() called from inside onProgress still lets the repost below run. This check
            // then ends the chain at the next tick.
            if (!running) {
                return;
            }
            if (callback != null) {
                callback.onProgress();
            }
            handler.postDelayed(this, INTERVAL_MS);
        }
    };

    public ProgressTimer(Callback callback) {
        this.callback = callback;
    }

    public void start() {
        // Dropping a pending tick first means a restart never runs two chains at once.
        handler.removeCallbacks(tick);
        running = true;
        // The first callback comes at once, then every 100 ms.
        handler.post(tick);
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(tick);
    }

    public boolean isRunning() {
        return running;
    }
}
