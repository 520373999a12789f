/*
 * LiveEvent with no payload that always reports itself valid.
 */
package net.fenberen.android.dokidoki.live.event;

import net.fenberen.android.lib_core.event.event.LiveEvent;

public final class SimpleLiveEvent3 extends LiveEvent {
    public boolean isValid() {
        return true;
    }
}
