/*
 * Event object that carries a list of tag names through the app's event system; its validity check
 * always passes.
 */
package net.fenberen.android.dokidoki.video.videotag.tagselection;

import java.util.List;

import net.fenberen.android.lib_core.event.base.BaseEvent;

public class TagsChangedEvent extends BaseEvent {

    public List<String> tags;

    public TagsChangedEvent(List<String> tags) {
        this.tags = tags;
    }

    @Override
    public boolean isValid() {
        return true;
    }
}
