/*
 * Payload-free signal that the socket connected; it is always valid.
 */
package net.fenberen.android.dokidoki.api.websocket.f;

import net.fenberen.android.lib_core.event.event.SocketEvent;

public class SocketConnectedEvent extends SocketEvent {

    @Override
    public boolean isValid() {
        return true;
    }

}
