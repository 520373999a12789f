/*
 * Event carrying an integer code in a public, mutable field; unlike its siblings, isValid always
 * returns false.
 */
package net.fenberen.android.dokidoki.event3;

import net.fenberen.android.lib_core.event.base.BaseEvent;

public class ErrorEvent extends BaseEvent {
    public int code;

    public ErrorEvent(int code) {
        this.code = code;
    }

    @Override
    public boolean isValid() {
        return false;
    }
}
