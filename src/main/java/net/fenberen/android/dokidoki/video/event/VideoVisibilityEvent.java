/*
 * Carries one visibility flag. isValid always returns true for either value.
 */
package net.fenberen.android.dokidoki.video.event;

import net.fenberen.android.lib_core.event.base.BaseEvent;

public class VideoVisibilityEvent extends BaseEvent {

    public boolean visible;

    public VideoVisibilityEvent(boolean visible) {
        this.visible = visible;
    }

    @Override
    public boolean isValid() {
        return true;
    }
}
