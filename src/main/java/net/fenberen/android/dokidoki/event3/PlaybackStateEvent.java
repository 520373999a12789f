package net.fenberen.android.dokidoki.event3;

import net.fenberen.android.lib_core.event.base.BaseEvent;

/**
 * Carries a named playback state change with its timestamp and whether playback is now running; it
 * always reports itself valid.
 */
public class PlaybackStateEvent extends BaseEvent {
    public String name;
    public long timestamp;
    public boolean playing;

    public PlaybackStateEvent(String name, long timestamp, boolean playing) {
        this.name = name;
        this.timestamp = timestamp;
        this.playing = playing;
    }

    /**
     * No field is checked, so a null name still counts as valid.
     */
    @Override
    public boolean isValid() {
        return true;
    }
}
