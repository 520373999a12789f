/*
 * Event carrying a server error response to SocketManager.onSocketResponseErrorEvent, which
 * switches on its data.errCode; validity is delegated to SocketMessage.isReceiveMessageValid.
 */
package net.fenberen.android.dokidoki.api.websocket.f;

import net.fenberen.android.dokidoki.api.websocket.SocketMessage;
import net.fenberen.android.lib_core.event.event.SocketEvent;

public class SocketResponseErrorEvent extends SocketEvent {

    public SocketMessage message;

    public SocketResponseErrorEvent(SocketMessage message) {
        this.message = message;
    }

    @Override
    public boolean isValid() {
        return SocketMessage.isReceiveMessageValid(message);
    }

}
