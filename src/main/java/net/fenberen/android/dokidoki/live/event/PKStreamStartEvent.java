package net.fenberen.android.dokidoki.live.event;

import net.fenberen.android.lib_core.event.event.LiveEvent;

/**
 * The PK mixed stream has started.
 */
public class PKStreamStartEvent extends LiveEvent {

    /**
     * Carries no payload, so every instance is valid.
     */
    @Override
    public boolean isValid() {
        return true;
    }
}
