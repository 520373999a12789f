/*
 * Carries one long value as a LiveEvent; isValid is always true, whatever the value.
 */
package net.fenberen.android.dokidoki.gift.event;

import net.fenberen.android.lib_core.event.event.LiveEvent;

public class LongValueEvent extends LiveEvent {

    public long value;

    public LongValueEvent(long value){
        this.value = value;
    }

    @Override
    public boolean isValid() {
        return true;
    }
}
