/*
 * Live event that wraps one socket message in a final field set at construction; it is always
 * valid, so a null message passes too.
 */
package net.fenberen.android.dokidoki.live.event;

import net.fenberen.android.dokidoki.api.websocket.SocketMessage;
import net.fenberen.android.lib_core.event.event.LiveEvent;

/**
 * 网络消息的通用bus event
 */
public class SocketMessageLiveEvent extends LiveEvent {

    public final SocketMessage socketMessage;

    public SocketMessageLiveEvent(final SocketMessage socketMessage) {
        this.socketMessage = socketMessage;
    }

    @Override
    public boolean isValid() {
        return true;
    }
}
