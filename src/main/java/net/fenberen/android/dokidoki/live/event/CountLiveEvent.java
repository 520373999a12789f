/*
 * Live event carrying an int count; isValid returns true for every count, including zero and
 * negatives.
 */
package net.fenberen.android.dokidoki.live.event;

import net.fenberen.android.lib_core.event.event.LiveEvent;

public class CountLiveEvent extends LiveEvent {

    public int count;

    public CountLiveEvent(boolean isValid, int count) {
        this.count = count;
    }

    @Override
    public boolean isValid() {
        return true;
    }
}
