/*
 * A payload-free event that always reports itself as valid.
 */
package net.fenberen.android.dokidoki.family.event;

import net.fenberen.android.lib_core.event.base.BaseEvent;

public class EmptyEvent extends BaseEvent {

    @Override
    public boolean isValid() {
        return true;
    }
}
