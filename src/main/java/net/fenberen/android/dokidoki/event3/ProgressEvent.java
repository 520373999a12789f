/*
 * Event carrying one int progress value in a public, mutable field; it is valid for any value.
 */
package net.fenberen.android.dokidoki.event3;

import net.fenberen.android.lib_core.event.base.BaseEvent;

public class ProgressEvent extends BaseEvent {
    public int progress;

    public ProgressEvent(int progress) {
        this.progress = progress;
    }

    @Override
    public boolean isValid() {
        return true;
    }
}
