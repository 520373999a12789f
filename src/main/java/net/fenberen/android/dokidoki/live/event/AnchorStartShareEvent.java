package net.fenberen.android.dokidoki.live.event;

import net.fenberen.android.lib_core.event.event.LiveEvent;

/**
 * The anchor's show has started; the presenter shares it to the platform picked on the prepare page.
 */
public class AnchorStartShareEvent extends LiveEvent {

    /**
     * Carries no payload to check, so it is always valid.
     */
    @Override
    public boolean isValid() {
        return true;
    }
}
