package net.fenberen.android.dokidoki.widget.videoview;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * Video view of the chat's video player: the platform VideoView plus a callback told when the
 * playback starts, pauses, stops or is released, and an optional UniversalMediaController.
 */
public class UniversalVideoView extends VideoView {

    public interface VideoViewCallback {
        void onStart(MediaPlayer mediaPlayer);

        void onPause(MediaPlayer mediaPlayer);

        void onStop(MediaPlayer mediaPlayer);

        void onRelease(MediaPlayer mediaPlayer);

        void onFullscreenChanged(boolean fullscreen);
    }

    private VideoViewCallback callback;
    private MediaPlayer mediaPlayer;
    private MediaPlayer.OnPreparedListener preparedListener;

    public UniversalVideoView(Context context) {
        super(context);
        init();
    }

    public UniversalVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UniversalVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The wrapper stays registered on the platform view, so the MediaPlayer is stored before
        // the client's listener runs.
        super.setOnPreparedListener(mp -> {
            mediaPlayer = mp;
            if (preparedListener != null) {
                preparedListener.onPrepared(mp);
            }
        });
    }

    @Override
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
        // Only stores the client's listener; the wrapper set in init stays in place.
        preparedListener = l;
    }

    public void setVideoViewCallback(VideoViewCallback callback) {
        this.callback = callback;
    }

    public void setMediaController(UniversalMediaController controller) {
        if (controller != null) {
            // The controller drives this view, not the raw player, so its taps go through the
            // start and pause overrides and reach the callback.
            controller.setMediaPlayer(this);
        }
    }

    @Override
    public void start() {
        super.start();
        if (callback != null) {
            // mediaPlayer is null until prepared, so a start before preparation passes null.
            callback.onStart(mediaPlayer);
        }
    }

    @Override
    public void stopPlayback() {
        // Kept before stopping because the field is cleared; onStop and onRelease get the old
        // player, or null if it was never prepared.
        MediaPlayer player = mediaPlayer;
        super.stopPlayback();
        mediaPlayer = null;
        if (callback != null) {
            callback.onStop(player);
            callback.onRelease(player);
        }
    }

    @Override
    public void pause() {
        super.pause();
        if (callback != null) {
            callback.onPause(mediaPlayer);
        }
    }
}
