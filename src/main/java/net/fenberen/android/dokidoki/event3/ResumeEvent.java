/*
 * Event with no payload; isValid always returns true, so only the class carries meaning.
 */
package net.fenberen.android.dokidoki.event3;

import net.fenberen.android.lib_core.event.base.BaseEvent;

public class ResumeEvent extends BaseEvent {

    @Override
    public boolean isValid() {
        return true;
    }
}
