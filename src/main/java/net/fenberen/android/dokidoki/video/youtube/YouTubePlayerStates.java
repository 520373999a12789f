package net.fenberen.android.dokidoki.video.youtube;

/**
 * Player states of the video detail page, and their mapping from the YouTube iframe API's numeric
 * states (-1 unstarted, 0 ended, 1 playing, 2 paused, 3 buffering, 5 cued).
 */
public class YouTubePlayerStates {

    public enum PlayerState {
        IDLE,
        PREPARING,
        PLAYING,
        PAUSED,
        ERROR
    }

    private YouTubePlayerStates() {
    }

    public static PlayerState toPlayerState(int state) {
        switch (state) {
            case 1:
                return PlayerState.PLAYING;
            case 2:
                return PlayerState.PAUSED;
            // Buffering and cued both show as PREPARING.
            case 3:
            case 5:
                return PlayerState.PREPARING;
            // Unstarted and ended both count as IDLE, so callers cannot tell them apart.
            case -1:
            case 0:
                return PlayerState.IDLE;
            // Any code not listed above, 4 included, becomes ERROR.
            default:
                return PlayerState.ERROR;
        }
    }
}
