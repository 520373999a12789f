/*
 * Event carrying a player state and a long value; the constructor maps the raw integer state
 * through YouTubePlayerStates.toPlayerState, replacing the IDLE default. YTPlayerBridge posts it
 * on each state change.
 */
package net.fenberen.android.dokidoki.video.youtube;

import net.fenberen.android.lib_core.event.base.BaseEvent;

public class YTPlayerStateEvent extends BaseEvent {
    public YouTubePlayerStates.PlayerState state = YouTubePlayerStates.PlayerState.IDLE;
    public long position;

    public YTPlayerStateEvent(int state, long position) {
        this.state = YouTubePlayerStates.toPlayerState(state);
        this.position = position;
    }

    public long getPosition() {
        return position;
    }

    public YouTubePlayerStates.PlayerState getState() {
        return state;
    }

    @Override
    public boolean isValid() {
        return true;
    }
}
