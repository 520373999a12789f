/*
 * Live event with no data whose validity check always passes.
 */
package net.fenberen.android.dokidoki.live.event;

import net.fenberen.android.lib_core.event.event.LiveEvent;

/**
 * 空事件，只是标记出来某件事，没有其他逻辑处理
 */
public class EmptyLiveEvent extends LiveEvent {
    @Override
    public boolean isValid() {
        return true;
    }
}
