/*
 * Event carrying an int result code; the constructor takes an Integer and unboxes it, so passing
 * null throws NullPointerException.
 */
package net.fenberen.android.dokidoki.event3;

import net.fenberen.android.lib_core.event.base.BaseEvent;

public class ResultCodeEvent extends BaseEvent {
    public int resultCode;

    public ResultCodeEvent(Integer resultCode) {
        this.resultCode = resultCode;
    }

    @Override
    public boolean isValid() {
        return true;
    }
}
