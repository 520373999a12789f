/*
 * Event type whose isValid always returns true, so every instance counts as valid.
 */
package net.fenberen.android.dokidoki.page.live.prepare.location;

import net.fenberen.android.lib_core.event.base.BaseEvent;

public class PrepareEvent extends BaseEvent {
    @Override
    public boolean isValid() {
        return true;
    }
}
