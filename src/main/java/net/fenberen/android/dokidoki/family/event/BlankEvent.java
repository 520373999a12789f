/*
 * An event with no data whose validity check always returns true.
 */
package net.fenberen.android.dokidoki.family.event;

import net.fenberen.android.lib_core.event.base.BaseEvent;

public class BlankEvent extends BaseEvent {
    @Override
    public boolean isValid() {
        return true;
    }

}
