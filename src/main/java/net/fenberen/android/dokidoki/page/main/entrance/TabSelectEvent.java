/*
 * Event carrying a selected tab index, and it always reports itself as valid.
 */
package net.fenberen.android.dokidoki.page.main.entrance;

import net.fenberen.android.lib_core.event.base.BaseEvent;

public class TabSelectEvent extends BaseEvent {

    public int tabIndex;

    public TabSelectEvent(int index) {
        tabIndex = index;
    }

    @Override
    public boolean isValid() {
        return true;
    }
}
