/*
 * Event carrying a visibility flag fixed at construction and read through getVisible; it always
 * reports itself valid, whatever the flag.
 */
package net.fenberen.android.dokidoki.event3;

import net.fenberen.android.lib_core.event.base.BaseEvent;

public class VisibilityEvent extends BaseEvent {
    private boolean visible;

    public VisibilityEvent(boolean visible) {
        this.visible = visible;
    }

    public boolean getVisible() {
        return visible;
    }

    @Override
    public boolean isValid() {
        return true;
    }
}
