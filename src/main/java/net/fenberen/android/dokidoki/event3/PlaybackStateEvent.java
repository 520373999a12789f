package net.fenberen.android.dokidoki.event3;

import net.fenberen.android.lib_core.event.base.BaseEvent;

/**
 * A song chosen for playback in a room: its name and id, and whether it has finished; it always
 * reports itself valid.
 */
public class PlaybackStateEvent extends BaseEvent {
    public String songName;
    public long songId;
    public boolean isFinish;

    public PlaybackStateEvent(String songName, long songId, boolean isFinish) {
        this.songName = songName;
        this.songId = songId;
        this.isFinish = isFinish;
    }

    /**
     * No field is checked, so a null name still counts as valid.
     */
    @Override
    public boolean isValid() {
        return true;
    }
}
