/*
 * Event carrying a received command message to SocketManager.onCommandEvent; it counts as valid
 * only when SocketMessage.isReceiveMessageValid accepts that message.
 */
package net.fenberen.android.dokidoki.api.websocket.f;

import net.fenberen.android.dokidoki.api.websocket.SocketMessage;
import net.fenberen.android.lib_core.event.event.SocketEvent;

public class SocketCommandEvent extends SocketEvent {

    public SocketMessage message;

    public SocketCommandEvent(SocketMessage message) {
        this.message = message;
    }

    @Override
    public boolean isValid() {
        return SocketMessage.isReceiveMessageValid(message);
    }

}
