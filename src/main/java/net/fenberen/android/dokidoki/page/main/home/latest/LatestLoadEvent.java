/*
 * Data-free event whose isValid always returns true, so every instance is accepted.
 */
package net.fenberen.android.dokidoki.page.main.home.latest;

import net.fenberen.android.lib_core.event.base.BaseEvent;

public class LatestLoadEvent extends BaseEvent {
    @Override
    public boolean isValid() {
        return true;
    }
}
