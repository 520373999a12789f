/*
 * A MessageEvent carrying a public int count; isValid always returns true.
 */
package net.fenberen.android.dokidoki.event.custom;

import net.fenberen.android.lib_core.event.event.MessageEvent;

public class CountMessageEvent extends MessageEvent {

    public int count;

    @Override
    public boolean isValid() {
        return true;
    }
}
