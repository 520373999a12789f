/*
 * Holds the message data in a final public field, and by default its validity is whatever
 * SocketMessageData.isValid says about that data; subclasses here either keep or replace that
 * check.
 */
package net.fenberen.android.dokidoki.live.event;

import net.fenberen.android.dokidoki.api.websocket.SocketMessageData;
import net.fenberen.android.lib_core.event.event.LiveEvent;

/**
 * BaseClass of various LiveEvent
 */
public class SocketMessageEvent extends LiveEvent {

    public final SocketMessageData data;

    public SocketMessageEvent(SocketMessageData data) {
        this.data = data;
    }

    @Override
    public boolean isValid() {
        return SocketMessageData.isValid(this.data);
    }
}
