/*
 * Event that carries an integer type and an optional string payload; the payload defaults to empty
 * when only the type is given, and the event always reports itself valid.
 */
package net.fenberen.android.dokidoki.alert;

import net.fenberen.android.lib_core.event.base.BaseEvent;

public class PromptEvent extends BaseEvent {

    public int type = 0;
    public String payload = "";

    public PromptEvent(int type) {
        this.type = type;
    }

    public PromptEvent(int type, String payload) {
        this.type = type;
        this.payload = payload;
    }

    @Override
    public boolean isValid() {
        return true;
    }
}
