/*
 * Socket message event carrying a PKEndInfo beside the message data; isValid is overridden to
 * return true, so neither the data nor the info is checked.
 */
package net.fenberen.android.dokidoki.live.event;

import net.fenberen.android.dokidoki.api.websocket.SocketMessageData;
import net.fenberen.android.dokidoki.live.pk.PKEndInfo;

public final class PkEndConstantSocketEvent extends SocketMessageEvent {

    public PKEndInfo pkEndInfo;

    public PkEndConstantSocketEvent(SocketMessageData data, PKEndInfo pkEndInfo) {
        super(data);
        this.pkEndInfo = pkEndInfo;
    }

    @Override
    public boolean isValid() {
        return true;
    }
}
