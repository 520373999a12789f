/*
 * Event carrying one text string, stored as given and possibly null; isValid always returns true.
 */
package net.fenberen.android.dokidoki.event;

import net.fenberen.android.lib_core.event.base.BaseEvent;

public class TextEvent extends BaseEvent {

    public String text;

    public TextEvent(String text) {
        this.text = text;
    }

    @Override
    public boolean isValid() {
        return true;
    }
}
