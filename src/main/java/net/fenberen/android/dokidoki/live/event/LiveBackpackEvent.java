package net.fenberen.android.dokidoki.live.event;

import net.fenberen.android.lib_core.event.base.BaseEvent;

/**
 * A backpack tab has new items: show tells whether its red dot shows, tab is the tab index
 * (0 gifts, 1 decorations, 2 props).
 */
public class LiveBackpackEvent extends BaseEvent {

    public final boolean show;
    public final int tab;

    public LiveBackpackEvent(boolean show, int tab) {
        this.show = show;
        this.tab = tab;
    }

    @Override
    public boolean isValid() {
        // Only the tab index is checked; show may be either value, and indices above 2 pass.
        return tab >= 0;
    }
}
