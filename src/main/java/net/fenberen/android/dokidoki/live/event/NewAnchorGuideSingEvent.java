package net.fenberen.android.dokidoki.live.event;

import net.fenberen.android.lib_core.event.event.LiveEvent;

/**
 * The new-anchor guide points at the karaoke entry.
 */
public class NewAnchorGuideSingEvent extends LiveEvent {

    /**
     * Carries no payload, so every instance is valid.
     */
    @Override
    public boolean isValid() {
        return true;
    }
}
