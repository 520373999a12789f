/*
 * Signals that preparation finished; carries no data and always passes isValid.
 */
package net.fenberen.android.dokidoki.page.live.prepare.location;

import net.fenberen.android.lib_core.event.base.BaseEvent;

public class PrepareCompleteEvent extends BaseEvent {

    @Override
    public boolean isValid() {
        return true;
    }
}
