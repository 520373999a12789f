/*
 * A MessageEvent subclass whose isValid override returns true unconditionally.
 */
package net.fenberen.android.dokidoki.event.custom;

import net.fenberen.android.lib_core.event.event.MessageEvent;

public class AlwaysValidMessageEvent extends MessageEvent {

    @Override
    public boolean isValid() {
        return true;
    }
}
