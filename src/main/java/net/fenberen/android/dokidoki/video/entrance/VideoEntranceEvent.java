/*
 * Final LiveEvent with no fields; isValid always returns true.
 */
package net.fenberen.android.dokidoki.video.entrance;

import net.fenberen.android.lib_core.event.event.LiveEvent;

public final class VideoEntranceEvent extends LiveEvent {
    @Override
    public boolean isValid() {
        return true;
    }
}
