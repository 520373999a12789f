// Replacement for jp.wasabeef:takt (not served): frame rate measured with Choreographer.
package jp.wasabeef.takt;

import android.app.Application;
import android.view.Choreographer;

public final class Takt {

    private Takt() {
    }

    public static Program stock(Application application) {
        // Ignores the application and draws nothing; Takt itself shows the rate in an on-screen
        // overlay.
        return new Program();
    }

    public interface Audience {
        void heartbeat(double fps);
    }

    /**
     * Counts frames and reports the rate about once a second while playing.
     */
    public static class Program implements Choreographer.FrameCallback {
        private Audience mAudience;
        private boolean mPlaying;
        private long mStartNanos;
        private int mFrames;

        public Program listener(Audience audience) {
            mAudience = audience;
            return this;
        }

        public void play() {
            if (mPlaying) {
                return;
            }
            mPlaying = true;
            mStartNanos = 0;
            mFrames = 0;
            Choreographer.getInstance().postFrameCallback(this);
        }

        public void stop() {
            mPlaying = false;
            Choreographer.getInstance().removeFrameCallback(this);
        }

        @Override
        public void doFrame(long frameTimeNanos) {
            if (!mPlaying) {
                return;
            }
            if (mStartNanos == 0) {
                mStartNanos = frameTimeNanos;
            }
            mFrames++;
            long elapsed = frameTimeNanos - mStartNanos;
            if (elapsed >= 1_000_000_000L) {
                if (mAudience != null) {
                    mAudience.heartbeat(mFrames * 1e9 / elapsed);
                }
                mStartNanos = frameTimeNanos;
                mFrames = 0;
            }
            Choreographer.getInstance().postFrameCallback(this);
        }
    }
}
