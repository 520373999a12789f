/*
 * Bus event naming which bag changed: TYPE_ALL after a full fetch, or a gift, decoration or
 * consumables bag after a single fetch; it always reports itself as valid.
 */
package net.fenberen.android.dokidoki.giftbackpack;

import net.fenberen.android.lib_core.event.base.BaseEvent;

public class BackpackUpdateEvent extends BaseEvent {

    public static final int TYPE_ALL = 0;
    public static final int TYPE_GIFT = 1;
    public static final int TYPE_DECO = 2;
    public static final int TYPE_ITEM = 3;

    public int type = -1;

    public BackpackUpdateEvent(int type) {
        this.type = type;
    }

    @Override
    public boolean isValid() {
        return true;
    }
}
