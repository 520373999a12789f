package app.performance.monitor;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Choreographer;

/**
 * Frame rate of the app's screen, counted with Choreographer frame callbacks on the main thread.
 * The first getFps() starts the counter and gives 0; each later call gives the frames per second
 * of the current window. stopFpsCount() closes the window: the next reading counts from there.
 */
public final class MediaCodecEncoder {

    private static final Object LOCK = new Object();
    private static boolean counting;
    private static int frames;
    private static long windowStartMs;

    private static final Choreographer.FrameCallback FRAME_CALLBACK = new Choreographer.FrameCallback() {
        @Override
        public void doFrame(long frameTimeNanos) {
            synchronized (LOCK) {
                // Skipping the repost here ends the callback chain.
                if (!counting) return;
                frames++;
            }
            // A frame callback fires only once, so it is posted again for every frame.
            Choreographer.getInstance().postFrameCallback(this);
        }
    };

    private MediaCodecEncoder() {
    }

    public static int getFps() {
        synchronized (LOCK) {
            long now = SystemClock.elapsedRealtime();
            if (!counting) {
                counting = true;
                frames = 0;
                windowStartMs = now;
                // Choreographer.getInstance() belongs to the calling looper thread, so the
                // callback is posted from the main thread.
                runOnMain(() -> Choreographer.getInstance().postFrameCallback(FRAME_CALLBACK));
                return 0;
            }
            long elapsed = now - windowStartMs;
            // 90 frames in 1500 ms gives 60. The window grows until stopFpsCount, so this is the
            // average since the window opened.
            return elapsed > 0 ? (int) (frames * 1000L / elapsed) : 0;
        }
    }

    /**
     * Counting stays on and the callbacks keep running. Only the frame count and the window start
     * are reset.
     */
    public static void stopFpsCount() {
        synchronized (LOCK) {
            frames = 0;
            windowStartMs = SystemClock.elapsedRealtime();
        }
    }

    private static void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
