/*
 * Event with no payload whose isValid check always returns true.
 */
package net.fenberen.android.dokidoki.event;

import net.fenberen.android.lib_core.event.base.BaseEvent;

public class BasicEvent extends BaseEvent {
    @Override
    public boolean isValid() {
        return true;
    }
}
