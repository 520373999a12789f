/*
 * Live event that FamilyItemController posts after a successful relation update, carrying the
 * user's uid and new family-type code; always valid.
 */
package net.fenberen.android.dokidoki.family;

import net.fenberen.android.lib_core.event.event.LiveEvent;

public class FamilyRelationChangedEvent extends LiveEvent {
    public String uid;
    public int familyType;

    public FamilyRelationChangedEvent(String uid, int familyType) {
        this.uid = uid;
        this.familyType = familyType;
    }
    @Override
    public boolean isValid() {
        return true;
    }
}
