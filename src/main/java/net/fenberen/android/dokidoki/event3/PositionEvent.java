/*
 * Event carrying one int position in a public, mutable field; it reports itself valid for any
 * value.
 */
package net.fenberen.android.dokidoki.event3;

import net.fenberen.android.lib_core.event.base.BaseEvent;

public class PositionEvent extends BaseEvent {
    public int position;

    public PositionEvent(int position) {
        this.position = position;
    }

    @Override
    public boolean isValid() {
        return true;
    }
}
