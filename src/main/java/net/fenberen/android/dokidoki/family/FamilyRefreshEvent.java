/*
 * A data-free live event that always passes its validity check.
 */
package net.fenberen.android.dokidoki.family;

import net.fenberen.android.lib_core.event.event.LiveEvent;

public class FamilyRefreshEvent extends LiveEvent {
    @Override
    public boolean isValid() {
        return true;
    }
}
