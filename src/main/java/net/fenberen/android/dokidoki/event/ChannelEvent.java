/*
 * Event carrying one ChannelInfo, stored as given; its validity is delegated to the static
 * ChannelInfo.isValid check on that channel.
 */
package net.fenberen.android.dokidoki.event;

import net.fenberen.android.dokidoki.page.main.home.channel.ChannelInfo;
import net.fenberen.android.lib_core.event.base.BaseEvent;

public class ChannelEvent extends BaseEvent {

    public ChannelInfo channel;

    public ChannelEvent(ChannelInfo channel) {
        this.channel = channel;
    }

    @Override
    public boolean isValid() {
        return ChannelInfo.isValid(channel);
    }
}
