/*
 * Live event that carries one int count, is always valid and is read back through getCount.
 */
package net.fenberen.android.dokidoki.live.event;

import net.fenberen.android.lib_core.event.event.LiveEvent;

public final class CountEvent extends LiveEvent {
    private int count;

    @Override
    public boolean isValid() {
        return true;
    }

    public CountEvent(int i) {
        this.count = i;
    }

    public final int getCount() {
        return this.count;
    }
}
