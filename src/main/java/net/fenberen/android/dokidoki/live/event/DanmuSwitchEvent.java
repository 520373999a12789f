package net.fenberen.android.dokidoki.live.event;

import net.fenberen.android.lib_core.event.event.LiveEvent;

/**
 * The viewer turned danmaku on or off; LiveManager holds the new state.
 */
public class DanmuSwitchEvent extends LiveEvent {

    /**
     * Carries no payload; the new state lives in LiveManager.
     */
    @Override
    public boolean isValid() {
        return true;
    }
}
