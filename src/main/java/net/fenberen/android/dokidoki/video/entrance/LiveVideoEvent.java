/*
 * LiveEvent subtype with no fields whose isValid always returns true.
 */
package net.fenberen.android.dokidoki.video.entrance;

import net.fenberen.android.lib_core.event.event.LiveEvent;

public class LiveVideoEvent extends LiveEvent {
    @Override
    public boolean isValid() {
        return true;
    }
}
