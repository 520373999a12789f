/*
 * Event carrying a tab type number; isValid accepts only 1 and 2, so 0, negative values and
 * anything above 2 are rejected.
 */
package net.fenberen.android.dokidoki.userprofile.event;

import net.fenberen.android.lib_core.event.base.BaseEvent;

public class ProfileTabEvent extends BaseEvent {

    public int tabType;

    public ProfileTabEvent(int tabType) {
        this.tabType = tabType;
    }

    @Override
    public boolean isValid() {
        if (tabType == 2
                || tabType == 1) {
            return true;
        }
        return false;
    }
}
