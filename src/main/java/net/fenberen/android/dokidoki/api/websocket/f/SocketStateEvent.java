/*
 * Always-valid event carrying an enabled flag for the socket; the no-argument constructor sets the
 * flag to true.
 */
package net.fenberen.android.dokidoki.api.websocket.f;

import net.fenberen.android.lib_core.event.event.SocketEvent;

public final class SocketStateEvent extends SocketEvent {

    public boolean enabled;

    public SocketStateEvent(boolean enabled) {
        this.enabled = enabled;
    }

    public SocketStateEvent() {
        this(true);
    }

    @Override
    public boolean isValid() {
        return true;
    }

}
