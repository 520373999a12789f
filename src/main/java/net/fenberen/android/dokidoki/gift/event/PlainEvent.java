/*
 * LiveEvent with no payload whose isValid is always true.
 */
package net.fenberen.android.dokidoki.gift.event;

import net.fenberen.android.lib_core.event.event.LiveEvent;

public class PlainEvent extends LiveEvent {
    @Override
    public boolean isValid() {
        return true;
    }
}
