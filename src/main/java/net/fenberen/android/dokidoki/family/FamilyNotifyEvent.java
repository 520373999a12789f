/*
 * A live event with no fields that always reports itself valid.
 */
package net.fenberen.android.dokidoki.family;

import net.fenberen.android.lib_core.event.event.LiveEvent;

public class FamilyNotifyEvent extends LiveEvent {
    public FamilyNotifyEvent(int type) {}

    @Override
    public boolean isValid() {
        return true;
    }
}
