/*
 * Event holding no data; its validity check returns true for every instance.
 */
package net.fenberen.android.dokidoki.event;

import net.fenberen.android.lib_core.event.base.BaseEvent;

public class IntegerEvent extends BaseEvent {

    public IntegerEvent(int s) {
    }

    @Override
    public boolean isValid() {
        return true;
    }
}
