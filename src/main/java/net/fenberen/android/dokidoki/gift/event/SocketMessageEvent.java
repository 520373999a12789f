/*
 * Wraps a socket message as a LiveEvent, valid only when the message exists and its user and gift
 * pass their own checks; the null test comes first, so a null message is never dereferenced.
 */
package net.fenberen.android.dokidoki.gift.event;

import net.fenberen.android.dokidoki.api.websocket.SocketMessageData;
import net.fenberen.android.dokidoki.bean.Gift;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.lib_core.event.event.LiveEvent;

public class SocketMessageEvent extends LiveEvent {

    public SocketMessageData message;

    public SocketMessageEvent(SocketMessageData messageData){
        message = messageData;
    }


    @Override
    public boolean isValid() {
        return message != null && User.isValid(message.user) && Gift.isValid(message.gift);
    }
}
