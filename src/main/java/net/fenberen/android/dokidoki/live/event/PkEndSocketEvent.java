/*
 * Socket message event carrying a PKEndInfo; with no isValid of its own, it inherits the base
 * check on the message data only, ignoring the info.
 */
package net.fenberen.android.dokidoki.live.event;

import net.fenberen.android.dokidoki.api.websocket.SocketMessageData;
import net.fenberen.android.dokidoki.live.pk.PKEndInfo;

public final class PkEndSocketEvent extends SocketMessageEvent {
    public PKEndInfo pkEndInfo;

    public PkEndSocketEvent(SocketMessageData data, PKEndInfo pkEndInfo) {
        super(data);
        this.pkEndInfo = pkEndInfo;
    }
}
