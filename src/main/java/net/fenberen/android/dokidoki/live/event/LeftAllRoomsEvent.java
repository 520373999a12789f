package net.fenberen.android.dokidoki.live.event;

import net.fenberen.android.lib_core.event.base.BaseEvent;

/**
 * The anchor's streamer has left all of its iRoom sessions after the show stopped; the anchor
 * screen can now open the result page.
 */
public class LeftAllRoomsEvent extends BaseEvent {

    /**
     * Carries no payload, so every instance is valid.
     */
    @Override
    public boolean isValid() {
        return true;
    }
}
