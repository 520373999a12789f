package net.fenberen.android.dokidoki.widget.videoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.MediaController;

/**
 * Touch layer over the chat's video player: a tap pauses a playing video and resumes a paused one.
 */
public class UniversalMediaController extends FrameLayout {

    private MediaController.MediaPlayerControl player;

    public UniversalMediaController(Context context) {
        this(context, null);
    }

    public UniversalMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The whole layer is clickable, so it takes the taps over the player.
        setOnClickListener(v -> togglePlay());
    }

    public void setMediaPlayer(MediaController.MediaPlayerControl player) {
        this.player = player;
    }

    private void togglePlay() {
        // Without a player taps do nothing.
        if (player == null) {
            return;
        }
        // A playing video pauses only if the player allows it; any other state calls start.
        if (player.isPlaying()) {
            if (player.canPause()) {
                player.pause();
            }
        } else {
            player.start();
        }
    }
}
