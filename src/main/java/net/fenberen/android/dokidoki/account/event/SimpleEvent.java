/*
 * Event with no payload whose isValid always returns true.
 */
package net.fenberen.android.dokidoki.account.event;

import net.fenberen.android.lib_core.event.base.BaseEvent;

public class SimpleEvent extends BaseEvent {
    @Override
    public boolean isValid() {
        return true;
    }
}
