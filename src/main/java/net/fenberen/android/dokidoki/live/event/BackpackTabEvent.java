package net.fenberen.android.dokidoki.live.event;

import net.fenberen.android.lib_core.event.base.BaseEvent;

/**
 * The backpack switched to a tab (0 gifts, 1 decorations, 2 props).
 */
public class BackpackTabEvent extends BaseEvent {

    public final int tab;

    public BackpackTabEvent(int tab) {
        this.tab = tab;
    }

    @Override
    public boolean isValid() {
        // Negative tabs are rejected; indices above 2 still pass.
        return tab >= 0;
    }
}
