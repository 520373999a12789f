/*
 * Data-less live event, open to subclassing, whose validity check always passes.
 */
package net.fenberen.android.dokidoki.live.event;

import net.fenberen.android.lib_core.event.event.LiveEvent;

public class SimpleLiveEvent2 extends LiveEvent {
    /**
     * Always to be true.
     */
    @Override
    public boolean isValid() {
        return true;
    }
}
