/*
 * An event with no data whose isValid unconditionally returns true.
 */
package net.fenberen.android.dokidoki.family.event;

import net.fenberen.android.lib_core.event.base.BaseEvent;

public class SimpleEvent extends BaseEvent {
    @Override
    public boolean isValid() {
        return true;
    }
}
