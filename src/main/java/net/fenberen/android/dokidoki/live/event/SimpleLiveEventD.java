/*
 * Live event without payload; isValid returns true for every instance of it.
 */
package net.fenberen.android.dokidoki.live.event;

import net.fenberen.android.lib_core.event.event.LiveEvent;

public class SimpleLiveEventD extends LiveEvent {

    @Override
    public boolean isValid() {
        return true;
    }
}
