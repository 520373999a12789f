/*
 * Bus event posted once activity entrances finish loading; always reports itself valid.
 */
package net.fenberen.android.dokidoki.page.main.tabs;

import net.fenberen.android.lib_core.event.base.BaseEvent;

public class ActivityEntranceLoadedEvent extends BaseEvent {
    @Override
    public boolean isValid() {
        return true;
    }
}
