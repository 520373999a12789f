/*
 * Data-free event posted on clicks in the latest header's inner list; always valid.
 */
package net.fenberen.android.dokidoki.page.main.home.latest;

import net.fenberen.android.lib_core.event.base.BaseEvent;

public class LatestItemClickEvent extends BaseEvent {
    @Override
    public boolean isValid() {
        return true;
    }
}
