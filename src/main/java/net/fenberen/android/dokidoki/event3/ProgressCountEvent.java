/*
 * Event carrying an int count, set only in the constructor and read through getCount; it always
 * reports itself valid.
 */
package net.fenberen.android.dokidoki.event3;

import net.fenberen.android.lib_core.event.base.BaseEvent;

public class ProgressCountEvent extends BaseEvent {
    private int count;

    public ProgressCountEvent(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    @Override
    public boolean isValid() {
        return true;
    }
}
