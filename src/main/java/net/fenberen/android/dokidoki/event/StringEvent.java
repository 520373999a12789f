/*
 * Event carrying one string value, stored as given and possibly null; isValid always returns true.
 */
package net.fenberen.android.dokidoki.event;

import net.fenberen.android.lib_core.event.base.BaseEvent;

public class StringEvent extends BaseEvent {

    public String value;

    public StringEvent(String value) {
        this.value = value;
    }

    @Override
    public boolean isValid() {
        return true;
    }
}
