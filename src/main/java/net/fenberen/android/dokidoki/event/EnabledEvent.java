/*
 * Event carrying one boolean; the constructor argument always replaces the false default, and
 * isValid always returns true.
 */
package net.fenberen.android.dokidoki.event;

import net.fenberen.android.lib_core.event.base.BaseEvent;

public class EnabledEvent extends BaseEvent {
    boolean enabled = false;

    public EnabledEvent(boolean enabled) {
        this.enabled = enabled;

    }

    public boolean getEnabled() {
        return enabled;
    }
    @Override
    public boolean isValid() {
        return true;
    }
}
