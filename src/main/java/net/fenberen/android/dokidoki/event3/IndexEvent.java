/*
 * Event carrying a single int index in a public, mutable field; it always reports itself valid.
 */
package net.fenberen.android.dokidoki.event3;

import net.fenberen.android.lib_core.event.base.BaseEvent;

public class IndexEvent extends BaseEvent {
    public int index;

    public IndexEvent(int index) {
        this.index = index;
    }

    @Override
    public boolean isValid() {
        return true;
    }
}
