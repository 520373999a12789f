/*
 * Event carrying one int count, set once in the constructor and read through getCount; isValid
 * always returns true.
 */
package net.fenberen.android.dokidoki.event;

import net.fenberen.android.lib_core.event.base.BaseEvent;

public final class CountEvent extends BaseEvent {
    @Override
    public boolean isValid() {
        return true;
    }

    private int count;

    public CountEvent(int count) {
        this.count = count;
    }

    public final int getCount() {
        return this.count;
    }
}
