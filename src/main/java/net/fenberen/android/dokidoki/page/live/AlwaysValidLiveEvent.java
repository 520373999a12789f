/*
 * A LiveEvent whose isValid returns true, whatever its state.
 */
package net.fenberen.android.dokidoki.page.live;

import net.fenberen.android.lib_core.event.event.LiveEvent;

public class AlwaysValidLiveEvent extends LiveEvent {

    @Override
    public boolean isValid() {
        return true;
    }
}
