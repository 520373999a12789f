/*
 * Event pairing an Android Location with an int source value, both stored unchecked; isValid
 * returns true even when location is null.
 */
package net.fenberen.android.dokidoki.event;

import android.location.Location;

import net.fenberen.android.lib_core.event.base.BaseEvent;

/**
 * 位置事件.
 */
public class LocationEvent extends BaseEvent {
    public Location location;
    public int source;

    public LocationEvent(Location location, int source) {
        this.location = location;
        this.source = source;
    }

    @Override
    public boolean isValid() {
        return true;
    }
}
