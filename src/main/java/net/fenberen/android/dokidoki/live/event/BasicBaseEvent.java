/*
 * BaseEvent subclass with no payload whose isValid always returns true.
 */
package net.fenberen.android.dokidoki.live.event;

import net.fenberen.android.lib_core.event.base.BaseEvent;

public class BasicBaseEvent extends BaseEvent {
    @Override
    public boolean isValid() {
        return true;
    }
}
