/*
 * Event carrying one string in a field named tag; isValid returns true whatever that string holds.
 */
package net.fenberen.android.dokidoki.event;

import net.fenberen.android.lib_core.event.base.BaseEvent;

public class UrlEvent extends BaseEvent {
    public String tag;

    public UrlEvent(String tag) {
        this.tag = tag;
    }

    @Override
    public boolean isValid() {
        return true;
    }
}
