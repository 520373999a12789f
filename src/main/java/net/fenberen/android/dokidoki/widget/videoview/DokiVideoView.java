/*
 * Video view that reports start and pause to an optional listener after the parent class has
 * handled each call.
 */
package net.fenberen.android.dokidoki.widget.videoview;

import android.content.Context;
import android.util.AttributeSet;

public class DokiVideoView extends UniversalVideoView {

    /**
     * Holds a single listener: setting a new one replaces the old one, and null stops
     * notifications.
     */
    private PlayStateListener playListener;

    public DokiVideoView(Context context) {
        super(context);
    }

    public DokiVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DokiVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void start() {
        super.start();
        // The listener runs after super.start(), so it sees the state after playback has started;
        // with no listener set, nothing is notified.
        if (playListener != null) {
            playListener.onStart();
        }
    }

    @Override
    public void pause() {
        super.pause();
        if (playListener != null) {
            playListener.onPause();
        }
    }

    public void setPlayListener(PlayStateListener listener) {
        playListener = listener;
    }

    public interface PlayStateListener {
        void onStart();

        void onPause();
    }
}
