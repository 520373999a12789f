/*
 * Event carrying one GiftRecord payload; isValid always returns true, so every instance counts as
 * valid whatever the payload.
 */
package net.fenberen.android.dokidoki.alert;

import net.fenberen.android.dokidoki.smallwindow.GiftRecord;
import net.fenberen.android.lib_core.event.base.BaseEvent;

public class PromptShowEvent extends BaseEvent {
    public GiftRecord payload;

    public PromptShowEvent(GiftRecord payload) {
        this.payload = payload;
    }

    @Override
    public boolean isValid() {
        return true;
    }
}
