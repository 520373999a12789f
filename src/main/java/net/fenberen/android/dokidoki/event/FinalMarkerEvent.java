/*
 * Final event with no payload; isValid returns true for every instance.
 */
package net.fenberen.android.dokidoki.event;

import net.fenberen.android.lib_core.event.base.BaseEvent;

public final class FinalMarkerEvent extends BaseEvent {
    @Override
    public boolean isValid() {
        return true;
    }
}
