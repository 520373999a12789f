/*
 * Event type whose validity check always returns true, whatever its contents.
 */
package net.fenberen.android.dokidoki.page.game;

import net.fenberen.android.lib_core.event.base.BaseEvent;

public class AlwaysValidEvent extends BaseEvent {

    @Override
    public boolean isValid() {
        return true;
    }
}
