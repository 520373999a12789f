/*
 * Marker event with no fields; isValid returns true for every instance.
 */
package net.fenberen.android.dokidoki.page.main.home.latest;

import net.fenberen.android.lib_core.event.base.BaseEvent;

public class LatestUpdateEvent extends BaseEvent {

    @Override
    public boolean isValid() {
        return true;
    }
}
