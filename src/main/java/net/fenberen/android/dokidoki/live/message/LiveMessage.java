/*
 * Holder that copies the user, text and show id from a socket message and tags it with a
 * MessageCategory; unlike DisplayMessage, it derives no display name.
 */
package net.fenberen.android.dokidoki.live.message;

import net.fenberen.android.dokidoki.api.websocket.SocketMessageData;
import net.fenberen.android.dokidoki.bean.User;

public class LiveMessage {

    private MessageCategory type;
    private User user;
    private String message;
    private String showId;

    /**
     * data must not be null; each field is copied once by reference and is never reassigned.
     */
    public LiveMessage(SocketMessageData data, MessageCategory type) {
        this.user = data.user;
        this.type = type;
        this.message = data.msg;
        this.showId = data.showId;
    }

    public MessageCategory getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }

    public String getShowId() {
        return showId;
    }

    public User getUser() {
        return user;
    }
}
