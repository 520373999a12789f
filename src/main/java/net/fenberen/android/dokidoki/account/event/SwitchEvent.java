/*
 * Event carrying one enabled flag set by its constructor; isValid always returns true whatever the
 * flag holds.
 */
package net.fenberen.android.dokidoki.account.event;

import net.fenberen.android.lib_core.event.base.BaseEvent;

public class SwitchEvent  extends BaseEvent {

    public boolean enabled;

    public SwitchEvent(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public boolean isValid() {
        return true;
    }
}
