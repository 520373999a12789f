/*
 * LoopEvent that carries an arbitrary data object. isValid returns true, so every instance counts
 * as valid.
 */
package net.fenberen.android.dokidoki.page.main.home.channel;

import net.fenberen.android.lib_core.event.event.LoopEvent;

public class ChannelRefreshEvent extends LoopEvent {

    public Object data;

    public ChannelRefreshEvent(Object data) {
        this.data = data;
    }

    @Override
    public boolean isValid() {
        return true;
    }
}
