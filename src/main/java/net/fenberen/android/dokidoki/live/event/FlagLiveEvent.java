/*
 * Live event with no fields of its own; it reports valid for every instance.
 */
package net.fenberen.android.dokidoki.live.event;

import net.fenberen.android.lib_core.event.event.LiveEvent;

public class FlagLiveEvent extends LiveEvent {

    public FlagLiveEvent(boolean flag) {
    }

    @Override
    public boolean isValid() {
        return true;
    }
}
