/*
 * Carries the chosen share platform from finishSetup to subscribers; isValid always accepts it.
 */
package net.fenberen.android.dokidoki.page.live.prepare.location;

import net.fenberen.android.lib_core.event.base.BaseEvent;

public class PlatformSelectedEvent extends BaseEvent {

    public int platform;

    public PlatformSelectedEvent(int platform) {
        this.platform = platform;
    }

    @Override
    public boolean isValid() {
        return true;
    }
}
