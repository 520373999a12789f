/*
 * Event carrying a single boolean flag in a public, mutable field; it is valid whichever value it
 * holds.
 */
package net.fenberen.android.dokidoki.event3;

import net.fenberen.android.lib_core.event.base.BaseEvent;

public class ToggleEvent extends BaseEvent {
    public boolean enabled;

    public ToggleEvent(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public boolean isValid() {
        return true;
    }
}
