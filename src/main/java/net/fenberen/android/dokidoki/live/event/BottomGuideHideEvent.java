package net.fenberen.android.dokidoki.live.event;

import net.fenberen.android.lib_core.event.event.LiveEvent;

/**
 * The bottom-bar guide of the anchor screen was closed.
 */
public class BottomGuideHideEvent extends LiveEvent {

    /**
     * Carries no payload, so every instance is valid.
     */
    @Override
    public boolean isValid() {
        return true;
    }
}
