/*
 * Payload-free LiveEvent used as a bare signal; isValid is always true.
 */
package net.fenberen.android.dokidoki.gift.event;

import net.fenberen.android.lib_core.event.event.LiveEvent;

/**
 * @Desc 标识
 */
public class SignalEvent extends LiveEvent {
    @Override
    public boolean isValid() {
        return true;
    }

}
