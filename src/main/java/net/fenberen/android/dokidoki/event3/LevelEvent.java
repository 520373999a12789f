/*
 * Event carrying a single int level in a public, mutable field; it always reports itself valid.
 */
package net.fenberen.android.dokidoki.event3;

import net.fenberen.android.lib_core.event.base.BaseEvent;

public class LevelEvent extends BaseEvent {
    public int level;

    public LevelEvent(int level) {
        this.level = level;
    }

    @Override
    public boolean isValid() {
        return true;
    }
}
