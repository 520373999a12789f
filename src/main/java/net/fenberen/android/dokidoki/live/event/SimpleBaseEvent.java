/*
 * Payload-free base event; isValid returns true, so every instance passes validation.
 */
package net.fenberen.android.dokidoki.live.event;

import net.fenberen.android.lib_core.event.base.BaseEvent;

public class SimpleBaseEvent extends BaseEvent {

    @Override
    public boolean isValid() {
        return true;
    }
}
