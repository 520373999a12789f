/*
 * An event carrying an integer type and a tag string, and it is always valid.
 */
package net.fenberen.android.dokidoki.family.event;

import net.fenberen.android.lib_core.event.base.BaseEvent;

public class IntValueEvent extends BaseEvent {

    public int type;
    public String tag;

    public IntValueEvent(int type, String tag) {
        this.type = type;
        this.tag = tag;
    }
    @Override
    public boolean isValid() {
        return true;
    }
}
