/*
 * LiveEvent subclass with no payload whose isValid always returns true.
 */
package net.fenberen.android.dokidoki.live.event;

import net.fenberen.android.lib_core.event.event.LiveEvent;

public class BasicLiveEvent extends LiveEvent {
    @Override
    public boolean isValid() {
        return true;
    }
}
