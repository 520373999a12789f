/*
 * Payload-free event whose isValid check always passes.
 */
package net.fenberen.android.dokidoki.userprofile;

import net.fenberen.android.lib_core.event.base.BaseEvent;

public class SimpleEvent extends BaseEvent {
    @Override
    public boolean isValid() {
        return true;
    }
}
