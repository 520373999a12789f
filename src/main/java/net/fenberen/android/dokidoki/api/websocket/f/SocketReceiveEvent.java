/*
 * Event wrapping a received socket message; it is valid only when
 * SocketMessage.isReceiveMessageValid accepts that message, so handlers can skip malformed input.
 */
package net.fenberen.android.dokidoki.api.websocket.f;

import net.fenberen.android.dokidoki.api.websocket.SocketMessage;
import net.fenberen.android.lib_core.event.event.SocketEvent;

public class SocketReceiveEvent extends SocketEvent {

    public SocketMessage message;

    public SocketReceiveEvent(SocketMessage message) {
        this.message = message;
    }

    @Override
    public boolean isValid() {
        return SocketMessage.isReceiveMessageValid(message);
    }

}
