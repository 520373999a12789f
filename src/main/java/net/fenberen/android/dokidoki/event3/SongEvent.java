/*
 * Event carrying a Song in a public field; it reports itself valid only while that field is
 * non-null, and the field can be reassigned.
 */
package net.fenberen.android.dokidoki.event3;

import net.fenberen.android.dokidoki.music.model.Song;
import net.fenberen.android.lib_core.event.base.BaseEvent;

public class SongEvent extends BaseEvent {
    public Song song;

    public SongEvent(Song song) {
        this.song = song;
    }

    @Override
    public boolean isValid() {
        return this.song != null;
    }
}
