/*
 * A BaseEvent subclass whose isValid override returns true unconditionally.
 */
package net.fenberen.android.dokidoki.event.custom;

import net.fenberen.android.lib_core.event.base.BaseEvent;

public class AlwaysValidBaseEvent extends BaseEvent {

    @Override
    public boolean isValid() {
        return true;
    }
}
