/*
 * Announces an orientation; isValid always returns true, so every instance counts as valid, even
 * one with a null orientation.
 */
package net.fenberen.android.dokidoki.orientation;

import net.fenberen.android.lib_core.event.event.LiveEvent;

public class OrientationEvent extends LiveEvent {

    public Orientation orientation;

    public OrientationEvent(Orientation orientation) {
        this.orientation = orientation;
    }

    @Override
    public boolean isValid() {
        return true;
    }
}
