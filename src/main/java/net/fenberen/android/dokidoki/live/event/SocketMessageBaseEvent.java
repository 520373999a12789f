/*
 * Base event wrapping socket message data in a final field; it is valid only when
 * SocketMessageData.isValid accepts the data and its msg text is non-empty.
 */
package net.fenberen.android.dokidoki.live.event;

import android.text.TextUtils;

import net.fenberen.android.dokidoki.api.websocket.SocketMessageData;
import net.fenberen.android.lib_core.event.base.BaseEvent;

public final class SocketMessageBaseEvent extends BaseEvent {

    public final SocketMessageData data;

    public SocketMessageBaseEvent(SocketMessageData data) {
        super();

        this.data = data;
    }

    @Override
    public boolean isValid() {
        // Short-circuit order means msg is read only after SocketMessageData.isValid has accepted
        // the data.
        return SocketMessageData.isValid(this.data) && !TextUtils.isEmpty(this.data.msg);
    }
}
